/*
 * Adds one data field to BaseHaloBean to carry plan orders.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PlanOrderBean extends BaseHaloBean {

    public PlanOrderData data;

}
