/*
 * Response wrapper extending BaseHaloBean whose data field carries the reserved-car list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 预约车辆
 */
public class AppointCarBean extends BaseHaloBean {
    public AppointCarData data;
}
