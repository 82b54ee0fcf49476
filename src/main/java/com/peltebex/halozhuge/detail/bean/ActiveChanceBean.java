/*
 * Wraps an ActiveChanceData payload in data, on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//激活客户机会
public class ActiveChanceBean extends BaseHaloBean {
    public ActiveChanceData data;
}
