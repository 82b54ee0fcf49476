/*
 * Pairs two lists of StatisticsLabelValueItem, list1 and list2, and nothing here ties their
 * lengths together.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsLabelValueGroupItem implements Serializable {

   public List<StatisticsLabelValueItem> list1;
   public List<StatisticsLabelValueItem> list2;
}
