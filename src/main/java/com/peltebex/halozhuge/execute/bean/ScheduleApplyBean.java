/*
 * Wraps one ScheduleApplyData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ScheduleApplyBean extends BaseHaloBean {
    public ScheduleApplyData data;
}
