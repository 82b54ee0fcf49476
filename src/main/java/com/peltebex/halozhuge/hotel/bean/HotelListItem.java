/*
 * Serializable hall entry with cover, names, panorama URL and id, the owning hotel id and a
 * counter. is_has_ex marks whether a panorama exists.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class HotelListItem implements Serializable {

    public ShareData share;

    public String id;
    public String cover;
    public String subtitle;
    public String name;
    public String pano_url;
    public String pano_id;
    public String order_num;
    public String hotel_id;
    public String is_has_ex;// 0无pano，1有pano
}
