/*
 * One refund reason option: a value code and its display label.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 退款列表 item
 */
public class RefundReasonItem implements Serializable {
    public String value;
    public String label;

}
