/*
 * Wraps one OrderRiskWarningData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderRiskWarningBean extends BaseHaloBean {
    public OrderRiskWarningData data;
}
