/*
 * Response wrapper whose data carries an execution review approval detail.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 执行评价审核详情
 */
public class ExecuteApproveDetailBean extends BaseHaloBean {
    public ExecuteApproveDetailData data;
}
