package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Submits an insurance code for an id and reports success, or failure with a message. The path is
 * the id plus "insurance", the code is sent as "code", and the request goes to
 * AppConfig.marketSaleChanceAltUrl, expecting a BaseHaloBean. Callback and context are stored
 * before dispatch for the handlers. onSuccess carries no data. onFailure always receives non-null
 * text: the server's info on a non-"1" iRet, or one of two fixed strings for transport failure and
 * error. The error path also shows quick login.
 */
public class InsuranceNumberSubmitRequest implements HttpCallback{
    public Callback callback;
    public static final String requestTag = "REQUEST_INSURANCE_NUMBER_SUBMIT";
    public Context context;

    public interface Callback{
        void onSuccess();
        void onFailure(String msg);
    }


    public void sendRequest(Context context, String id,String code,Callback callback) {
        this.callback=callback;
        this.context=context;
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("insurance").add("code",code);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.marketSaleChanceAltUrl)
                        .setActionName(requestTag)
                        .setResponseClass(BaseHaloBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onSuccess();
        } else {
            callback.onFailure(baseHaloBean.info);
        }
    }
    @Override
    public void onFailure(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        // Unlike most requests here, a transport failure passes fixed text instead of null, so
        // callers can show msg directly.
        callback.onFailure("暂无网络，请检查网络后重试");
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        LoginManager.getInstance().showQuickLogin(context);
        // Fixed text is passed after the quick-login prompt has been requested with the saved
        // context.
        callback.onFailure("请登录");
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
