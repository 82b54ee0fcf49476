/*
 * Response wrapper extending BaseHaloBean; data holds the receipt payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 收据
 */
public class ReceiptBean extends BaseHaloBean {
    public ReceiptData data;
}
