/*
 * Tree node: title, way, score texts, string flags and an int last_height, with list holding child
 * nodes of the same type.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class OrderRiskLevelDescItem implements Serializable {
    public String title;
    public String way;
    public String is_more;
    public String is_last;
    public int last_height;
    public String score_title;
    public String score;
    public List<OrderRiskLevelDescItem> list;
}
