/*
 * Holds a car trip track: its own code and message, the planned trip, and the recorded points as
 * CarLatLngBean entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆行程轨迹
 */
public class CarTrackData implements Serializable {
    public String code;
    public String message;
    public RoutePlanItem trip;

    public List<CarLatLngBean> data;

    /**
     * Non-static inner class, so each instance is created against an enclosing CarTrackData;
     * coordinates are doubles while times stay strings.
     */
    public class CarLatLngBean implements Serializable {
        public double Lat;//纬度
        public double Lng;//经度
        public String LocTime;//当地时间
        public String RecTime;//结束时间
        public String Name;
    }

}
