/*
 * Sends a hand-over-sale action for one record, with a URL and a remark, and shows the server's
 * info message whatever the result. The path is built from the id plus the fixed parts hand, over
 * and sale. The reply is judged only on iRet.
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
 * 转交销售接口
 */
public class HandOverSaleRequest implements HttpCallback {

    public Context context;
    public HandOverSaleCallback callback;

    public static final String handOverSaleTag = "REQUEST_DATA";

    public interface HandOverSaleCallback {
        void onSuccess(String str);
        void onFailure();
    }

    /**
     * 请求网络，无论成功与否都提示返回信息
     */
    public void requestHandOverSale(Context context, String id, String url, String remark, HandOverSaleCallback callback) {
        this.callback = callback;
        this.context = context;

        // The two-argument addUrlPart takes the name id together with its value. url and remark
        // are added as parameters with no empty check.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("hand").addUrlPart("over").addUrlPart("sale")
                .add("url", url).add("remark", remark);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketScrmOrderAnniversaryUrl).setTag(handOverSaleTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            callback.onSuccess(data.info);
        } else {
            callback.onFailure();
        }
        // The toast runs after either branch. On success, the same info is both passed to
        // onSuccess and shown. Transport failures and login expiry never reach this line, so they
        // show nothing.
        ToastUtil.showToastWithoutContext(data.info);
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the stored context, then reports failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
