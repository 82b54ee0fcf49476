/*
 * One record with a title, dates, score, completion status and percent, leader name and overtime
 * days, all kept as strings. It also holds a nested travel order.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class BrineTixItem implements Serializable {
    public String date;//	日期
    public String title;
    public String appeal_info;
    public String score;
    public String complete_status;
    public String end_time;//	结束时间
    public String leader_user_name;
    public String overtime_days;//	超时天数
    public String complete_time;//	完成时间
    public TravelOrder travel_order;
    public String percent;//	完成度
    /**
     * A nested record that points to an order by id and carries that order's date, customer name
     * and hotel name.
     */
    public static class TravelOrder implements Serializable{
        public String id;
        public String date;
        public String customer_name;
        public String hotel_name;
    }

}
