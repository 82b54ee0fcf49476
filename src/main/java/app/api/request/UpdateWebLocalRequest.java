/*
 * Fetches update information for locally stored web resources and hands the whole response bean to
 * the caller. No parameters are sent. A failed result is reported only through onFailure, without
 * a toast.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.halozhuge.manager.bean.UpdateWebLocalBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;

/**
 * 获取本地网页资源的更新信息
 */
public class UpdateWebLocalRequest implements HttpCallback {

    public Context context;
    public UpdateWebLocalCallback callback;

    public static final String updateWebLocalTag = "REQUEST_UPDATE_WEB_LOCAL";

    public interface UpdateWebLocalCallback {
        void onData(UpdateWebLocalBean data);
        void onFailure();
    }

    public void requestUpdateWebLocal(Context context, UpdateWebLocalCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketRankHtmlZipUrl).setTag(updateWebLocalTag).setBeanClass(UpdateWebLocalBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            // The response object itself is cast and passed on, not a nested data field. The
            // caller reads what it needs from UpdateWebLocalBean.
            callback.onData((UpdateWebLocalBean) data);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        // Login expiry opens quick login with the stored context and reports failure.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
