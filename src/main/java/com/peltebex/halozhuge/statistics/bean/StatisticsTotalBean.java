/*
 * Carries the overall statistics payload in data, next to BaseHaloBean's fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsTotalBean extends BaseHaloBean {

    public StatisticsTotalData data;

}
