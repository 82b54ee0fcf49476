/*
 * Updates the dinner delivery time for one order record and reports the outcome through a
 * success-or-error callback. updateDinnerDeliveryTime saves the callback and context and builds a
 * path from the order id plus a fixed segment, with the id and the time as parameters. It then
 * sends the request through the shared helper, and the response, error and login hooks all report
 * back through the saved callback.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpRequest;

public class DinnerDeliveryTimeRequest implements HttpCallback {
    public static final String requestTag = "REQUEST_ORDER_PROGRESS_COMFIRM";
    public DinnerDeliveryTimeCallback callback;
    public Context context;

    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        // There is no server text on a transport error, so the callback receives null.
        callback.onError(null);
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        if ("1".equals(resp.iRet)) {
            callback.onSuccess();
        } else {
            callback.onError(resp.info);
        }
    }

    public void updateDinnerDeliveryTime(Context context, String order_id, String id, String dinner_delivery_time, DinnerDeliveryTimeCallback callback) {
        this.callback = callback;
        this.context = context;
        // URL parts are added in call order, so the order id comes first and the fixed
        // "dinner/delivery/time" segment follows.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(order_id)
                .addUrlPart("dinner/delivery/time")
                .add("id", id)
                .add("dinner_delivery_time", dinner_delivery_time)
                .build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2004)
                .url(AppConfig.marketTravelOrderUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }


    public interface DinnerDeliveryTimeCallback {
        void onSuccess();

        void onError(String info);
    }

    @Override
    public void onLoginRequired(String tag, int code, String message) {
        LoginManager.getInstance().showQuickLogin(context);
        // Depends on the context set by updateDinnerDeliveryTime; the login prompt opens before
        // the error is reported.
        callback.onError("请登录");
    }
}
