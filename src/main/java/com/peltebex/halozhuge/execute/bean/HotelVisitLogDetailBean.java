/*
 * Wraps one HotelVisitLogDetailData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HotelVisitLogDetailBean extends BaseHaloBean {
    public HotelVisitLogDetailData data;
}
