/*
 * Wraps one ExecuteApproveDetailItem as an image entry; the video wrapper holds the same item
 * type, so only the wrapper class marks the kind.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 执行评价审核详情->图片
 */
public class ExecuteApproveDetailImageItem implements Serializable {
    public ExecuteApproveDetailItem executeApproveDetailItem;

    public ExecuteApproveDetailImageItem(ExecuteApproveDetailItem executeApproveDetailItem) {
        this.executeApproveDetailItem = executeApproveDetailItem;
    }
}
