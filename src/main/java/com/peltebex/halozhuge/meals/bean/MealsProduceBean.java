/*
 * Response bean extending BaseHaloBean whose data field holds the produce list payload.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealsProduceBean extends BaseHaloBean {
    public MealsProduceData data;
}
