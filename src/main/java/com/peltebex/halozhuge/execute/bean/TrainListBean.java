/*
 * Adds a data field holding the training list to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class TrainListBean extends BaseHaloBean{
    public TrainListData data;
}
