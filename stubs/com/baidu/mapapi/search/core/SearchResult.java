// Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search, native; not served): the outcome of a
// search; error tells whether it worked.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
