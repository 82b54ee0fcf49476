/*
 * Response wrapper extending BaseHaloBean; data holds the supplementary contract detail payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 增补合同详情
 */
public class ReceiptAddDetailBean extends BaseHaloBean {
    public ReceiptAddDetailData data;
}
