/*
 * Serializable titled group of images used for gallery sections. The two-argument constructors
 * fill either the image list or the size text and leave the other field null.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelImageTypeItem implements Serializable {

    public String title;
    public String size;
    public List<HotelImageItem> list;

    public HotelImageTypeItem() {
    }

    public HotelImageTypeItem(String title, List<HotelImageItem> list) {
        this.title = title;
        this.list = list;
    }

    public HotelImageTypeItem(String title, String size) {
        this.title = title;
        this.size = size;
    }
}
