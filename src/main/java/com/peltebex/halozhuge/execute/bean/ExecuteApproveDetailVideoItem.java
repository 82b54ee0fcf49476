/*
 * Wraps one ExecuteApproveDetailItem as a video entry; only this wrapper class tells it apart from
 * the image wrapper.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 执行评价审核详情->视频
 */
public class ExecuteApproveDetailVideoItem implements Serializable {
    public ExecuteApproveDetailItem executeApproveDetailItem;

    public ExecuteApproveDetailVideoItem(ExecuteApproveDetailItem executeApproveDetailItem) {
        this.executeApproveDetailItem = executeApproveDetailItem;
    }
}
