/*
 * Carries a list of InputCustomerProviderData entries in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

//填写客户信息
public class InputCustomerProviderBean extends BaseHaloBean {
    public List<InputCustomerProviderData> data;
}
