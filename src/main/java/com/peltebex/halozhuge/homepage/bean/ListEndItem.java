/*
 * Configures the end row of a list: top and bottom margins, an optional background color and a
 * visibility int. The setters return this, so calls chain, for example new
 * ListEndItem().setMargin_top(10).setMargin_bottom(20).
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class ListEndItem implements Serializable {
    /**
     * Margins start at -1 and color at null, and they keep those values until the matching setter
     * is called.
     */
    public int margin_top = -1;
    public int margin_bottom = -1;
    public Integer color = null;
    public int visiable = 0;

    public ListEndItem setMargin_bottom(int margin_bottom) {
        this.margin_bottom = margin_bottom;
        return this;
    }

    public ListEndItem setMargin_top(int margin_top) {
        this.margin_top = margin_top;
        return this;
    }

    /**
     * Boxes the int into the Integer field, so color is no longer null after this call.
     */
    public ListEndItem setBackgroundColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Copies all four fields into a new instance; sharing the boxed color is enough because
     * Integer objects are immutable.
     */
    private ListEndItem getCopy() {
        ListEndItem listEndItem = new ListEndItem();
        listEndItem.margin_top = margin_top;
        listEndItem.margin_bottom = margin_bottom;
        listEndItem.color = color;
        listEndItem.visiable = visiable;
        return listEndItem;
    }
}
