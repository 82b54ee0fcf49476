/*
 * Refund reason payload; list holds one value/label option per reason.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 退款列表data
 */
public class RefundReasonData implements Serializable {
    public List<RefundReasonItem> list;

}
