/*
 * Adds a data field holding the sub-training entry page to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SubTrainListBean extends BaseHaloBean{
    public SubTrainListData data;
}
