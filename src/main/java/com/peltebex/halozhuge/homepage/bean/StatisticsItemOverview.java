/*
 * Serializable titled group of statistics items for an overview section.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsItemOverview implements Serializable {
    public String title;
    public List<StatisticsItem> list;
}
