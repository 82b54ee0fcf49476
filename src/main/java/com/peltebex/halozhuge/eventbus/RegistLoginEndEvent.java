/*
 * Event holding one flag, is_success, set once by the constructor.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class RegistLoginEndEvent implements Serializable {

    public boolean is_success;

    public RegistLoginEndEvent(boolean is_success) {
        this.is_success = is_success;
    }
}
