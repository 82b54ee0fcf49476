/*
 * Payload holding the list of reserved cars, each a CarItem with its own trips.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预约车辆
 */
public class AppointCarData implements Serializable {
    public List<CarItem> list;
}
