/*
 * Response wrapper extending BaseHaloBean; data holds the list of sharers that can be removed.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 分享人移除列表
 */
public class CustomerRemoveBean extends BaseHaloBean {

    public CustomerRemoveData data;

}
