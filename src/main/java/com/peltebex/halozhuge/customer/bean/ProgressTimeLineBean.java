/*
 * Response wrapper extending BaseHaloBean; data holds the progress timeline payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 进度/时间轴
 */
public class ProgressTimeLineBean extends BaseHaloBean {

    public ProgressTimeLineData data;

}
