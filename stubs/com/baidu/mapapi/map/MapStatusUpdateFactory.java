// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null, null, null);
    }

    /**
     * Here the update only moves the centre to the middle of the box and keeps the current zoom;
     * Baidu's newLatLngBounds also changes the zoom so the whole box is shown.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, bounds, null, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(null, null, target, zoom);
    }
}
