/*
 * Payload holding the car routes as CarRouteItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆路线
 */
public class CarRouteData implements Serializable {
    public List<CarRouteItem> list;
}
