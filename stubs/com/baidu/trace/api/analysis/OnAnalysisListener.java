// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): the answers to track analyses.
package com.baidu.trace.api.analysis;

public abstract class OnAnalysisListener {
}
