/*
 * Response wrapper whose data carries a car's driver list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 车辆的司机
 */
public class DriverBean extends BaseHaloBean {
    public DriverData data;
}
