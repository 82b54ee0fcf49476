// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): a marker and its
// info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private InfoWindow infoWindow;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.rotate = options.rotate;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Moves the marker and its info window together. */
    public void setPositionWithInfoWindow(LatLng position) {
        this.position = position;
        if (infoWindow != null) {
            infoWindow.position = position;
        }
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setToTop() {
        if (map != null) {
            map.bringToTop(this);
        }
    }

    /**
     * This stub only records the window and marks this marker as the map's shown one; Baidu's SDK
     * draws the view above the marker.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        if (map != null) {
            map.shownInfoWindow = this;
        }
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    void hideInfoWindow() {
        infoWindow = null;
    }
}
