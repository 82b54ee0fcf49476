/*
 * Holds one page of order rows in list, together with an int total.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsOrderData implements Serializable {

    public List<StatisticsOrderItem> list;
    public int total;
}
