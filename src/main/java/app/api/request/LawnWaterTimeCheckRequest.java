/*
 * Asks the server whether the lawn watering time for one step of a travel order is acceptable,
 * reporting a pass with the server's info or a failure. Like CheckCodeRequest, it also sends a
 * user id. It prefers user_uuid from the stored user info and falls back to uuid when user_uuid is
 * missing. The context and callback fields set here are the ones the response handlers use.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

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
 * 仅校验接口：
 * 草坪浇水时间校验
 */
public class LawnWaterTimeCheckRequest implements HttpCallback {

    public Context context;
    public LawnWaterTimeCallback callback;

    public static final String checkTag = "REQUEST_CHECK";

    /**
     * 返回值：
     * info - 校验通过时返回的提示信息
     */
    public interface LawnWaterTimeCallback {
        void onSuccess(String info);
        void onFailure();
    }

    /**
     * @param id        - 目标id
     * @param type      - 类型
     * @param step_type - 草坪流程的位置
     */
    public void requestLawnWaterTimeCheck(Context context, String id, String type, String step_type, LawnWaterTimeCallback callback) {
        this.callback = callback;
        this.context = context;

        // 没有 user_uuid 时使用 uuid
        String user_uuid = UserInfoStore.getUserInfo(context).user_uuid;
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
        // fallback. UserInfoStore is read a second time for it.
        if (TextUtils.isEmpty(user_uuid)) {
            user_uuid = UserInfoStore.getUserInfo(context).uuid;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The path order is the id, then lawn, water, time and check. The id is repeated as a
        // parameter below.
        entity.addUrlPart(id).addUrlPart("lawn").addUrlPart("water").addUrlPart("time").addUrlPart("check");
        entity.add("id", id);
        entity.add("user_uuid", user_uuid);
        entity.add("type", type);
        entity.add("step_type", step_type);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderUrl).setTag(checkTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            // On a pass, info goes to the caller without a toast.
            callback.onSuccess(data.info);
        } else {
            callback.onFailure();
            // A rejected time reports failure first and then shows the server's info as a toast.
            ToastUtil.showToastWithoutContext(data.info);
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the saved context and reports failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
