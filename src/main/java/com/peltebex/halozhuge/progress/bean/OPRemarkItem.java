/*
 * Holds a single OPDataItem reference set by the constructor, in the same shape as the other
 * wrappers.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OPRemarkItem implements Serializable {
    public OPDataItem item;

    public OPRemarkItem(OPDataItem item) {
        this.item = item;
    }
}
