/*
 * Response bean that adds the plan-detail payload to the base iRet and info fields.
 */
package com.peltebex.halozhuge.plan.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PlanDetailBean extends BaseHaloBean {
    public PlanDetailData data;
}
