/*
 * Adds to BaseHaloBean a data field that is directly a list of StatisticsItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class FlowBean extends BaseHaloBean {

    public List<StatisticsItem> data;

}
