/*
 * Response type whose data field holds an OrderCheckPayData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderCheckPayBean extends BaseHaloBean {

	public OrderCheckPayData data;

}
