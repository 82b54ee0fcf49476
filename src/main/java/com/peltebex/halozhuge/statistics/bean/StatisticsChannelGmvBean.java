/*
 * Extends BaseHaloBean with one StatisticsChannelGmvData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StatisticsChannelGmvBean extends BaseHaloBean {

    public StatisticsChannelGmvData data;
}
