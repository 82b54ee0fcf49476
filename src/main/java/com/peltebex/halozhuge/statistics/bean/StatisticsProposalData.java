/*
 * Bundles proposal statistics: filter options typed as AttrBean, overall label-value items, chart
 * data, a placement ranking, channel data in open_data and a per-person ranking list.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class StatisticsProposalData implements Serializable {

    public List<AttrBean> select;//筛选条件
    public List<StatisticsLabelValueItem> overall;

    public List<ChartItem> charts;//图表数据
    public List<PlaceOrderData> data_rank;//排名
    public List<ChannelOrderData> open_data;
    public List<PersonRankItem> list;

}
