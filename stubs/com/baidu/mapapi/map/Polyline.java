// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int color;
    private final int width;

    Polyline(PolylineOptions options) {
        this.points = options.points;
        this.color = options.color;
        this.width = options.width;
    }
}
