/*
 * Carries a CustomerChanceDetailData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//客户机会详情
public class CustomerChanceDetailBean extends BaseHaloBean {
    public CustomerChanceDetailData data;
}
