/*
 * Extends BaseHaloBean with one PerformanceStatisticsData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PerformanceStatisticsBean extends BaseHaloBean {

    public PerformanceStatisticsData data;
}
