/*
 * Car inside a trip: model name and car order id.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 行程内的车辆
 */
public class ExecuteCarData implements Serializable {
    public String entity_name;//车辆型号
    public String service_id;//车辆订单id
}
