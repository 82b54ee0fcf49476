// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): the answer to a
// HistoryTrackRequest; status 0 means success, anything else an error described by the message.
package com.baidu.trace.api.track;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackResponse {

    private final int tag;
    private final int status;
    private final String message;
    private final String entityName;
    private int total;
    private double distance;
    private List<TrackPoint> trackPoints = new ArrayList<>();

    public HistoryTrackResponse(int tag, int status, String message, String entityName) {
        this.tag = tag;
        this.status = status;
        this.message = message;
        this.entityName = entityName;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getTotal() {
        return total;
    }

    public double getDistance() {
        return distance;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse [tag=" + tag + ", status=" + status + ", message=" + message + ", entityName="
                + entityName + ", total=" + total + ", distance=" + distance + "]";
    }
}
