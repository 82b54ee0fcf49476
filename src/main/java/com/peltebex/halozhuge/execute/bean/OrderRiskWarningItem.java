/*
 * One risk warning summary row: level, score and color, hotel and planner names, and the chance,
 * date and travel order it refers to.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class OrderRiskWarningItem implements Serializable {
    public String title;
    public String subtitle;
    public String level;
    public String score;
    public String color;
    public String hotel_name;
    public String planner_name;
    public String planner_alias;
    public String chance_id;
    public String date;
    public String travel_order_id;
}
