// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served): a point of
// interest the user tapped on the map (this build draws no map, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
