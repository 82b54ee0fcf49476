/*
 * Pairs two independent lists: data_rank of PlaceOrderData entries and list of PersonRankItem
 * entries.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;

import java.io.Serializable;
import java.util.List;

public class RankQueryData implements Serializable {
    public List<PlaceOrderData> data_rank;
    public List<PersonRankItem> list;
}
