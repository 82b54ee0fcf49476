/*
 * Wraps a list of ClockInChooseOrderItem entries as this BaseHaloBean's data.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * 外景单选 打卡详情
 */
public class ClockInDetailBean extends BaseHaloBean {
    public List<ClockInChooseOrderItem> data;
}
