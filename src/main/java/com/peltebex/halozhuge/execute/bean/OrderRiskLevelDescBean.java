/*
 * Wraps one OrderRiskLevelDescData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderRiskLevelDescBean extends BaseHaloBean {
    public OrderRiskLevelDescData data;
}
