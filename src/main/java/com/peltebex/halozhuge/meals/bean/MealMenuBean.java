/*
 * Response bean extending BaseHaloBean whose data field carries the meal menu payload.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealMenuBean extends BaseHaloBean {
    public MealMenuData data;
}
