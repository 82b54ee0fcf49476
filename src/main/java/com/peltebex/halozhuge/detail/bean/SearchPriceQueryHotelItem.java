/*
 * One group holding its own list of HomeSearchCateItem, so the data forms a list of lists.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;

import java.io.Serializable;
import java.util.List;

public class SearchPriceQueryHotelItem implements Serializable {
    public List<HomeSearchCateItem> list;
}
