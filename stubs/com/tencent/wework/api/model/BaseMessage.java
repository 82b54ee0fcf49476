// Stand-in for the WeWork (企业微信) open SDK's BaseMessage (the SDK is not served).
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
