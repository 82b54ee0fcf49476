/*
 * Wraps the search results as a single list of HomeSearchCateItem categories.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeSearchData implements Serializable {

    public List<HomeSearchCateItem> list;

}
