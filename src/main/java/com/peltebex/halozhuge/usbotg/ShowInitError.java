/*
 * Posted when device init or the file search throws IOException; shows an error prefix followed by
 * the exception's toString.
 */
package com.peltebex.halozhuge.usbotg;

import java.io.IOException;

public class ShowInitError implements Runnable {
    public final DeviceLoader loader;
    public final IOException exception;

    public ShowInitError(DeviceLoader loader, IOException exception) {
        this.loader = loader;
        this.exception = exception;
    }

    @Override
    public void run() {
        loader.activity.setStatus("device init error\n" + exception.toString());
    }
}
