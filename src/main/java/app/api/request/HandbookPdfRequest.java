package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

/**
 * Fetches a handbook document for an id through one of two entry points that share a callback
 * field, handlers, tag, request code 2001 and response class. requestPdf posts to
 * AppConfig.marketTravelOrderQuestionUrl with the path id plus "pdf" and also sends id as a
 * parameter. requestFile posts to AppConfig.marketTravelTripBookAlt2Url with the path id plus
 * "file" and no parameter. A "1" iRet delivers the GetHandbookPdfBean through onData. Other iRets
 * pass the server's info to onFailure, while failure and error pass null, and an error also shows
 * quick login.
 */
public class HandbookPdfRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_GET_HANDBOOK_PDF";
    public Context context;

    public interface Callback{
        void onData(GetHandbookPdfBean data);
        void onFailure(String msg);
    }

    /**
     * Overwrites the same callback and context fields as requestFile. If both are called on one
     * instance, later responses from either go to the most recent callback.
     */
    public void requestPdf(Context context, String id,Callback callback) {
        this.callback=callback;
        this.context=context;
        // Here the id goes both into the path and into the "id" parameter.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("pdf").add("id",id);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketTravelOrderQuestionUrl)
                        .setActionName(requestTag)
                        .setResponseClass(GetHandbookPdfBean.class)
                        .setParams(params));

    }
    public void requestFile(Context context, String id,Callback callback) {
        this.callback=callback;
        this.context=context;
        // Only the path carries the id; no parameter is added.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id",id).addUrlPart("file");
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2001)
                        .setUrl(AppConfig.marketTravelTripBookAlt2Url)
                        .setActionName(requestTag)
                        .setResponseClass(GetHandbookPdfBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // Both entry points set GetHandbookPdfBean as the response class, so this cast holds
            // for either.
            callback.onData((GetHandbookPdfBean) baseHaloBean);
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
        callback.onFailure(null);
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
