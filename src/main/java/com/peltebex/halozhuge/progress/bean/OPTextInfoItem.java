/*
 * Holds a single OPDataItem; only its class type sets it apart from the sibling wrappers.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OPTextInfoItem implements Serializable{
    public OPDataItem item;

    public OPTextInfoItem(OPDataItem item) {
        this.item = item;
    }
}
