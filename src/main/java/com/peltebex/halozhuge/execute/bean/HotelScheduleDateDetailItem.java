/*
 * Describes one date cell: date and day text, colors, price, string flags, holiday and title
 * labels, a list of bottom words and a nested Schedule.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class HotelScheduleDateDetailItem implements Serializable {
    public String date;
    public String day;
    public String bg_color;
    public String is_ji;
    public String price;
    public String is_order;//是否是已经下单  1 是 0 否
    public String title;
    public String holiday_name;//节日名称
    public String font_color;
    public List<String> bottom_words;//客户名称
    public boolean is_hide_line;//左侧线是否隐藏
    public Schedule schedule;

    /**
     * Nested status block holding its own color, status, name and role strings.
     */
    public static class Schedule implements Serializable {
        public String color;
        public String status;
        public String name;
        public String role;
    }
}
