/*
 * Adds to BaseHaloBean a data field that is directly a list of FilterTypeItem entries, with no
 * wrapper object.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class FilterBrandBean extends BaseHaloBean {

    public List<FilterTypeItem> data;
}
