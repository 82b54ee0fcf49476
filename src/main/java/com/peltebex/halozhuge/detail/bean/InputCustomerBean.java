/*
 * Carries an InputCustomerData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//填写客户信息
public class InputCustomerBean extends BaseHaloBean {
    public InputCustomerData data;
}
