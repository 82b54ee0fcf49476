// Stand-in for the WeWork (企业微信) open SDK's IWWAPIEventHandler (the SDK is not served): gets WeWork's answer.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {

    void handleResp(BaseMessage resp);
}
