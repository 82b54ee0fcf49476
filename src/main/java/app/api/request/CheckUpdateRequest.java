/*
 * Posts an id and a url through the shared request helper, parses the reply as a CheckBean and
 * hands the returned url to an UpdateCallback. requestUpdate stores the callback and context on
 * the instance before sending, and the response hooks report through them. Every failure surfaces
 * as a bare onFailure. When a reply did arrive, the server's info text is also shown as a toast.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.halozhuge.manager.bean.CheckBean;
import com.peltebex.halozhuge.manager.bean.CheckData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpRequest;
import app.toast.ToastUtil;

public class CheckUpdateRequest implements HttpCallback {
    public static final String requestTag = "REQUEST_UPDATE_TIME";
    public UpdateCallback callback;
    public Context context;

    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        callback.onFailure();
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        // Success needs both iRet "1" and a non-null data block; for example, iRet "1" with data
        // null still calls onFailure and toasts the server info.
        if ("1".equals(resp.iRet)) {
            // The cast relies on the request below naming CheckBean.class as its bean class.
            CheckBean bean = (CheckBean) resp;
            CheckData data = bean.data;
            if (data != null) {
                callback.onSuccess(data.url);
            } else {
                callback.onFailure();
                ToastUtil.showToastWithoutContext(resp.info);
            }
        } else {
            callback.onFailure();
            ToastUtil.showToastWithoutContext(resp.info);
        }
    }

    public void requestUpdate(Context context, String type, String url, UpdateCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.build();
        entity.add("id", type);
        entity.add("url", url);
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2().callback(this).requestCode(2001).url(AppConfig.marketHotelCaseShareCodeUrl).tag(requestTag).beanClass(CheckBean.class).params(entity));
    }

    public interface UpdateCallback {
        void onSuccess(String url);

        void onFailure();
    }


    @Override
    public void onLoginRequired(String tag, int code, String message) {
        // Opens the quick-login prompt with the context saved by requestUpdate, then reports a
        // plain failure with no detail.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }
}
