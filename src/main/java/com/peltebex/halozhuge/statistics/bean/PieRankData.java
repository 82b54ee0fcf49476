/*
 * Combines PlaceOrderItem ranks, PersonRankItem sections, PlaceOrderData rank tables and pie
 * slices in one object.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PieRankData implements Serializable {
    public List<PlaceOrderItem> rank;
    public List<PersonRankItem> list;
    public List<PlaceOrderData> data_rank;// 下单排行
    public List<PieLableValueItem> chart;// 饼状图
}
