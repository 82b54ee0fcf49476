/*
 * Response wrapper whose data field holds the hotel menu list.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotelMenuBean extends BaseHaloBean {

    public HotelMenuData data;

}
