// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): order of track points by time.
package com.baidu.trace.model;

public enum SortType {
    asc,
    desc
}
