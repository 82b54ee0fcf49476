/*
 * Two lists of QuotedPricePlaceCateItem: the main category list and level_remark, which reuses the
 * same category shape.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class QuotedPriceData implements Serializable {
    public List<QuotedPricePlaceCateItem> list;
    public List<QuotedPricePlaceCateItem> level_remark;

}
