/*
 * One page of SearchGoodItem results; the integer total is not derived from the list size.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGoodData implements Serializable {
    public List<SearchGoodItem> list;
    public int total;
}
