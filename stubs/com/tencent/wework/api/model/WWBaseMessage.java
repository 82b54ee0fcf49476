// Stand-in for the WeWork (企业微信) open SDK's WWBaseMessage (the SDK is not served): who is sending.
package com.tencent.wework.api.model;

public abstract class WWBaseMessage extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
