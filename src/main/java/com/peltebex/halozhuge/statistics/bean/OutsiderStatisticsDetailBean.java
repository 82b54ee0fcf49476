/*
 * Extends BaseHaloBean with one OutsiderStatisticsDetailData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OutsiderStatisticsDetailBean extends BaseHaloBean {
    public OutsiderStatisticsDetailData data;
}
