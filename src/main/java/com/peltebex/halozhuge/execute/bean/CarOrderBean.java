/*
 * Response wrapper whose data carries the list of car orders to view.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 订单看车
 */
public class CarOrderBean extends BaseHaloBean {
    public CarOrderData data;
}
