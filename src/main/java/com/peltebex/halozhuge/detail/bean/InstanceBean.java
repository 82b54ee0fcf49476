/*
 * Carries an InstanceData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//用户实例
public class InstanceBean extends BaseHaloBean {
    public InstanceData data;
}
