/*
 * Extends BaseHaloBean with one PerformanceStatisticsSaleData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PerformanceStatisticsSaleBean extends BaseHaloBean {

    public PerformanceStatisticsSaleData data;
}
