/*
 * Fetches the start page configuration with no parameters and hands the parsed StartPageData to
 * the caller. Errors are reported through onFailure only, with no toast.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.halozhuge.manager.bean.StartPageBean;
import com.peltebex.halozhuge.manager.bean.StartPageData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;

/**
 * 获取启动页配置
 */
public class StartPageRequest implements HttpCallback {

    public Context context;
    public StartPageCallback callback;

    public static final String startPageTag = "REQUEST_START_PAGE";

    public interface StartPageCallback {
        void onData(StartPageData data);
        void onFailure();
    }

    public void requestStartPage(Context context, StartPageCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The entity is built without any parameters added.
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001)
                .setUrl(AppConfig.marketAdStartPageUrl).setTag(startPageTag).setBeanClass(StartPageBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        if ("1".equals(data.iRet)) {
            // bean.data is passed on without a null check, so onData may receive null.
            StartPageBean bean = (StartPageBean) data;
            // 返回数据给调用者
            callback.onData(bean.data);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        // Login expiry opens quick login with the stored context and reports failure.
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
