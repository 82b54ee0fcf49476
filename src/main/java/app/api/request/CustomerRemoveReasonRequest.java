package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Loads the list of customer removal reasons from AppConfig.marketSaleChanceOptionFailUrl and
 * returns it as a CustomerRemoveBean. sendRequest sends no parameters. It saves callback and
 * context, which the three handlers need. On an iRet of "1", the cast bean goes to onData. On any
 * other iRet, onFailure is called first and the server's info is then shown as a toast. Transport
 * failures and errors call onFailure without a toast; an error also shows quick login.
 */
public class CustomerRemoveReasonRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CUSTOMER_REMOVE_REASON";
    public Context context;

    public interface Callback{
        void onData(CustomerRemoveBean customerRemoveBean);
        void onFailure();
    }

    public void sendRequest(Context context,Callback callback) {
        this.callback=callback;
        this.context=context;
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        params.build();

        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketSaleChanceOptionFailUrl)
                        .setActionName(requestTag)
                        .setResponseClass(CustomerRemoveBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // The cast relies on CustomerRemoveBean having been set as the response class in
            // sendRequest.
            callback.onData((CustomerRemoveBean) baseHaloBean);
        } else {
            callback.onFailure();
            // Shown only after the callback has run, and only on the non-"1" branch.
            ToastUtil.showToastWithoutContext(baseHaloBean.info);
        }
    }
    @Override
    public void onFailure(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        callback.onFailure();
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
