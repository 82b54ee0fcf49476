/*
 * Sends a "customer select" call for one record id and reports the server's info message back.
 * sendRequest saves the callback and context, then builds the path from the id followed by "live",
 * "customer" and "select". It also sends the id as a parameter and posts to
 * AppConfig.marketTravelOrderBaseUrl, expecting a plain BaseHaloBean. onResponse calls onSuccess
 * with info when iRet is "1" and onFailure otherwise, and then shows info as a toast either way.
 * Failure and error both end in onFailure; an error first shows quick login.
 */
package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

public class CamLiveCustomerSelectRequest implements HttpCallback {

    public Callback callback;
    /**
     * Identical to CamLiveRefineRequest's requestTag, so the action name alone does not separate
     * the two; their request codes (2002 and 2005) do differ.
     */
    public static final String requestTag = "REQUEST_CAM_LIVE_REFINE_DATA";
    public Context context;

    public interface Callback{
        void onSuccess(String msg);
        void onFailure();
    }

    public void sendRequest(Context context, String id,Callback callback) {
        this.callback=callback;
        this.context=context;
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        // The id is sent twice: as the url part ahead of "live", "customer" and "select", and
        // again as the "id" parameter on the next line.
        params.addUrlPart(id).addUrlPart("live").addUrlPart("customer").addUrlPart("select");
        params.add("id",id);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.marketTravelOrderBaseUrl)
                        .setActionName(requestTag)
                        .setResponseClass(BaseHaloBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onSuccess(baseHaloBean.info);
        } else {
            callback.onFailure();
        }
        // Sits outside the if/else, so info is toasted on success and on a non-"1" iRet alike,
        // after the callback has run.
        ToastUtil.showToastWithoutContext(baseHaloBean.info);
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
