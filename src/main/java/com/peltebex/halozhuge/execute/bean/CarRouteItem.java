/*
 * One order in the car-route list: title, date, project id, venue, planner and its trips as
 * CarRouteChildItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆路线-》item
 */
public class CarRouteItem implements Serializable {
    public String title;
    public String date;
    public String chance_id;
    public String hotel;//总订单-场地名称
    public PlannerItem planner;//(策划师：头像、名称、电话)
    public List<CarRouteChildItem> trips;
}
