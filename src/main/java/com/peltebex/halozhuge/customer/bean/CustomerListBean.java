/*
 * Response wrapper extending BaseHaloBean; data holds the customer order list payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 客户订单
 */
public class CustomerListBean extends BaseHaloBean {

    public CustomerListData data;

}
