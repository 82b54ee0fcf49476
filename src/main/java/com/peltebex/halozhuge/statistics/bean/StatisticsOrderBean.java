/*
 * Carries an order statistics payload in data, next to BaseHaloBean's fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsOrderBean extends BaseHaloBean {
    public StatisticsOrderData data;
}
