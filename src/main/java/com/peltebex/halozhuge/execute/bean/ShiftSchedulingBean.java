/*
 * Adds a data field carrying the shift schedule list to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 排班列表
 */

public class ShiftSchedulingBean extends BaseHaloBean {

    public ShiftSchedulingData data;
}
