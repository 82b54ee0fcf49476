/*
 * Extends BaseHaloBean with one ChartItem as data, which is a single chart with its series.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DatePointBean extends BaseHaloBean {
    public ChartItem data;
}
