/*
 * Selectable image entry: path, pixel width and height, and an edit flag.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

public class HotelImageItem extends BaseSelectBean {
    public String path;
    public int width;
    public int height;
    public boolean is_edit;
}
