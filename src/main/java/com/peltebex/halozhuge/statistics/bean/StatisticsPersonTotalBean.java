/*
 * Carries the person total payload in data, next to BaseHaloBean's fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsPersonTotalBean extends BaseHaloBean {

    public StatisticsPersonTotalData data;

}
