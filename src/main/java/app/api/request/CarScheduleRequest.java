/*
 * Requests car schedule data from AppConfig.marketTravelOrderTripCarUrl, sending no parameters,
 * and delivers it as a CarScheduleBean. This class dispatches through
 * ApiRequestHelper.sendZhugeAltRequest instead of sendZhugeRequest; everything else follows the
 * same pattern. sendRequest saves callback and context first, because the response handlers read
 * both. An iRet of "1" is cast and passed to onData. Anything else, a transport failure or an
 * error calls onFailure, and an error also shows quick login with the saved context.
 */
package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

public class CarScheduleRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CAR_DATA";
    public Context context;

    public interface Callback{
        void onData(CarScheduleBean data);
        void onFailure();
    }

    public void sendRequest(Context context, Callback callback) {
        this.callback=callback;
        this.context=context;
        final HLRequestParamsEntity params = new HLRequestParamsEntity();
        // An empty parameter set is still built before it is handed to the request builder.
        params.build();
        ApiRequestHelper.sendZhugeAltRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketTravelOrderTripCarUrl)
                        .setActionName(requestTag)
                        .setResponseClass(CarScheduleBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // Safe to cast only because CarScheduleBean is the class named in setResponseClass.
            callback.onData((CarScheduleBean) baseHaloBean);
        } else {
            callback.onFailure();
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
