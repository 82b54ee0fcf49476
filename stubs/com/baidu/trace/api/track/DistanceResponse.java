// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): the answer to a
// distance query.
package com.baidu.trace.api.track;

public class DistanceResponse {
}
