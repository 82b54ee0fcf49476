/*
 * Removable-sharer entry extending BaseSelectBean, with a value string and a display title.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

/**
 * 描述 分享人移除列表
 */
public class CustomerRemoveItem extends BaseSelectBean {
    public String value;
    public String title;

}
