/*
 * Carries an OrderHandbookListData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//订单详情
public class OrderHandbookListBean extends BaseHaloBean {
    public OrderHandbookListData data;
}
