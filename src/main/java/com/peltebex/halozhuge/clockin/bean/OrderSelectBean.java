/*
 * Wraps a list of OrderSelectItem entries as this BaseHaloBean's data.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * 单选打卡列表
 */
public class OrderSelectBean extends BaseHaloBean {
    public List<OrderSelectItem> data;
}
