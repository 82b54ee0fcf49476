/*
 * Describes one chart: its title, unit, field, week and several labels, date options and the chart
 * lines. Each line is a ChartLineItem series. tips carries the text for a failed request.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class ChartItem implements Serializable {
    public String tips; // 错误请求时候的提示
    public String field;
    public String title;
    public String unit;
    public String score_type;
    public String datetime_title;
    public String desc_title;
    public String local_title;
    public String channel_id;
    public String week;
    public String label; // 是否显示label的chartItem
    public String label_force = "1"; // 个别渠道不显示label
    public String index_gravity = "right"; // 显示index 位置 默认居右
    /**
     * Both list_datetime and select hold ChartDatetimeItem options, and nothing in this class ties
     * one to the other.
     */
    public List<ChartDatetimeItem> list_datetime;
    public List<ChartLineItem> list;
    public List<ChartDatetimeItem> select;
}
