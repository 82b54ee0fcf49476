/*
 * One time-period row: id, title, header price and color, two string flags, and the
 * HotelScheduleDateDetailItem cells that belong to that period.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class HotelScheduleTimePeriodItem implements Serializable {
    public String id;
    public String title;
    public String header_price;
    public String header_color;
    public String is_select;//是否选择 1是 0否
    public String has_discount;//是否开启折扣 1是 0否
    public List<HotelScheduleDateDetailItem> list;
}
