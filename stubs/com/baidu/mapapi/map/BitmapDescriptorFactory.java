// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
