package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LocaleStrings;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Sends an image url for a selfie check to AppConfig.marketTravelOrderCheckinCheckSelfieUrl and
 * reports the result. sendRequest stores callback and context and adds image_url only when it is
 * non-null. onResponse prefixes the server's info with LocaleStrings.getSelfieInspectionLabel().
 * It passes that text to onSuccess when iRet is "1" and calls onFailure otherwise. The same
 * prefixed text is then toasted in both cases. Failure and error call onFailure, and an error
 * shows quick login first.
 */
public class SelfieCheckRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CHECK_SELFIE";
    public Context context;

    public void sendRequest(Context context, String imageUrl,Callback callback) {
        this.callback=callback;
        this.context=context;
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        // A null imageUrl sends the request with no parameters at all rather than an empty
        // image_url.
        if(imageUrl!=null){
            params.add("image_url",imageUrl);
        }
        params.build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinCheckSelfieUrl).setActionName(requestTag).setResponseClass(BaseHaloBean.class).setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onSuccess(LocaleStrings.getSelfieInspectionLabel()+baseHaloBean.info);
        } else {
            callback.onFailure();
        }
        // Outside the if/else, so the labelled message is toasted whether or not iRet is "1",
        // after the callback has returned.
        ToastUtil.showToastWithoutContext(LocaleStrings.getSelfieInspectionLabel()+baseHaloBean.info);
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

    /**
     * Declared after the methods that use it; onSuccess receives the label-prefixed info, not the
     * raw server text.
     */
    public interface Callback {
        void onSuccess(String info);

        void onFailure();
    }
}
