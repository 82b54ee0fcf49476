/*
 * Holds the first-version handbook data: wedding date, couple, hotel and hall, lunch and dinner
 * details, flight and stay info, and the process content. Every scalar field is a String,
 * including yes/no flags such as is_dinner and counts such as person_num, so callers parse them
 * themselves.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//创建流程
public class CreateHandbookData implements Serializable {

    public String id;
    public String city;
    /**
     * Each entry pairs a value with its own selected flag.
     */
    public List<OrderHandbookPlanContentItem> content;
    public String dinner_person_num;
    public String phone;
    public String hall_name;
    public String in_hotel_address;
    public String planner_name;
    public String date;
    public String dinner_name;
    public String person_num;
    public String is_change_dress;
    public String bride_phone;
    public String is_out_dress;
    public String bride_name;
    public String is_family;
    public String flight_start_time;
    public String is_before_rite;
    public String start_time;
    public String flight_no;
    public String flight_end_time;
    public String groom_name;
    public String in_hotel_name;
    public String is_dinner;
    public String groom_phone;
    public String dinner_arr;
    public String hotel_name;
    public String luncheon_person_num;
    public String dinner_time;
    public String is_luncheon;
    public String period;
    public String remark;
    public String luncheon_time;
    public String luncheon_name;

    /**
     * Groups a type with its time, place and person count, all kept as Strings.
     */
    public static class TypeBean implements Serializable {

        public String type;
        public String time;
        public String place;
        public String person_num;
    }

}
