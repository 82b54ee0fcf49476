/*
 * Wraps one RoutePlanData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RoutePlanBean extends BaseHaloBean {
    public RoutePlanData data;
}
