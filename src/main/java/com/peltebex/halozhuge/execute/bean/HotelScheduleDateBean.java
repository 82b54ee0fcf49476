/*
 * Wraps one HotelScheduleDateData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotelScheduleDateBean extends BaseHaloBean {
    public HotelScheduleDateData data;
}
