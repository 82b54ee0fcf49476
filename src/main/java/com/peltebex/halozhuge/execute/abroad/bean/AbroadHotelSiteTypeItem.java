/*
 * A titled group of site options with a selection flag and is_pre/is_next flags; the constructor
 * sets both of the latter to false.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelSiteTypeItem implements Serializable {
    public boolean is_selected;
    public boolean is_pre;
    public boolean is_next;
    public String title;
    public List<AbroadHotelSiteItem> list;

    public AbroadHotelSiteTypeItem() {
        is_pre = false;
        is_next = false;
    }
}
