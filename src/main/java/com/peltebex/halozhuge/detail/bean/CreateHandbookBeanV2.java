/*
 * Carries the V2 payload, CreateHandbookDataV2, in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//创建流程
public class CreateHandbookBeanV2 extends BaseHaloBean {
    public CreateHandbookDataV2 data;
}
