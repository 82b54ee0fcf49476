/*
 * Selectable list entry pairing a path with its libaums UsbFile; setUsbFile returns the same item,
 * so it can be chained after the constructor.
 */
package com.peltebex.halozhuge.usbotg.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import me.jahnen.libaums.core.fs.UsbFile;

public class USBFileItem extends BaseSelectBean {
    public String path;
    public UsbFile usbFile;

    public USBFileItem(String path) {
        this.path = path;
    }

    public USBFileItem setUsbFile(UsbFile usbFile) {
        this.usbFile = usbFile;
        return this;
    }


}
