/*
 * Adds a data field carrying the schedule item types to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 *
 * 排期项目类型
 */

public class ScheduleApplyTypeBean extends BaseHaloBean {

    public ScheduleApplyTypeData data;
}
