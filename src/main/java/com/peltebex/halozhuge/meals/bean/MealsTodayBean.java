/*
 * Response bean extending BaseHaloBean whose data field carries the MealsTodayData payload.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealsTodayBean extends BaseHaloBean {
    public MealsTodayData data;
}
