/*
 * Card data for one sub-item, with hotel and hall ids, price, stock and a panorama link.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDecorateSubListItem implements Serializable{
    public String id;
    public String name;
    public String subtitle;
    public String cover;
    public String profile;
    public String hotel_id;
    public String hall_id;
    public String hotel_name;
    public String min_price;
    public String stock_num;
    public String pano_url;
    public String is_select;
    public String is_choose;

    public List<String> tags;
    /**
     * Held as a String, so a direct comparison puts "10" before "9"; parse it before ordering.
     */
    public String sort_order;


}
