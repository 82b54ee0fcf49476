/*
 * Response wrapper whose data carries the case-review list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 案例复盘列表
 */
public class CaseReviewListBean extends BaseHaloBean {
    public CaseReviewListData data;
}
