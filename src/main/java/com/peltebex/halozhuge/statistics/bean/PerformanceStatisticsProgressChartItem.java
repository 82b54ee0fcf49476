/*
 * Describes one progress chart: a title, left and right titles with their background and text
 * colors, a rate, page, line color, warning and line flag. It holds a list of AttachItem label and
 * value entries. Of the three nested classes, only AttachItem is used by a field here.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceStatisticsProgressChartItem implements Serializable {
    public String title;
    public String left_title;
    public String right_title;
    public String performance_rate;
    public String page;
    public String line_color;
    public String warning;
    public String left_bg_color;
    public String left_title_color;
    public String right_bg_color;
    public String right_title_color;
    /**
     * Here the flag is a string, while ProgressChartItem has a boolean has_line.
     */
    public String has_line;
    public List<AttachItem> list;


    /**
     * This class is not static, so each AttachItem belongs to an enclosing
     * PerformanceStatisticsProgressChartItem instance. Code outside must create it through that
     * instance, as in outer.new AttachItem().
     */
    public class AttachItem implements Serializable {
        public String label;
        public String value;
        public String color;
        public String is_alone_row;
    }

    /**
     * Holds three label, value and color triples in one row, where AttachItem holds only one.
     */
    public static class AttachLineItem implements Serializable {

        public String label1;
        public String value1;
        public String color1;
        public String label2;
        public String value2;
        public String color2;
        public String label3;
        public String value3;
        public String color3;

    }

    /**
     * Has the same fields as AttachItem but is static, so it needs no enclosing instance.
     */
    public static class AttachFirstItem implements Serializable {
        public String label;
        public String value;
        public String color;
        public String is_alone_row;
    }
}
