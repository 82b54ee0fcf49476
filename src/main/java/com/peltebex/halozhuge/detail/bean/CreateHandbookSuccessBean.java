/*
 * Carries a CreateHandbookSuccessData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//创建流程成功
public class CreateHandbookSuccessBean extends BaseHaloBean {
    public CreateHandbookSuccessData data;
}
