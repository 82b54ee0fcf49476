/*
 * Holds channel statistics as a single list of StatisticsItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelData implements Serializable {

    /**
     * value : 2
     * title : 无效
     * id : 1
     */

    public List<StatisticsItem> list;

}
