/*
 * Wraps one OPDataItem by reference; a null argument passes through, since the constructor does
 * not check it.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OPTextSelectItem implements Serializable {
    public OPDataItem item;

    public OPTextSelectItem(OPDataItem item) {
        this.item = item;
    }
}
