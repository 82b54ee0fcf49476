/*
 * One payment-account card: a title, image URLs, an is_pay string and labelled value rows.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 收款信息横向列表item
 */
public class PayAccountArrItem implements Serializable {
    public String title;
    public List<String> images;
    public String is_pay;
    public List<PaymentValue> list;

    /**
     * Each row pairs a label with its value, and has_copy is a string flag for that row.
     */
    public static class PaymentValue implements Serializable {
        public String value, has_copy, label;
    }
}
