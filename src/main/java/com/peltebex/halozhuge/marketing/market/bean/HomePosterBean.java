/*
 * Extends BaseHaloBean with one HomePosterData object held in data.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomePosterBean extends BaseHaloBean {
    public HomePosterData data;
}
