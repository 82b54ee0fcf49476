/*
 * One row of an order list: ids, status, hotel and hall names, a date with separate day and month
 * strings, person names, ue_percent as a string, and a user typed as
 * FinancialStatisticsData.UserItem.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class StatisticsOrderItem implements Serializable {

    public String id;
    public String chance_id;
    public String user_uuid;
    public String status;
    public String hotel_name;
    public String hall_name;
    public String date;
    public String sale_name;
    public String planner_online_name;
    public String ue_percent;
    public String day;
    public String month;
    public FinancialStatisticsData.UserItem user;
}
