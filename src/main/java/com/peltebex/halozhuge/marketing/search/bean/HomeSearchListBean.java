/*
 * Response wrapper whose data field holds a HomeSearchListData payload.
 */
package com.peltebex.halozhuge.marketing.search.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomeSearchListBean extends BaseHaloBean {
    public HomeSearchListData data;
}
