/*
 * Upload queue entry holding a path, its UsbFile and a status code; setUsbFile returns the same
 * item for chaining.
 */
package com.peltebex.halozhuge.usbotg.bean;

import java.io.Serializable;

import me.jahnen.libaums.core.fs.UsbFile;

public class USBUploadItem implements Serializable {
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_UPLOADING = 4;
    public String path;
    /**
     * New items start at STATUS_WAIT; the upload screen sets STATUS_UPLOADING when an item becomes
     * current.
     */
    public int status = STATUS_WAIT;
    public UsbFile usbFile;

    public USBUploadItem(String path) {
        this.path = path;
    }

    public USBUploadItem setUsbFile(UsbFile usbFile) {
        this.usbFile = usbFile;
        return this;
    }


}
