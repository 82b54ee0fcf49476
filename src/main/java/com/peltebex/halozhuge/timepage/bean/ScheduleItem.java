/*
 * One scheduled service with its customer, venue, staff roles, date and start and end times, all
 * kept as strings; isLast is a string as well, not a boolean.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;

public class ScheduleItem implements Serializable {
    public String id;
    public String chance_id;
    public String customer_name;
    public String hotel_name;
    public String pm;
    public String hall_name;
    public String host;
    public String perform;
    public String photographer; // 摄影
    public String dresser;
    public String person_num;
    public String cameraman;
    public String flower_art;
    public String planner;
    public String service_name;
    public String date;
    public String start_time;
    public String end_time;
    public String isLast;
}
