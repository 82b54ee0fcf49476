/*
 * Response type whose data field holds an OrderListData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderListBean extends BaseHaloBean{

    public OrderListData data;
}
