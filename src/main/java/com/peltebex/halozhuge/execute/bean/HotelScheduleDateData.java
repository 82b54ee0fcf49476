/*
 * Groups a hotel and a hall (ids and names) with month labels, next_header_arr strings and the
 * HotelScheduleTimePeriodItem rows, each row holding its own per-date cells.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class HotelScheduleDateData implements Serializable {
    public String hotel_id;
    public String hotel_name;
    public String hall_id;
    public String hall_name;

    public String package_name;//档期套餐名称
    public String header_month;
    public String content_month;
    public List<String> next_header_arr;
    public List<HotelScheduleTimePeriodItem> time_period;

}
