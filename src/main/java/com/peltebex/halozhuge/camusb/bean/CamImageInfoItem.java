/*
 * Pairs a numeric image id with PTP object metadata, which stays null until it is assigned after
 * construction.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

import java.io.Serializable;

public class CamImageInfoItem implements Serializable {
    public int id;
    public ObjectInfo objectInfo;
    public CamImageInfoItem(int id) {
        this.id = id;
    }
}
