package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * Like BrineTixBean, but data is a single BrineTixData.
 */
public class ScoreWorkBean extends BaseHaloBean {

    public BrineTixData data;
}
