/*
 * Wraps a single line of USB information text, set through the constructor.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;

public class CamUSBItem implements Serializable {

    public String info;

    public CamUSBItem(String info) {
        this.info = info;
    }
}
