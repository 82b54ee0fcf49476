/*
 * Response wrapper whose data carries a car's trip track.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 车辆行程轨迹
 */
public class CarTrackBean extends BaseHaloBean {
    public CarTrackData data;
}
