/*
 * Wraps one OrderRiskWarningDetailData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderRiskWarningDetailBean extends BaseHaloBean {
    public OrderRiskWarningDetailData data;
}
