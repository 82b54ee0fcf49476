/*
 * Response wrapper whose data field carries the decoration order list.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderDecorateListBean extends BaseHaloBean {
    public OrderDecorateListData data;
}
