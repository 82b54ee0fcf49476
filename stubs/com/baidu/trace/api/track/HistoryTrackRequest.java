// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): a query for an
// entity's track between two times (seconds), page by page, optionally cleaned with a ProcessOption.
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

/**
 * Only holds the query values, with pageIndex 1 and pageSize 100 until set. Only tag and
 * entityName can be read back; LBSTraceClient copies them into its error answer, and toString
 * lists every field.
 */
public class HistoryTrackRequest {

    private int tag;
    private long serviceId;
    private String entityName;
    private long startTime;
    private long endTime;
    private int pageIndex = 1;
    private int pageSize = 100;
    private boolean processed;
    private ProcessOption processOption;

    public HistoryTrackRequest() {
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    @Override
    public String toString() {
        return "HistoryTrackRequest [tag=" + tag + ", serviceId=" + serviceId + ", entityName=" + entityName
                + ", startTime=" + startTime + ", endTime=" + endTime + ", pageIndex=" + pageIndex
                + ", pageSize=" + pageSize + ", processed=" + processed + ", processOption=" + processOption + "]";
    }
}
