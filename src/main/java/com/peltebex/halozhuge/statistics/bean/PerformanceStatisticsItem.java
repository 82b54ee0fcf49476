/*
 * One person's performance entry. It holds identity fields such as name, avatar, uuid, gender,
 * city and province, and string flags such as is_self, is_intern and is_last. It also has a sort
 * key, a rate and a list of progress charts.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceStatisticsItem implements Serializable {

    public String chart_title;// 销售图表标题
    public String is_more;// 是否为显示更多
    public String name;
    public String avatar;
    /**
     * Both uuid and user_uuid exist, and this class does not say which one a caller should read.
     */
    public String uuid;
    public String user_uuid;
    public String user_name;
    public String alias_name; // 别名
    public String title;
    public String is_hold_multiple;
    /**
     * Kept as a string, so it sorts as text unless a caller converts it to a number.
     */
    public String sort;
    public String performance_rate;
    public String is_self;
    public String is_intern;
    public String is_last;
    public String gender; // 性别
    public String city;
    public String province;
    public List<PerformanceStatisticsProgressChartItem> list;
}
