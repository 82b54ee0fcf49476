/*
 * Describes one image to upload, built either from a numeric handle or from a USB mass-storage
 * file. The constructor that was used decides how the key is formed.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

import java.io.Serializable;

import me.jahnen.libaums.core.fs.UsbFile;

public class CamImageUploadItem implements Serializable {
    /**
     * -1 marks an item built from a UsbFile, because only the handle constructor overwrites it.
     */
    public int id = -1;

    public String change_id;

    public String cam_id;

    public UsbFile usbFile;
    public String usbfile_name;
    public long usbfile_size;

    public ObjectInfo objectInfo;

    public CamImageUploadItem(int id, String change_id, String cam_id) {
        this.id = id;
        this.change_id = change_id;
        this.cam_id = cam_id;
    }

    /**
     * Reads the name and length from the file once, so later code can use them as plain fields.
     */
    public CamImageUploadItem(UsbFile usbFile, String change_id, String cam_id) {
        this.usbFile = usbFile;
        this.usbfile_name = usbFile.getName();
        this.usbfile_size = usbFile.getLength();
        this.change_id = change_id;
        this.cam_id = cam_id;
    }

    public String getUnId() {
        // Uses the file name in place of the id when id is -1. Either branch is then joined into
        // the string key.
        return (id == -1 ? usbFile.getName() : id) + change_id + cam_id;
    }

}
