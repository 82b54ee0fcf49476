/*
 * Serializable event wrapping one formatted log line, posted by CameraUSBActivity.appendLog for
 * each new entry.
 */
package com.peltebex.halozhuge.camusb;

import java.io.Serializable;

public class CamUSBInfoAddEvent implements Serializable {

    public String info;

    public CamUSBInfoAddEvent(String info) {
        this.info = info;
    }
}
