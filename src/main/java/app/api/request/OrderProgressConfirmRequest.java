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
 * Updates one field of an order through the path id, "free", "area", "update", sending field and
 * value as parameters to AppConfig.marketTravelOrderUrl. sendRequest stores callback and context,
 * then dispatches with request code 2004 and a plain BaseHaloBean response. An iRet of "1" calls
 * onSuccess with no data. Any other iRet passes the server's info to onFailure. A transport
 * failure passes null, while an error passes fixed text after showing quick login.
 */
public class OrderProgressConfirmRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_ORDER_PROGRESS_COMFIRM";
    public Context context;

    public interface Callback{
        void onSuccess();
        void onFailure(String msg);
    }


    public void sendRequest(Context context,String id,String field,String value,Callback callback) {
        this.callback=callback;
        this.context=context;
        // field and value are sent as given; which field names are accepted is decided by the
        // server, not checked here.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("free").addUrlPart("area").addUrlPart("update").add("field",field).add("value", value);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2004)
                        .setUrl(AppConfig.marketTravelOrderUrl)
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
        // null here, unlike the fixed text on error and the server info on a non-"1" iRet, so
        // callers must handle a null msg.
        callback.onFailure(null);
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure("请登录");
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
