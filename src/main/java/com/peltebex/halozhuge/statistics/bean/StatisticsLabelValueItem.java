/*
 * Holds one labelled statistic for display: title, subtitle, value and colour, plus type, tag,
 * tag_flag, page and an optional TipsBean with its own title and content. Instances are
 * Serializable.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

/**
 * 统计的标题和数值
 */
public class StatisticsLabelValueItem implements Serializable {
    public String title;//标题

    public String subtitle;//副标题

    public String value;//取值

    public String color;//颜色

    public String type;

    public TipsBean tips;

    public boolean is_left = true;

    public boolean has_line = true;

    public String tag;

    public String tag_flag;

    public String page;

    public static class TipsBean implements Serializable{
        public String is_left;

        public String title;

        public String content;
    }

}
