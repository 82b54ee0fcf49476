/*
 * Holds a single list of StatisticsDataTitleItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//置顶
public class CustomerCareData implements Serializable {

    public List<StatisticsDataTitleItem> list;

}
