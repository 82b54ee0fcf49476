/*
 * Summary of one live: id, status, title, cover, dates, hotel, planner name, file count and code,
 * all kept as strings.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;

public class CamLiveListItem implements Serializable {
    public String id;
    public String status;
    public String title;
    public String cover;
    public String date;
    public String photo_time;
    public String hotel_name;
    public String truing_planner_live_name;
    public String live_file_count;
    public String live_code;
}
