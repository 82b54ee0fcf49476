// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): a change of the
// map status, applied to the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLngBounds bounds;
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, LatLng target, Float zoom) {
        this.status = status;
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this change; bounds move the centre to the middle of the box. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        LatLng newTarget = bounds != null ? bounds.getCenter() : target;
        float newZoom = zoom != null ? zoom : current.zoom;
        return new MapStatus(newTarget != null ? newTarget : current.target, newZoom);
    }
}
