/*
 * Response wrapper whose data returns the id of a newly created car schedule.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 创建车辆日程
 */
public class CarScheduleCreateBean extends BaseHaloBean {
    public CarScheduleCreateData data;
}
