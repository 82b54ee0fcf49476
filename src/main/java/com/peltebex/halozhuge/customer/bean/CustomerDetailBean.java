/*
 * Response wrapper extending BaseHaloBean; data holds the customer order detail payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 客户订单详情
 */
public class CustomerDetailBean extends BaseHaloBean {

    public CustomerDetailData data;

}
