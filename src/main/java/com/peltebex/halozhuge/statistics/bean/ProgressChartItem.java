/*
 * A titled progress chart with a select time, a selector built from CommonData options, and a list
 * of ProgressFilterChartItem sets that each hold their own rows.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlpickview.CommonData;

import java.io.Serializable;
import java.util.List;

public class ProgressChartItem implements Serializable {
   public String title;
   public String select_time;
   public String sub_title;

   /**
    * Starts as false, and unlike most flags in this package it is a boolean.
    */
   public boolean has_line = false;// 是否带条线
   public CommonData select_data;
   public List<CommonData> select_list;
   public List<ProgressFilterChartItem> list;
}
