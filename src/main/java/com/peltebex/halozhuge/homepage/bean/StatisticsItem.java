/*
 * Serializable statistics entry in which every field, from display text, path and color to value
 * and numerical figure, is a string, so callers must parse anything numeric or color-based.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class StatisticsItem implements Serializable {
    public String title;
    public String subtitle;
    public String path;
    public String color;
    public String tag;
    public String value;
    public String remark;
    public String type;
    public String numerical;
    public String user_type;
    public String user_name;
}
