/*
 * Updates the time, dress user and traffic info of a travel-order item, sending only the fields
 * that are non-empty. The request uses method code 2004 and the dress URL, with a path of the id
 * followed by time. The reply must pass the outer iRet check and then an inner status check before
 * onSuccess receives the inner msg.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halozhuge.manager.bean.CheckBean;
import com.peltebex.halozhuge.manager.bean.CheckData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 修改时间，状态为 "1" 或 "true" 时视为成功
 */
public class UpdateTimeRequest implements HttpCallback {

    public Context context;
    public UpdateTimeCallback callback;

    public static final String updateTimeTag = "REQUEST_UPDATE_TIME";

    public interface UpdateTimeCallback {
        void onSuccess(String url);

        void onFailure();
    }


    public void requestUpdateTime(Context context, String id, String time, String dress_user_uuid, String traffic_info, UpdateTimeCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(id).addUrlPart("time").build();
        // Each optional field is added only when non-empty, so null or "" leaves it out of the
        // request.
        if (!TextUtils.isEmpty(time)) entity.add("time", time);
        if (!TextUtils.isEmpty(dress_user_uuid)) entity.add("dress_user_uuid", dress_user_uuid);
        if (!TextUtils.isEmpty(traffic_info)) entity.add("traffic_info", traffic_info);
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2004)
                .setUrl(AppConfig.marketTravelOrderDressUrl).setTag(updateTimeTag).setBeanClass(CheckBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            CheckBean bean = (CheckBean) data;
            CheckData checkData = bean.data;
            if (checkData != null) {
                // status is compared as text. "1" or "true" pass, while null or any other value,
                // such as "0", fails and shows the inner msg as a toast.
                if ("1".equals(checkData.status) || "true".equals(bean.data.status)) {
                    callback.onSuccess(bean.data.msg);
                } else {
                    callback.onFailure();
                    ToastUtil.showToastWithoutContext(bean.data.msg);
                }
            } else {
                // A success envelope without data fails, and no toast is shown.
                callback.onFailure();
            }
        } else {
            callback.onFailure();
            // An outer failure shows the envelope's info as a toast, not the inner msg.
            ToastUtil.showToastWithoutContext(data.info);
        }

    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the saved context, then reports failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
