/*
 * Extends BaseHaloBean with one HomePicsData object held in data.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomePicsBean extends BaseHaloBean {
    public HomePicsData data;
}
