/*
 * Loads a signer ranking as a RankQueryBean from one of two ranking endpoints, using parameters
 * the caller builds. queryRank and queryRankAlternate differ only in the url. Both save the
 * callback and context, and the response hooks deliver either the parsed bean or an error message
 * through that callback.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.halozhuge.manager.bean.RankQueryBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpRequest;

public class RankQueryRequest implements HttpCallback {

    public static final String requestTag = "REQUEST_QUERY_RANK";

    public RankQueryCallback callback;
    public Context context;


    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        // A transport failure reports a fixed check-your-network message here instead of null.
        callback.onError("网络不佳，请检查网络后重试");
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        if ("1".equals(resp.iRet)) {
            // The cast relies on both send methods declaring RankQueryBean.class as the bean
            // class.
            RankQueryBean bean = (RankQueryBean) resp;
            callback.onRankLoaded(bean);
        } else {
            callback.onError(resp.info);
        }
    }

    /**
     * The caller owns the entity, including any build() call, and it is handed to the builder as
     * passed.
     */
    public void queryRank(Context context, HLRequestParamsEntity entity, RankQueryCallback callback) {
        this.callback = callback;
        this.context = context;
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2().callback(this).requestCode(2001).url(AppConfig.marketCustomerSignerRankV2Url).tag(requestTag).beanClass(RankQueryBean.class).params(entity));
    }

    /**
     * Differs from queryRank only in sending to marketCustomerSignerRankV3Url.
     */
    public void queryRankAlternate(Context context, HLRequestParamsEntity entity, RankQueryCallback callback) {
        this.callback = callback;
        this.context = context;
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2().callback(this).requestCode(2001).url(AppConfig.marketCustomerSignerRankV3Url).tag(requestTag).beanClass(RankQueryBean.class).params(entity));
    }

    public interface RankQueryCallback {
        void onRankLoaded(RankQueryBean bean);

        void onError(String info);
    }

    @Override
    public void onLoginRequired(String tag, int code, String message) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onError("请登录");
    }
}
