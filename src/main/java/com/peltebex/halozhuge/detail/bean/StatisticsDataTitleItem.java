/*
 * Groups StatisticsDataItem entries for one month and date, with a total kept as a string;
 * implementing GroupItem lets grouping code handle it.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

import group.GroupItem;

public class StatisticsDataTitleItem implements Serializable, GroupItem {
    public String month;
    public String date;
    public String total;
    public List<StatisticsDataItem> list;
}
