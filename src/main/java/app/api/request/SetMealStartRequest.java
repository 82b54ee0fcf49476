package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.halozhuge.manager.bean.ClothesSetMealStartBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Starts a clothes set-meal cart entry by sending data, package_id, city_code and city to
 * AppConfig.marketTravelDressPackageCartUrl. The result comes back as a ClothesSetMealStartBean.
 * sendRequest stores the callback and context, and also keeps cityCode and city on the instance,
 * before dispatching. An iRet of "1" delivers the cast bean through onData. Any other iRet passes
 * the server's info to onFailure. A transport failure or an error passes null, and an error also
 * shows quick login.
 */
public class SetMealStartRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_SET_MAEL_START";
    public Context context;
    /**
     * Overwritten on every sendRequest with the values that were sent as city_code and city.
     */
    public String cityCode,city;

    public interface Callback{
        void onData(ClothesSetMealStartBean data);
        void onFailure(String msg);
    }


    public void sendRequest(Context context, String data,String packageData,String cityCode,String city,Callback callback) {
        this.callback=callback;
        this.context=context;
        this.cityCode = cityCode;
        this.city = city;
        // packageData is sent under the key package_id; all four values go out unchanged.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("data",data)
                .add("package_id",packageData)
                .add("city_code",cityCode)
                .add("city",city);
        params.build();

        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.marketTravelDressPackageCartUrl)
                        .setActionName(requestTag)
                        .setResponseClass(ClothesSetMealStartBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onData((ClothesSetMealStartBean) baseHaloBean);
        } else {
            callback.onFailure(baseHaloBean.info);
        }
    }
    @Override
    public void onFailure(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        callback.onFailure(null);
    }
    @Override
    public void onError(String actionName, int requestCode, String url) {
        LoginManager.getInstance().showQuickLogin(context);
        // Passes null rather than fixed text, so callers must supply their own message for the
        // error case.
        callback.onFailure(null);
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
