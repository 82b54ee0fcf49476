// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): how the tracked entity travels.
package com.baidu.trace.model;

public enum TransportMode {
    auto,
    driving,
    riding,
    walking
}
