/*
 * A named, typed group of QuotedPriceDiscountItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class QuotedPriceDiscountCateItem implements Serializable {
    public String type;
    public List<QuotedPriceDiscountItem> list;
    public String name;
}
