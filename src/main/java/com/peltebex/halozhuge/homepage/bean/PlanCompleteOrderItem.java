/*
 * Groups completed plan orders under one month string and implements GroupItem, so it can act as a
 * group in grouped lists.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

import group.GroupItem;

public class PlanCompleteOrderItem implements Serializable, GroupItem {
    public String month;

    public List<PlanMonthCompleteOrderItem> list;
}
