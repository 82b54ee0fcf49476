// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): a position with
// its coordinate system.
package com.baidu.trace.model;

public class TraceLocation {

    private double latitude;
    private double longitude;
    private CoordType coordType = CoordType.bd09ll;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
