/*
 * Posts a record id and type to the travel mark endpoint with method code 2002 and judges the
 * reply only on iRet. The context and callback fields set by requestData are what the response
 * handlers below use.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 按记录id和类型请求数据，成功时返回提示信息
 */
public class RecordDataRequest implements HttpCallback {

    public Context context;
    public RecordDataCallback callback;

    public static final String requestTag = "REQUEST_DATA";

    public interface RecordDataCallback {
        void onSuccess(String url);

        void onFailure();
    }


    public void requestData(Context context, String record_id, String type, RecordDataCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("record_id", record_id);
        entity.add("type", type);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketTravelMarkUrl).setTag(requestTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        BaseHaloBean bean = data;
        if ("1".equals(bean.iRet)) {
            // The onSuccess parameter is named url, but it receives the info text. No other part
            // of the response is read.
            callback.onSuccess(bean.info);
        } else {
            callback.onFailure();
            // On failure, the callback runs before the info toast.
            ToastUtil.showToastWithoutContext(bean.info);
        }

    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login using the stored context, then reports failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
