// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): a marker icon,
// kept as the drawable resource the app named.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
