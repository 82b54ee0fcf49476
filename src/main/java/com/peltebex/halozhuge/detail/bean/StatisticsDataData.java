/*
 * An integer total plus monthly groups of statistics entries, each a StatisticsDataTitleItem.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsDataData implements Serializable {
    public int total;
    public List<StatisticsDataTitleItem> list;
}
