// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): turns map points
// into screen pixels. Only a drawn map has one; this build draws no map, so BaiduMap.getProjection() is null.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public abstract class Projection {

    public abstract Point toScreenLocation(LatLng location);
}
