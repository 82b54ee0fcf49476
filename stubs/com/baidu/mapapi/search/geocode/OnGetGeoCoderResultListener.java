// Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search, native; not served).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
