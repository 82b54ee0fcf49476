/*
 * Response wrapper extending BaseHaloBean; data holds the refund request result.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 退款
 */
public class RefundStatusBean extends BaseHaloBean {

    public RefundStatusData data;

}
