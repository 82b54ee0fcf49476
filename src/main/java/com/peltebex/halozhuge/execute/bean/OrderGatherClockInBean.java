/*
 * Wraps one OrderGatherClockInData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderGatherClockInBean extends BaseHaloBean {
    public OrderGatherClockInData data;
}
