/*
 * Event whose only payload is a path string given at construction.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class OrderClockInSignImageChangeEvent implements Serializable {
    public String path;

    public OrderClockInSignImageChangeEvent(String path) {
        this.path = path;
    }

}
