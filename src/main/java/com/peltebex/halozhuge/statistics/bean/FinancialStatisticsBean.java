/*
 * Extends BaseHaloBean with one FinancialStatisticsData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class FinancialStatisticsBean extends BaseHaloBean {
    public FinancialStatisticsData data;
}
