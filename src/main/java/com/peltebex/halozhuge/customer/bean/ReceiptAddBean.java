/*
 * Response wrapper extending BaseHaloBean; data holds the supplementary contract list.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 增补合同接口
 */
public class ReceiptAddBean extends BaseHaloBean {
    public ReceiptAddData data;
}
