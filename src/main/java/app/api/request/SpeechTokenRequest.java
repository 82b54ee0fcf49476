package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.halozhuge.utils.UpTokenBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Requests a voice token from AppConfig.marketVoiceTokenUrl, sending no parameters, and returns it
 * as an UpTokenBean. sendRequest saves the context and callback before dispatching, because the
 * handlers read both fields. An iRet of "1" casts the response and passes it to onData. Any other
 * iRet passes the server's info to onFailure. A transport failure or an error passes null, and an
 * error first shows quick login with the saved context.
 */
public class SpeechTokenRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_GET_SPEECH_TOKEN";
    public Context context;

    public interface Callback{
        void onData(UpTokenBean data);
        void onFailure(String msg);
    }


    public void sendRequest(Context context,Callback callback) {
        this.context=context;
        this.callback = callback;
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketVoiceTokenUrl)
                        .setActionName(requestTag)
                        .setResponseClass(UpTokenBean.class)
                        .setParams(params));
    }
    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // Valid only because UpTokenBean is the response class given to the builder in
            // sendRequest.
            callback.onData((UpTokenBean) baseHaloBean);
        } else {
            callback.onFailure(baseHaloBean.info);
        }
    }
    @Override
    public void onFailure(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        // msg is null here, so only a non-"1" server response gives the caller text to display.
        callback.onFailure(null);
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure(null);
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
