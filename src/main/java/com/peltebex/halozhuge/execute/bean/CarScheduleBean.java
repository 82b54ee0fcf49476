/*
 * Response wrapper whose data carries the car-service list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 车辆服务列表
 */
public class CarScheduleBean extends BaseHaloBean {
    public CarScheduleData data;
}
