/*
 * Carries a CreateHandbookData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//创建流程
public class CreateHandbookBean extends BaseHaloBean {
    public CreateHandbookData data;
}
