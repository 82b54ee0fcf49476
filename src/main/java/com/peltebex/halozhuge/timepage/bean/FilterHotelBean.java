/*
 * Wraps the hotel filter response, adding its parsed data payload to the base response fields.
 */
package com.peltebex.halozhuge.timepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class FilterHotelBean extends BaseHaloBean {
    public FilterHotelData data;
}
