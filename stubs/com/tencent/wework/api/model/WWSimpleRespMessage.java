// Stand-in for the WeWork (企业微信) open SDK's WWSimpleRespMessage (the SDK is not served): WeWork's answer.
package com.tencent.wework.api.model;

public class WWSimpleRespMessage extends BaseMessage {
    public int errCode;
    public String errMsg;
}
