/*
 * Adds one data field to BaseHaloBean to carry completed plan orders.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PlanCompleteOrderBean extends BaseHaloBean {

    public PlanCompleteOrderData data;

}
