/*
 * Describes one stay entry by date. Its flags, status and amount are all held as strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class StayDataListItem implements Serializable {
    public String date;
    public String week;
    /**
     * Both is_checkin and status are text codes, so compare them as strings.
     */
    public String is_checkin;
    public String subtitle;
    public String pay_url;
    public String status;
    public String amount;
    public String title;
    public String id;         //入住订单id
    public String is_over_time;//是否自定义入离时间 0否 1是
    public String checkin_time;
    public String user_uuid; //录入人id
}
