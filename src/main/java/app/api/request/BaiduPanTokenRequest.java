/*
 * Fetches a token from AppConfig.marketBaiduTokenCameramanUrl, sending no parameters, and passes
 * the parsed GetBaiduPanTokenBean to a caller-supplied Callback. sendRequest saves the callback
 * and context in fields and then dispatches with this object as the HttpCallback. The three
 * handlers read those fields, so sendRequest must run before any response arrives. A response
 * whose iRet equals "1" is cast and delivered through onData. Any other iRet, a failure or an
 * error ends in onFailure.
 */
package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.halozhuge.manager.bean.GetBaiduPanTokenBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

public class BaiduPanTokenRequest implements HttpCallback {

    /**
     * Replaced on every sendRequest, so if one instance sends twice, any response arriving after
     * the second call goes to the newer callback.
     */
    public Callback callback;
    public static final String requestTag = "REQUEST_GET_BAIDUPAN_TOKEN";
    public Context context;

    public interface Callback{
        void onData(GetBaiduPanTokenBean data);
        void onFailure();
    }

    public void sendRequest(Context context, Callback callback) {
        this.callback=callback;
        this.context=context;
        // Nothing is added, but build() is still called before sending, in the same order every
        // request in this package uses.
        final HLRequestParamsEntity params = new HLRequestParamsEntity();
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketBaiduTokenCameramanUrl)
                        .setActionName(requestTag)
                        .setResponseClass(GetBaiduPanTokenBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        // The cast on the next line relies on the builder having named GetBaiduPanTokenBean as the
        // response class.
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onData((GetBaiduPanTokenBean) baseHaloBean);
        } else {
            callback.onFailure();
        }
    }
    @Override
    public void onFailure(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        callback.onFailure();
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        // Uses the context saved in sendRequest, which is why sendRequest stores it before
        // dispatching.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
