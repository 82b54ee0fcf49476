// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): a located point
// of a track (position, coordinate system, time in seconds).
package com.baidu.trace.model;

public class Point {

    protected LatLng location;
    protected CoordType coordType = CoordType.bd09ll;
    protected long locTime;

    public LatLng getLocation() {
        return location;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public long getLocTime() {
        return locTime;
    }
}
