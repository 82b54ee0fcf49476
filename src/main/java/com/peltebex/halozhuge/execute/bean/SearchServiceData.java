/*
 * Holds service search results as HomeSearchCateItem entries taken from the homepage package.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;

import java.io.Serializable;
import java.util.List;

public class SearchServiceData implements Serializable {
    public List<HomeSearchCateItem> list;
}
