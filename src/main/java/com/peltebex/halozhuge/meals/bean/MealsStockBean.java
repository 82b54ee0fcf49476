/*
 * Response bean extending BaseHaloBean whose data field carries the grouped stock payload.
 */
package com.peltebex.halozhuge.meals.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MealsStockBean extends BaseHaloBean {
    public MealsStockData data;
}
