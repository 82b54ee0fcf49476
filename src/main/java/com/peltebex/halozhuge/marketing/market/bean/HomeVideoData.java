/*
 * A serializable page of HomeVideoItem entries with an int total.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class HomeVideoData implements Serializable {
    public int total;
    public List<HomeVideoItem> list;
}
