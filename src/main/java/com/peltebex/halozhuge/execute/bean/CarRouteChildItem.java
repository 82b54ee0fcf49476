/*
 * One trip in a car route, pairing display rows and map route points with the full TripsBean held
 * in org.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆路线
 * 子item
 */
public class CarRouteChildItem implements Serializable {
    public String id;
    public String title;
    public List<CarRouteInfoItem> item;
    public List<CarRouteMapItem> router;
    public CarOrderDetailData.TripsDateBean.TripsBean org;
}
