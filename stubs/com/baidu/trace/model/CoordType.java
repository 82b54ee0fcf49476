// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): coordinate systems.
package com.baidu.trace.model;

public enum CoordType {
    wgs84,
    gcj02,
    bd09ll
}
