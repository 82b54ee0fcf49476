/*
 * Same as FilterTypeBean except that data holds a list of FilterTypeData.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class FilterTypeBeanV2 extends BaseHaloBean {
    public List<FilterTypeData> data;
}
