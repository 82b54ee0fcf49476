/*
 * One chart series with display settings such as type, color, units, format, direction and wrap or
 * fill flags, most kept as strings. Its points are ChartPointItem title and value pairs.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class ChartLineItem implements Serializable {
    public String type;
    public String unit;
    public String title;
    public String is_float;
    public String color;
    public String y_unit;
    public String value_format;
    public String direct;
    public String is_wrap;
    public String is_full;
    /**
     * Unlike the string flags, this is a boolean, and it starts as true.
     */
    public boolean isShow = true;// 是否显示
    public String interval;
    public List<ChartPointItem> list;
}
