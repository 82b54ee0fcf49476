/*
 * Gathers many statistics blocks in one object: rank sections, tags, line charts, pie and bar
 * charts, and progress tasks. It also holds overview and monthly label values, channel groups,
 * rank tables, selector options, level info, a reward and a grade. It reuses types from this
 * package, such as GradeItem and its nested RewardBean, instead of declaring nested classes of its
 * own.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class StatisticsLabelValueData implements Serializable {
   public String duty_person;
   public List<PersonRankItem> list;
   public List<String> tags;
   public List<ChartItem> charts;
   public List<PieChartItem> chart_1;
   public List<BarChartItem> histogram;
   public List<ProgressChartItem> task;
   public List<StatisticsLabelValueItem> overall;
   public List<StatisticsLabelValueItem> month_list;
   /**
    * Each entry pairs two label and value lists, list1 and list2.
    */
   public List<StatisticsLabelValueGroupItem> channel_overall;
   public List<PlaceOrderData> data_rank;// 新妞排行
   public List<AttrBean> select;
   public OverallInfoData overall_info;// 技能等级-设备等级-美誉指数
   public GradeItem.RewardBean reward;// 奖励排名
   /**
    * This is a string, not a boolean, like most flags in this package.
    */
   public String is_auth_history;
   public GradeItem grade;
}
