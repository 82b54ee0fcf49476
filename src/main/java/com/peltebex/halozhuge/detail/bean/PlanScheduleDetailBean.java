/*
 * Carries a PlanScheduleDetailData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//体验详情
public class PlanScheduleDetailBean extends BaseHaloBean {
    public PlanScheduleDetailData data;
}
