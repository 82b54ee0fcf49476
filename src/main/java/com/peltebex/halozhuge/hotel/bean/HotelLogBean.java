/*
 * Response wrapper whose data field holds the hotel log payload.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotelLogBean extends BaseHaloBean {

    public HotelLogData data;

}
