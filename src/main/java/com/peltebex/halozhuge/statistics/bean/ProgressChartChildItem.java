/*
 * One progress row with a title, total, done count and percent, each with a matching title string,
 * plus a color list.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class ProgressChartChildItem implements Serializable {
   public String title;// 员工等级
   public String total;// 销售名额
   public String num;// 已完成
   public String percent;// 完成比例
   public String total_title;// 销售名额
   public String num_title;// 已完成
   public String percent_title;// 完成比例
   /**
    * Colors are read by position, so all three colors need at least three entries.
    */
   public List<String> color;// 0 为标题颜色，1为数字颜色，2为百分比颜色
}
