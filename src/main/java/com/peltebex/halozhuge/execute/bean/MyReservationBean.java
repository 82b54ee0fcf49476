/*
 * Wraps one MyReservationData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MyReservationBean extends BaseHaloBean {
    public MyReservationData data;
}
