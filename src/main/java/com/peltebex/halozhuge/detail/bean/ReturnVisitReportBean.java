/*
 * Response wrapper that adds a ReturnVisitReportData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ReturnVisitReportBean extends BaseHaloBean {
    public ReturnVisitReportData data;
}
