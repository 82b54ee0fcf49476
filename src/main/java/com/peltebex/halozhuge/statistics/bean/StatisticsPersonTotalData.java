/*
 * Pairs a ranked list of PersonRankItem entries with the pie chart slices in chart_1.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsPersonTotalData implements Serializable {

    public List<PersonRankItem> list;
    public List<PieChartItem> chart_1;
}
