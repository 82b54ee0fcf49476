/*
 * Holds a single time string for a car.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 车辆时间item
 */
public class CarTimeItem implements Serializable {
    public String time;
}
