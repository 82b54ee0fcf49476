/*
 * Wraps one OPDataItem, storing the passed reference without copying it.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OPImageItem implements Serializable{
    public OPDataItem item;
    public OPImageItem(OPDataItem item) {
        this.item = item;
    }
}
