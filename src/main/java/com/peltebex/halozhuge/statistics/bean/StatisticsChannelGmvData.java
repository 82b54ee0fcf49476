/*
 * A titled list of StatisticsChannelGmvItem values, with AttrBean choices in select and the chosen
 * one kept as a string in current_select.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class StatisticsChannelGmvData implements Serializable {
   public String title; // 本月渠道gmv
   public String current_select;
   public List<AttrBean> select;
   public List<StatisticsChannelGmvItem> list;
}
