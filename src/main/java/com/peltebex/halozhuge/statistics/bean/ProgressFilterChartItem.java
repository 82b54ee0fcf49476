/*
 * A titled set of ProgressChartChildItem rows with a list of BlockItem blocks, extending
 * BaseSelectBean.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.homepage.bean.BlockItem;

import java.util.List;

public class ProgressFilterChartItem extends BaseSelectBean {
    public String title;
    public List<BlockItem> block_item;
    public List<ProgressChartChildItem> list;
}
