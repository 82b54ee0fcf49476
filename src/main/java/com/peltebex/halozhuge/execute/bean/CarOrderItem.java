/*
 * One in-progress car order in a list: title, date, venue, planner, per-owner trip counts and
 * project id.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 执行中看车订单的item
 */
public class CarOrderItem implements Serializable {
    public String title;//订单标题
    public String date;//订单日期
    public String hotel;//总订单-场地名称
    public ExecutePlannerData planner;//(策划师：头像、名称、电话)
    public CarOrderDistributeData trip_num;//行程数量
    public String chance_id;//三方项目id
}
