/*
 * Sends a list of file ids for one record to AppConfig.marketTravelOrderBaseUrl and reports the
 * outcome to a Callback. sendRequest joins selectedList into one comma-separated string and builds
 * the path from the id followed by "live" and "file". It sends the joined string as file_ids and
 * stores the callback and context for the handlers. A "1" iRet passes the server's info to
 * onSuccess. Any other iRet calls onFailure and then toasts info. Failure and error paths only
 * call onFailure, and an error first shows quick login.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

import java.util.List;

public class CamLiveRefineRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CAM_LIVE_REFINE_DATA";
    public Context context;

    public interface Callback{
        void onSuccess(String msg);
        void onFailure();
    }

    public void sendRequest(Context context,String id,List<String> selectedList,Callback callback) {
        this.callback=callback;
        this.context=context;
        // Starts empty: each item is taken as-is while the result is still empty, and is otherwise
        // appended after a comma. ["a","b","c"] gives "a,b,c". An empty list sends "". A leading
        // empty item is absorbed, so ["","b"] gives "b".
        String file_ids="";
        for(String item:selectedList){
            if(TextUtils.isEmpty(file_ids)){
                file_ids=item;
            }else{
                file_ids=file_ids+","+item;
            }
        }
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        params.addUrlPart(id).addUrlPart("live").addUrlPart("file");
        params.add("file_ids",file_ids);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2005)
                        .setUrl(AppConfig.marketTravelOrderBaseUrl)
                        .setActionName(requestTag)
                        .setResponseClass(BaseHaloBean.class)
                        .setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        // Unlike CamLiveCustomerSelectRequest, info is toasted only on the non-"1" branch; on
        // success it reaches the caller only through onSuccess.
        if ("1".equals(baseHaloBean.iRet)) {
            callback.onSuccess(baseHaloBean.info);
        } else {
            callback.onFailure();
            ToastUtil.showToastWithoutContext( baseHaloBean.info);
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
