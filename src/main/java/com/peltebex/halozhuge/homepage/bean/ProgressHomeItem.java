package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

/**
 * One progress entry; date and last_time arrive preformatted for display, as in the sample.
 */
public class ProgressHomeItem implements Serializable {

    /**
     * id : 2775
     * age : 42
     * title : 11.30
     * status : 4
     * chance_id : 5122
     * year : 2015
     * hotel_name : 金雁至尊国际酒店
     * hall_name : 宴会厅 VL
     * date : 最新：08-27 周四更新
     * last_time:最后跟进时间  显示如：1小时前
     * customer_avg_score : 4.8
     * new_num : 2
     */

    public String id;
    public String age;
    public String title;
    public String subtitle;
    public String status;
    public String chance_id;
    public String year;
    public String hotel_name;
    public String hall_name;
    public String date;
    public String customer_name;
    public String planner_name;
    public String last_time;
    public String customer_avg_score;
    public int new_num;//新消息数量
    public int confirm_num;//待确认消息数量
    /**
     * Starts as "0" on construction, unlike the other string fields, which start null.
     */
    public String is_top="0";
    //0代表自己是owner，1代表自己不是


    public String is_owner;
}
