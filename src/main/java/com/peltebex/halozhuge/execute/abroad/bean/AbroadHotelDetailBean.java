/*
 * Response wrapper whose data carries the full detail of one hotel.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class AbroadHotelDetailBean extends BaseHaloBean {
    public AbroadHotelDetailData data;
}
