/*
 * Response wrapper that adds a TimePeriodData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class TimePeriodBean extends BaseHaloBean {
    public TimePeriodData data;
}
