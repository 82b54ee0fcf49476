/*
 * Response wrapper that adds a StatisticsDataData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsDataBean extends BaseHaloBean {
    public StatisticsDataData data;
}
