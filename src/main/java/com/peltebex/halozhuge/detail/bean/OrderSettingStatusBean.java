/*
 * Carries an OrderSettingStatusData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//订单配置状态
public class OrderSettingStatusBean extends BaseHaloBean {
    public OrderSettingStatusData data;
}
