/*
 * Pairs one order header record with the list of detail sections that go with it.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsOrderDetailData implements Serializable{

    public StatisticsOrderDetailOrder order;
    public List<StatisticsOrderDetailItem> list;
}
