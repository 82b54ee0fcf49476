/*
 * Response wrapper whose data carries the bus-reservation project options.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 大巴预约单表项目
 */
public class BusReservationProjectBean extends BaseHaloBean {
    public BusReservationProjectData data;
}
