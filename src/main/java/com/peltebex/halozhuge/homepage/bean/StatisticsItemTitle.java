/*
 * Serializable titled group of statistics items that also carries a type string.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsItemTitle implements Serializable {
    public String title;
    public String type;
    public List<StatisticsItem> list;
}
