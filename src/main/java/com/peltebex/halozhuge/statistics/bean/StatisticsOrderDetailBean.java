/*
 * Carries order detail data in data, next to BaseHaloBean's fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsOrderDetailBean extends BaseHaloBean{

    public StatisticsOrderDetailData data;
}
