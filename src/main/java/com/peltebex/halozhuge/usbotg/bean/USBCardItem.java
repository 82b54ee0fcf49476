/*
 * Wraps one libaums FileSystem in a Serializable item, set through the constructor or the public
 * field.
 */
package com.peltebex.halozhuge.usbotg.bean;

import java.io.Serializable;

import me.jahnen.libaums.core.fs.FileSystem;

public class USBCardItem implements Serializable {
    public FileSystem fileSystem;

    public USBCardItem(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }
}
