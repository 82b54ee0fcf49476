package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.config4.LoginSession;
import com.peltebex.halozhuge.manager.bean.CreateCommemorateBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Asks the server to create a commemorate entry for an order id and returns the resulting
 * CreateCommemorateBean. The path is built from the id plus "commemorate", and a token from
 * LoginSession.getInvitationAuth() is attached as a parameter. The request goes to
 * AppConfig.marketTravelOrderAlt9Url. Callback and context are saved first for the handlers. A "1"
 * iRet goes to onData. Other outcomes call onFailure with a message that depends on the path
 * taken.
 */
public class CreateCommemorateRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CREATE_COMMEMORATE";
    public Context context;

    /**
     * msg holds the server's info on a non-"1" iRet, null on a transport failure, and a fixed text
     * on error.
     */
    public interface Callback{
        void onData(CreateCommemorateBean data);
        void onFailure(String msg);
    }


    public void sendRequest(Context context,String id,Callback callback) {
        this.callback=callback;
        this.context=context;
        // The token is read when sendRequest runs, so it reflects the login session at send time,
        // not at response time.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("commemorate").add("token", LoginSession.getInvitationAuth());
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.marketTravelOrderAlt9Url)
                        .setActionName(requestTag)
                        .setResponseClass(CreateCommemorateBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onData((CreateCommemorateBean) baseHaloBean);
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
        // The quick-login prompt comes before the callback, so the caller's failure handling runs
        // after the prompt has been requested.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure("请登录");
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
