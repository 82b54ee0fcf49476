/*
 * Holds one camera image offered for selection: its numeric handle, two string identifiers, upload
 * and check flags, and optional PTP object metadata.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

import java.io.Serializable;

public class CamChooseImageListItem implements Serializable {
    public int id;
    public String change_id;
    public String cam_id;
    public boolean is_uploaded;
    public boolean is_check = false;
    public ObjectInfo objectInfo;

    public CamChooseImageListItem(int id, String change_id, String cam_id, boolean is_uploaded) {
        this.id = id;
        this.change_id = change_id;
        this.cam_id = cam_id;
        this.is_uploaded = is_uploaded;
    }

    /**
     * Joins id, change_id and cam_id as strings with no separator, so id 1 with "23" and id 12
     * with "3" give the same key when cam_id matches.
     */
    public String getUnId() {
        return id + change_id + cam_id;
    }

}
