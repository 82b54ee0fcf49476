/*
 * Response wrapper extending BaseHaloBean; data holds the list of refund reasons.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 退款列表
 */
public class RefundReasonBean extends BaseHaloBean {

    public RefundReasonData data;

}
