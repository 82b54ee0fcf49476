/*
 * Describes one customer home entry: customer, date parts, hall, hotel, status, channel, chance
 * id, planner and collection text, all as strings.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class CustomerHomeItem implements Serializable {

    public String customer_name;
    public String date;
    public String day;
    public String hall_name;
    public String hotel_name;
    public String month;
    public String status;
    public String channel_name;
    public String chance_id;
    public String planner_avatar;
    public String planner_name;
    public String collection_desc;
    public String id;
}
