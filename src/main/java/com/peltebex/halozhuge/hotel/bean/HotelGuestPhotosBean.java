/*
 * Response wrapper whose data field is a list of guest photo albums.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class HotelGuestPhotosBean extends BaseHaloBean {

    public List<HotelGuestPhotosItem> data;

}
