/*
 * Response wrapper for the hotel list that SearchAbroadHotelActivity requests.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class AbroadHotelBean extends BaseHaloBean {
    public AbroadHotelData data;
}
