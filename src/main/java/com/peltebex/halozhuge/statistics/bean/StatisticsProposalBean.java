/*
 * Carries proposal statistics in data, next to BaseHaloBean's fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsProposalBean extends BaseHaloBean {

    public StatisticsProposalData data;

}
