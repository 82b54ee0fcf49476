// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): a driving behaviour analysis query.
package com.baidu.trace.api.analysis;

public class DrivingBehaviorRequest {
}
