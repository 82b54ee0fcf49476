/*
 * Response wrapper whose data is a bare list of HomeSearchCateItem, with no intermediate data
 * class.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class SearchHotelBean extends BaseHaloBean {
    public List<HomeSearchCateItem> data;
}
