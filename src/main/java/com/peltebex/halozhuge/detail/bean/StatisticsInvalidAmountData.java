/*
 * An integer total plus a flat, ungrouped list of StatisticsDataItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsInvalidAmountData implements Serializable {
    public int total;
    public List<StatisticsDataItem> list;
}
