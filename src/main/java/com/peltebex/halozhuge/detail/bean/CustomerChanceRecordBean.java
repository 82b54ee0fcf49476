/*
 * Carries a CustomerChanceRecordData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//客户机会跟进记录
public class CustomerChanceRecordBean extends BaseHaloBean {
    public CustomerChanceRecordData data;
}
