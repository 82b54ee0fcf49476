/*
 * Carries a list of InstanceHistoryData entries in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

//实例历史列表
public class InstanceHistoryBean extends BaseHaloBean {
    public List<InstanceHistoryData> data;
}
