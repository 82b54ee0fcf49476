/*
 * Extends BaseHaloBean with one PosterListBeanData object held in data.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PosterListBean extends BaseHaloBean {
    public PosterListBeanData data;
}
