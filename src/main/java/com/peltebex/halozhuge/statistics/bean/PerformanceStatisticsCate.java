/*
 * A titled category of PerformanceStatisticsItem entries, used as the list entries of
 * PerformanceStatisticsSaleData.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceStatisticsCate implements Serializable {
    public String title;
    public List<PerformanceStatisticsItem> list;
}
