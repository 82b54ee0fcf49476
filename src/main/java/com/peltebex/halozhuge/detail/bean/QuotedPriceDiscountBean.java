/*
 * Response wrapper that adds a QuotedPriceDiscountData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class QuotedPriceDiscountBean extends BaseHaloBean {
    public QuotedPriceDiscountData data;
}
