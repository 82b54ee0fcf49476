/*
 * Its data reuses the nested CarOrderDetailData.TripsDateBean.TripsBean type instead of a class of
 * its own.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ScheduleApplyDetailBean extends BaseHaloBean {
    public CarOrderDetailData.TripsDateBean.TripsBean data;
}
