/*
 * Response wrapper whose data carries one case-review detail.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 案例复盘-详情
 */
public class CaseReviewDetailBean extends BaseHaloBean {
    public CaseReviewDetailData data;
}
