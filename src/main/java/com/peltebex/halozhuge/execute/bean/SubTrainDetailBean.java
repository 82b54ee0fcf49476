/*
 * Adds a data field holding one sub-training detail to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SubTrainDetailBean extends BaseHaloBean {

    public SubTrainDetailData data;
}
