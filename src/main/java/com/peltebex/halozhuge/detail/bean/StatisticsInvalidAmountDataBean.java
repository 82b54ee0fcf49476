/*
 * Response wrapper that adds a StatisticsInvalidAmountData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsInvalidAmountDataBean extends BaseHaloBean {
    public StatisticsInvalidAmountData data;
}
