/*
 * A titled bar-chart series whose entries are BarChartChildItem month and count pairs.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class BarChartItem implements Serializable {
   public String title;
   public List<BarChartChildItem> list;
}
