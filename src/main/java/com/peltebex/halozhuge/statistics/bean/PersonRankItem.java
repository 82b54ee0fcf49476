/*
 * A rank section that holds several PersonRankGroupItem tables along with a tag, rank type and
 * select time. copyContent moves the row lists into another instance.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PersonRankItem implements Serializable {
   public String title;
   public StatisticsLabelValueItem.TipsBean tag;
   public String rank_type;// 排行名字类型
   public String select_time;// 切换类型日期
   public List<PersonRankGroupItem> list;

   /**
    * Copies by index: group i of newItem gets a reference to group i's row list in this item, so
    * both then share those lists. newItem.list must not be longer than this.list, or get(i)
    * throws; with 3 new groups and 2 old ones, the call fails at i=2. An empty newItem.list does
    * nothing. All other fields of newItem stay as they are.
    */
   public void copyContent(PersonRankItem newItem) {
      for (int i = 0; i < newItem.list.size(); i++) {
         newItem.list.get(i).list = list.get(i).list;
      }
   }

}
