/*
 * Wraps a year view response, adding its parsed data payload to the base response fields.
 */
package com.peltebex.halozhuge.timepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class TimePageYearViewBean extends BaseHaloBean {
    public TimePageYearViewData data;
}
