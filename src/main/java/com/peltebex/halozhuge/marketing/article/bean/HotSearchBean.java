/*
 * Carries a HotSearchData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotSearchBean extends BaseHaloBean {
    public HotSearchData data;
}
