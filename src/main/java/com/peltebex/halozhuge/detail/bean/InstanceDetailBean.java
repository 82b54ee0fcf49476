/*
 * Carries an InstanceDetailData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//实例详情
public class InstanceDetailBean extends BaseHaloBean {
    public InstanceDetailData data;
}
