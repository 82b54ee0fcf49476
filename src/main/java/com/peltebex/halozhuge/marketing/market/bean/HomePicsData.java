/*
 * A serializable page of HomePicsItem entries with an int total.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class HomePicsData implements Serializable {
    public int total;
    public List<HomePicsItem> list;
}
