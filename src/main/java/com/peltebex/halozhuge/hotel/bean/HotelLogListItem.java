/*
 * Serializable hotel visit log entry: title, cover and content, date and visitor details, the
 * hotel and author, and counts and flags kept as strings, including the cooperation level.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;

public class HotelLogListItem implements Serializable {

    public String id;
    public String title;
    public String cover;
    public String content;
    public String date;
    public String visit_name;
    public String visit_position;
    public String hotel_name;
    public String visit_num;
    public String has_gift;
    public String hotel_id;
    public String cooperation_level;// 合作等级 1,2,3
    public String user_uuid;
    public String user_name;
}
