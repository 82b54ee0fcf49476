/*
 * One bar-chart entry pairing a month label with its count, both kept as strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class BarChartChildItem implements Serializable {
   public String month;// 月份
   public String num;// 数量
}
