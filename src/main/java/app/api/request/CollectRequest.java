/*
 * Sends a collect call for a record id to AppConfig.travelCollectUrl3 and delivers the resulting
 * CollectionData. sendRequest always adds record_id and adds module only when it is non-null;
 * sendRequestWithoutModule is the null case. Callback and context are stored before dispatch for
 * the handlers to use. On an iRet of "1", the bean's data.title is toasted first and data is then
 * handed to onData. Any other iRet, a failure or an error calls onFailure, and an error also shows
 * quick login.
 */
package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.manager.bean.CollectionBean;
import com.peltebex.halozhuge.manager.bean.CollectionData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

public class CollectRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_COLLECT";
    public static final String moduleKey="mv";
    public Context context;

    public interface Callback{
        void onData(CollectionData data);
        void onFailure();
    }

    public void sendRequest(Context context, String recordId,String module,Callback callback) {
        this.callback=callback;
        this.context=context;
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        params.add("record_id", recordId);
        // A null module leaves the parameter out entirely rather than sending an empty value;
        // sendRequestWithoutModule depends on this.
        if(module!=null){
            params.add("module",module);
        }
        params.build();

        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.travelCollectUrl3)
                        .setActionName(requestTag).setResponseClass(CollectionBean.class)
                        .setParams(params));
    }
    /**
     * Delegates with module set to null, so only record_id is sent.
     */
    public void sendRequestWithoutModule(Context context, String recordId,Callback callback){
        sendRequest(context,recordId,null,callback);
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // The cast holds because CollectionBean is the response class set above. data is
            // dereferenced for its title before onData runs.
            CollectionBean collectionBean = (CollectionBean) baseHaloBean;
            ToastUtil.showToastWithoutContext(collectionBean.data.title);
            callback.onData(collectionBean.data);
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
