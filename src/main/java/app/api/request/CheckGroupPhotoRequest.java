/*
 * Asks the server to verify a group check-in photo and reports pass or fail through
 * CheckGroupPhotoCallback. The request carries the id and the role, plus the image URL when one is
 * given, along a path that starts with the id. The photo passes only when both the outer iRet and
 * the inner status equal "1". The context and callback are kept in fields so the response handlers
 * can reach them.
 */
package app.api.request;

import android.content.Context;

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
 * 合照校验
 */
public class CheckGroupPhotoRequest implements HttpCallback {

    public Context context;
    public CheckGroupPhotoCallback callback;

    public static final String checkGroupPhotoTag = "REQUEST_CHECK_GROUP_PHOTO";

    /**
     * 返回值：
     * info - 校验通过时返回的提示信息
     */
    public interface CheckGroupPhotoCallback {
        void onSuccess(String info);
        void onFailure();
    }

    /**
     * @param user_uuid - 未使用
     * @param id        - 目标id
     * @param image_url - 合照图片地址
     * @param role      - 角色
     */
    public void requestCheckGroupPhoto(Context context, String user_uuid, String id, String image_url, String role, CheckGroupPhotoCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // A null image_url is left out of the parameters entirely.
        if (image_url != null) {
            entity.add("image_url", image_url);
        }
        // The id leads the path, followed by the fixed parts checkin, group, photo and check in
        // that order. The id is also sent again as a parameter.
        entity.addUrlPart(id).addUrlPart("checkin").addUrlPart("group")
                .addUrlPart("photo").addUrlPart("check");
        entity.add("id", id);
        entity.add("role", role);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderPhotoUrl).setTag(checkGroupPhotoTag).setBeanClass(CheckBean.class).setParams(entity));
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
                // This is a two-level check. The outer iRet says the call was handled, and the
                // inner status decides whether the photo passed. Any other status, including null,
                // fails and shows the inner msg as a toast.
                if ("1".equals(checkData.status)) {
                    callback.onSuccess(bean.data.msg);
                } else {
                    callback.onFailure();
                    ToastUtil.showToastWithoutContext(bean.data.msg);
                }
            } else {
                // A success envelope that carries no data counts as failure, and no toast is
                // shown.
                callback.onFailure();
            }
        } else {
            callback.onFailure();
            ToastUtil.showToastWithoutContext(data.info);
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the context stored by the last request, then reports
        // failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
