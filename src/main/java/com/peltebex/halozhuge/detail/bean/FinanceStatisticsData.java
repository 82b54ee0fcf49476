/*
 * Holds the summary rows as a list of OrderCollectItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//财务分类汇总
public class FinanceStatisticsData implements Serializable {

    public List<OrderCollectItem> list;//列表

}
