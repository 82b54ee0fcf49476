/*
 * Sends one confirmation for a chance id through the shared request helper and turns the reply
 * into a success-or-error callback. confirmChance stores the caller's callback and context on the
 * instance. The HTTP layer then calls onResponse, onHttpError or onLoginRequired, and each reports
 * through that stored callback.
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

public class ChanceConfirmRequest implements HttpCallback {
    public static final String requestTag = "REQUEST_ORDER_PROGRESS_COMFIRM";
    /**
     * Each confirmChance call overwrites this, so replies reach the callback of the latest call on
     * this instance.
     */
    public ChanceConfirmCallback callback;
    public Context context;

    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        // A transport error carries no server text, so onError gets null here and implementations
        // must accept a null info.
        callback.onError(null);
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        // Only an iRet of exactly "1" counts as success; putting the literal first sends a null
        // iRet to the error branch instead of throwing.
        if ("1".equals(resp.iRet)) {
            callback.onSuccess();
        } else {
            callback.onError(resp.info);
        }
    }

    public void confirmChance(Context context, String chance_id, ChanceConfirmCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chance_id)
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelDestinationResetChooseUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    public interface ChanceConfirmCallback {
        void onSuccess();

        void onError(String info);
    }


    @Override
    public void onLoginRequired(String tag, int code, String message) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onError("请登录");
    }
}
