/*
 * Holds one day of the month view: date, weekday, colour, description and city title, and the
 * order entries on that day.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMonthItem implements Serializable {
    public String date;
    public String type;
    public String week;//周几
    public String color;
    public String desc;
    public String city_title;
    public List<OrderMonthDayItem> list;
}
