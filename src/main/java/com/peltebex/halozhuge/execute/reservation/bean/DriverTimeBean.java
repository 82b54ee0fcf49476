/*
 * Extends BaseHaloBean and carries a DriverTimeData payload in data.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DriverTimeBean extends BaseHaloBean {
    public DriverTimeData data;
}
