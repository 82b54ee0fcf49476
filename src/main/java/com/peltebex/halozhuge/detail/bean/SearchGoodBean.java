/*
 * Response wrapper that adds a SearchGoodData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SearchGoodBean extends BaseHaloBean {
    public SearchGoodData data;
}
