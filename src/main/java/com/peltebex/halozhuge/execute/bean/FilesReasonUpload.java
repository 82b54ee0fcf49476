/*
 * Pairs a file id with a reason text for an execution review.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 执行评价
 */
public class FilesReasonUpload implements Serializable {
    public String id;
    public String reason;
}
