/*
 * Carries an OrderClockInSuccessData as the data of this BaseHaloBean.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 判断是否可以打卡
 */
public class OrderClockInSuccessBean extends BaseHaloBean {
    public OrderClockInSuccessData data;
}
