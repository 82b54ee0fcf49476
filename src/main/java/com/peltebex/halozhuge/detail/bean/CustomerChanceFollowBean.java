/*
 * Carries a CustomerChanceFollowData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//客户机会详情跟进数据
public class CustomerChanceFollowBean extends BaseHaloBean {
    public CustomerChanceFollowData data;
}
