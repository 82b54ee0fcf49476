/*
 * Carries a FinanceStatisticsData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//财务分类汇总
public class FinanceStatisticsBean extends BaseHaloBean {
    public FinanceStatisticsData data;
}
