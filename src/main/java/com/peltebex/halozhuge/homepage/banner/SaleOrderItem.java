/*
 * Describes one broadcast entry with its avatar, background image, hotel, name, subtitle and
 * intention date, all kept as strings.
 */
package com.peltebex.halozhuge.homepage.banner;

import java.io.Serializable;

public class SaleOrderItem implements Serializable {

    public String avatar;//头像
    public String id;
    public String bg_img;
    public String hotel_name;
    public String name;
    public String subtitle;
    public String intention_date;
}
