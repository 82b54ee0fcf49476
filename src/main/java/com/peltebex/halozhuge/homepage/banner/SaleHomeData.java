/*
 * Holds the sales home payload: a default image type, progress chart items, broadcast order
 * entries and a link for more broadcasts.
 */
package com.peltebex.halozhuge.homepage.banner;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;

import java.io.Serializable;
import java.util.List;

public class SaleHomeData implements Serializable {

    public HLLoadingImageView.Type default_img_type;

    public List<ProgressChartItem> task;//进度统计 修改中/执行中

    public List<SaleOrderItem> broadcast;//播报

    public String h5_url;//播报更多


}
