/*
 * Response wrapper whose data field carries the progress detail.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 单据流
 * order/progress/detail
 */
public class OPDetailBean extends BaseHaloBean {
    public OPDetailData data;
}
