/*
 * Holds the id returned after creating a reservation, named trip_id by the field comment.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 创建预约单
 */
public class CarScheduleCreateData implements Serializable {
    public String id;//trip_id
}
