/*
 * Marks a sales chance as lost with a chosen option and, on success, returns the whole response
 * bean to the caller. The chance and option ids are sent with method code 2002. The HttpCallback
 * methods read the callback and context fields that requestCustomerFail sets.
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
 * 用户流失
 */
public class CustomerFailRequest implements HttpCallback {

    public Context context;
    public CustomerFailCallback callback;

    public static final String customerFailTag = "REQUEST_CUSTOMER_FAIL";

    public interface CustomerFailCallback {
        void onResult(BaseHaloBean bean);

        void onFailure();
    }


    public void requestCustomerFail(Context context, String chance_id, String option_id, CustomerFailCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("chance_id", chance_id);
        entity.add("option_id", option_id);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketSaleChanceSetFailUrl).setTag(customerFailTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        BaseHaloBean bean = data;
        if ("1".equals(bean.iRet)) {
            // The raw bean is passed on, so the caller reads info or any other field itself.
            callback.onResult(bean);
        } else {
            callback.onFailure();
            // The toast with the server's info follows the failure callback.
            ToastUtil.showToastWithoutContext(bean.info);
        }

    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        // Login expiry uses the context saved by the latest request to open quick login.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
