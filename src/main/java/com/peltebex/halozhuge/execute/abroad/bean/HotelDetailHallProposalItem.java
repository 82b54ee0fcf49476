/*
 * One package proposal: titles, discount amount, gift info, operator and several remark texts,
 * start time and package price, flags kept as strings, the owning hall_id and hotel_id, and tags.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailHallProposalItem implements Serializable {
    public String id;
    public String title;
    public String name;
    public String subtitle;
    public String discount_amount;
    public String gift_info;
    public String ground_operator;
    public String package_remark;
    public String hotel_photo_remark;
    public String bridal_pickup_remark;
    public String start_time;
    public String package_price;
    public String is_force_dinner;
    public String schedule_type;
    public String hall_id;
    public String hotel_id;
    public List<String> tags;
}
