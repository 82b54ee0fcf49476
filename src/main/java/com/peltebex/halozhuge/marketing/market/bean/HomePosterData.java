/*
 * A serializable page of HomePosterItem entries with an int total.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class HomePosterData implements Serializable {
    public int total;
    public List<HomePosterItem> list;
}
