/*
 * Response bean extending BaseHaloBean whose data field wraps a single produce num.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealsProduceNumBean extends BaseHaloBean {
    public MealsProduceNumData data;
}
