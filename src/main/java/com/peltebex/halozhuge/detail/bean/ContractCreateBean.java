/*
 * Carries a ContractCreateData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//创建审批流
public class ContractCreateBean extends BaseHaloBean {
    public ContractCreateData data;
}
