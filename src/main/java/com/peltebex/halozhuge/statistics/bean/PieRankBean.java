/*
 * Extends BaseHaloBean with one PieRankData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PieRankBean extends BaseHaloBean {
    public PieRankData data;
}
