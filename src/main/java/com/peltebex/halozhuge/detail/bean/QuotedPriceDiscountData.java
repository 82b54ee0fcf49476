/*
 * Three separate lists of QuotedPriceDiscountItem: discount, list and notice.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * Extends BaseHaloBean instead of implementing Serializable directly, so it also carries that base
 * class's members.
 */
public class QuotedPriceDiscountData extends BaseHaloBean {
    public List<QuotedPriceDiscountItem> discount;
    public List<QuotedPriceDiscountItem> list;
    public List<QuotedPriceDiscountItem> notice;
}
