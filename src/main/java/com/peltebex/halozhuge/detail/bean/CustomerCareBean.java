/*
 * Carries a CustomerCareData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//置顶
public class CustomerCareBean extends BaseHaloBean {
    public CustomerCareData data;
}
