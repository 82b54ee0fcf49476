/*
 * Wraps one PlannerUnsendData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PlannerUnsendBean extends BaseHaloBean {
    public PlannerUnsendData data;
}
