/*
 * Extends BaseHaloBean and carries a DriverClockInData payload in data.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DriverClockInBean extends BaseHaloBean {
    public DriverClockInData data;
}
