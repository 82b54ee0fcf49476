/*
 * Extends BaseHaloBean with a single PosterItem held in data.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PosterDetailBean extends BaseHaloBean {
    public PosterItem data;
}
