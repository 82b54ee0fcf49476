/*
 * Same list-plus-total shape as HomePosterData, but holding PosterItem entries.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import java.io.Serializable;
import java.util.List;

public class PosterListBeanData implements Serializable {

    public List<PosterItem> list;
    public int total;
}
