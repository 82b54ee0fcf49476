/*
 * Fetches a backup verification code for a travel order and hands it to a callback supplied by the
 * caller. requestCheckCode stores the context and the callback in fields, then sends the order id
 * and the stored user's uuid. The HttpCallback methods below read those same fields later to
 * report the outcome. Each call overwrites the fields, so one instance reports only to the
 * callback of its latest request.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halozhuge.baserooter.login.bean.VerCodeBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.config4.UserInfoStore;
import http.HttpCallback;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 请求验证码
 */
public class CheckCodeRequest implements HttpCallback {

    public Context context;
    public CheckCodeCallback callback;
    public String code;

    public static final String checkCodeTag = "REQUEST_CHECK_CODE";

    public interface CheckCodeCallback {
        void onSuccess(String str);

        void onFailure();
    }


    public void requestCheckCode(Context context, String travel_order_id, CheckCodeCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.build();
        entity.add("travel_order_id", travel_order_id);
        // The uuid is read from UserInfoStore when the request is sent, not passed in by the
        // caller.
        entity.add("user_uuid", UserInfoStore.getUserInfo(context).uuid);
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderBackupCodeUrl).setTag(checkCodeTag).setBeanClass(VerCodeBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        // Putting the constant first means a null iRet counts as failure instead of throwing.
        if ("1".equals(data.iRet)) {
            VerCodeBean bean = (VerCodeBean) data;
            if (bean.data != null) {
                // onSuccess runs whenever data is present, even if code is empty or null. In that
                // case the server's info text is shown as a toast after the callback has run.
                callback.onSuccess(bean.data.code);
                if (TextUtils.isEmpty(bean.data.code)) {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
            } else {
                callback.onFailure();
            }
        } else {
            // For a result other than "1", the callback runs first and then the server's info is
            // shown as a toast.
            callback.onFailure();
            ToastUtil.showToastWithoutContext(data.info);
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        // Login expiry does two things: it opens quick login with the context saved by the
        // request, and it reports failure.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
