/*
 * One point on a map route: place name, key-node marker, trip type and time.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 车辆路线
 * childitem->信息时间item
 */
public class CarRouteMapItem implements Serializable {
    public String position_name;//地点
    public String position_type;//是否行程关键节点
    public String trip_type;
    public String time;//时间
}
