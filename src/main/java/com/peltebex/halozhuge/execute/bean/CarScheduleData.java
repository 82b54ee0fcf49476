/*
 * Payload holding the list of CarScheduleItem car services.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆服务列表
 */
public class CarScheduleData implements Serializable {
    public List<CarScheduleItem> list;
}
