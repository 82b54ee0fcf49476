/*
 * Asks the server whether the check-in flow may move on to its next upload step.
 * requestCheckNextUpload copies id, type and role from the given CheckIsCanNextUpload and
 * serialises its steps into one JSON string. The reply is parsed as a plain BaseHaloBean and
 * judged only on iRet. Success passes the server's info text on. Every failure path calls
 * onFailure, but only a non-success iRet also shows a toast.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halozhuge.manager.bean.CheckIsCanNextUpload;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.config4.UserInfoStore;
import http.HttpCallback;
import library.util.JsonUtils;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 下一步校验
 */
public class CheckNextUploadRequest implements HttpCallback {

    public Context context;
    public CheckNextUploadCallback callback;

    public static final String checkTag = "REQUEST_CHECK";

    /**
     * 返回值：
     * info - 校验通过时返回的提示信息
     */
    public interface CheckNextUploadCallback {
        void onSuccess(String info);
        void onFailure();
    }

    public void requestCheckNextUpload(Context context, CheckIsCanNextUpload canNextUploadBean, CheckNextUploadCallback callback) {
        this.callback = callback;
        this.context = context;

        String user_uuid = UserInfoStore.getUserInfo(context).user_uuid;
        if (TextUtils.isEmpty(user_uuid)) {
            user_uuid = UserInfoStore.getUserInfo(context).uuid;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("id", canNextUploadBean.id);
        entity.add("type", canNextUploadBean.type);
        entity.add("role", canNextUploadBean.role);
        // steps is sent as a single JSON text parameter, not as separate fields.
        entity.add("steps", JsonUtils.toJson(canNextUploadBean.steps));
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketCheckinNextCheckUrl).setTag(checkTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            // info goes to the caller with no toast, so the caller decides whether to show it.
            callback.onSuccess(data.info);
        } else {
            callback.onFailure();
            ToastUtil.showToastWithoutContext(data.info);
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the stored context before reporting failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
