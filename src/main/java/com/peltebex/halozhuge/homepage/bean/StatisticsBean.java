/*
 * Response wrapper that adds the statistics payload to the base bean.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsBean extends BaseHaloBean {
    public StatisticsData data;
}
