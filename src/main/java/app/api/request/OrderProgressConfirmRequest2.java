/*
 * Confirms progress on an order message through three entry points that differ only in the
 * parameters they send. Each one builds an id-keyed path ending in "confirm", adds the fixed
 * "body" field, and stores the caller's callback and context. All three send to the same url with
 * the same tag and request code. As a result the response, error and login hooks cannot tell which
 * entry point started the request.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpRequest;

public class OrderProgressConfirmRequest2 implements HttpCallback {
    public static final String requestTag = "REQUEST_ORDER_PROGRESS_COMFIRM";
    /**
     * All three send methods share this field and replace it on each call, so only the latest
     * caller is notified.
     */
    public OrderProgressCallback callback;
    public Context context;

    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        // A transport failure passes null, so OrderProgressCallback implementations must tolerate
        // a null info.
        callback.onError(null);
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        // Success requires iRet "1"; a null iRet goes to onError instead of throwing.
        if ("1".equals(resp.iRet)) {
            callback.onSuccess();
        } else {
            callback.onError(resp.info);
        }
    }

    /**
     * Sends isComplete as given plus a free-text content field. For example,
     * confirmWithContent(ctx, "7", "0", "note") differs from confirm(ctx, "7", "0", cb) only by
     * the content parameter.
     */
    public void confirmWithContent(Context context, String id, String isComplete, String content, OrderProgressCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("confirm")
                .add("body", "body")
                .add("is_complete", isComplete)
                .add("content", content)
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelOrderMessageAltUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    /**
     * Sends the same request as confirmWithContent without the content field; isComplete is passed
     * through unchanged.
     */
    public void confirm(Context context, String id, String isComplete, OrderProgressCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("confirm")
                .add("body", "body")
                .add("is_complete", isComplete)
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelOrderMessageAltUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    /**
     * Shorthand for confirm with is_complete fixed to "1".
     */
    public void confirmComplete(Context context, String id, OrderProgressCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("confirm")
                .add("body", "body")
                .add("is_complete", "1")
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelOrderMessageAltUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    public interface OrderProgressCallback {
        void onSuccess();

        void onError(String info);
    }

    @Override
    public void onLoginRequired(String tag, int code, String message) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onError("请登录");
    }
}
