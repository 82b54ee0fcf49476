/*
 * Extends BaseHaloBean with one StatisticsLabelValueData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsLabelValueBean extends BaseHaloBean {

   public StatisticsLabelValueData data;
}
