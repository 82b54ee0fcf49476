/*
 * Sends a single cancel call through ApiRequestHelper.sendZhugeRequest, with this object as the
 * HttpCallback. It routes the outcome to the caller's Callback. The context and callback stay in
 * fields between cancel and the response, so calling cancel again on the same instance replaces
 * them. A login prompt also ends in onFailure.
 */
package request;

import android.content.Context;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;

/**
 * Cancels the chosen service package ("取消选择") by its confirm id. iRet "1" calls onSuccess; anything else calls onFailure with the
 * server's info (null on a network error).
 */
public class CancelSelectionRequest implements HttpCallback {
    public static final String URL = "/market/travel/destination/service/cancel";
    public static final String TAG = "REQUEST_CancelSelectionRequest";
    public Callback callback;
    public Context context;

    public interface Callback {
        void onFailure(String message);

        void onSuccess();
    }

    public void cancel(Context context, String id, Callback callback) {
        // Both fields are set before sending because the callback methods below read them.
        this.context = context;
        this.callback = callback;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", id)
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(URL)
                .tag(TAG)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    @Override
    public void onResponse(String tag, int code, String url, BaseHaloBean resp) {
        // With "1".equals a null iRet counts as failure instead of throwing.
        if ("1".equals(resp.iRet)) {
            callback.onSuccess();
        } else {
            callback.onFailure(resp.info);
        }
    }

    @Override
    public void onHttpError(String tag, int code, String url, BaseHaloBean resp) {
        // resp can be null here, so the message is guarded, unlike in onResponse.
        callback.onFailure(resp == null ? null : resp.info);
    }

    @Override
    public void onLoginRequired(String tag, int code, String url) {
        // The quick login is shown with the context stored by cancel, and the caller still gets a
        // failure, so it can reset its state.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure("请登录");
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }
}
