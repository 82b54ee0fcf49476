/*
 * Response wrapper whose data is a single TruckReservationItem for one car reservation.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 车辆预约详情单
 */
public class AppointCarDetailBean extends BaseHaloBean {
    public TruckReservationItem data;
}
