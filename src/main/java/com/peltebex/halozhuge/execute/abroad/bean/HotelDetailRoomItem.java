/*
 * Entry type shared by room_list and dinner_list: names, time period, date policy text, selling
 * price and its info, start time, dining guidelines, panorama link, an is_have_menu flag, posters
 * and tags.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailRoomItem implements Serializable {
    public String id;
    public String name;
    public String english_name;

    public String time_period;
    public String target_date_policy;
    public String sell_price;
    public String start_time;

    public String dining_guidelines;
    public String sell_price_info;
    public String pano_url;
    public boolean is_have_menu;

    public List<ImageBean> posters;

    public List<String> tags;
}
