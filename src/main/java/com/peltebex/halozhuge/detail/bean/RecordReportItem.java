/*
 * Wraps a single ReturnVisitQuestionItem as one report record.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class RecordReportItem implements Serializable {
    public ReturnVisitQuestionItem questionItem;
}
