/*
 * Extends BaseHaloBean with one HomeVideoData object held in data.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomeVideoBean extends BaseHaloBean {
    public HomeVideoData data;
}
