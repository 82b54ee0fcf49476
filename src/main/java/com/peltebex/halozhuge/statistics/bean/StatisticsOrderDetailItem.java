/*
 * Describes one detail section: icon, title and colour, the string flags is_more and is_last, and
 * its labelled rows.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsOrderDetailItem implements Serializable{

    public String icon;
    public String title;
    public String is_more;
    public String color;
    public String is_last;
    public List<StatisticsOrderDetailedItem> list;
}
