// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served): the answers to entity queries.
package com.baidu.trace.api.entity;

public abstract class OnEntityListener {
}
