/*
 * Wraps an OrderSelectItemData as the data of this BaseHaloBean.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderSelectItemBean extends BaseHaloBean {
    public OrderSelectItemData data;
}
