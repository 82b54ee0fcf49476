/*
 * Response wrapper that adds a QuotedPriceData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class QuotedPriceBean extends BaseHaloBean {
    public QuotedPriceData data;
}
