/*
 * Extends BaseHaloBean and carries a DriverData list payload in data.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DriverBean extends BaseHaloBean {
    public DriverData data;
}
