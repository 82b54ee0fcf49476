/*
 * Groups ShiftSchedulingDayItem shifts under one date string, with a color for that date.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class ShiftSchedulingItem implements Serializable{
    public String date;//   2021-03-08
    public String color;
    public List<ShiftSchedulingDayItem> list;
}
