/*
 * One route entry: date and time strings, start and end positions each given as a name plus lat
 * and lng strings, and the linked order, car, driver and planner objects.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class RoutePlanItem implements Serializable {
    public String id;
    public String date;
    public String time;
    public String start_time;
    public String end_time;
    /**
     * Both booleans start false unless something assigns them.
     */
    public boolean is_runing = false;// 是否行程中
    public boolean can_click = false;
    public String start_position_name;//起点位置
    public String start_position_lat;
    public String start_position_lng;
    public String end_position_name;//终点位置
    public String end_position_lat;
    public String end_position_lng;
    public ExecuteOrderData order;
    public ExecuteCarData car;
    public ExecuteDriverData driver;
    public ExecutePlannerData planner;
}
