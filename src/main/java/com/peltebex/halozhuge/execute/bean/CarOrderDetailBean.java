/*
 * Response wrapper whose data carries one car-supplier order detail.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 看车商订单详情
 */
public class CarOrderDetailBean extends BaseHaloBean {
    public CarOrderDetailData data;
}
