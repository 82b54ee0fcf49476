/*
 * Adds a data field holding the vehicle reservation list to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/***
 * 运车预约
 * ***/
public class TruckReservationBean extends BaseHaloBean {

    public TruckReservationData data;
}
