// Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search, native; not served): an address-to-point result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
