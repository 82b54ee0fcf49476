/*
 * Response wrapper whose data carries the car-route list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 车辆路线
 */
public class CarRouteBean extends BaseHaloBean {
    public CarRouteData data;
}
