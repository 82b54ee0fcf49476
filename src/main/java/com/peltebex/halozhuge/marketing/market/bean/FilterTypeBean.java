/*
 * Extends BaseHaloBean with a single FilterTypeData object held in data.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class FilterTypeBean extends BaseHaloBean {
    public FilterTypeData data;
}
