/*
 * Response bean extending BaseHaloBean whose data field carries the purchase list payload.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealsPurchaseBean extends BaseHaloBean {
    public MealsPurchaseData data;
}
