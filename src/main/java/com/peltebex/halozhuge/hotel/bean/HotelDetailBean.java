/*
 * Response wrapper that carries one hotel's detail payload in its data field.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotelDetailBean extends BaseHaloBean {
    public HotelDetailData data;
}
