/*
 * Extends BaseHaloBean with one MulImageVideoData object held in data.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MulImageVideoBean extends BaseHaloBean {
    public MulImageVideoData data;
}
