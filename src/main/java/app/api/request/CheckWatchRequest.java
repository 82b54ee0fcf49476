/*
 * Uploads one watch record for a college video: the user's uuid, the video id, start and end time
 * and the watch duration. sendRequest picks the uuid from UserInfoStore and stores callback and
 * context. It then sends the record to AppConfig.marketInsideCollegeVideoWatchRecordUrl, expecting
 * a BaseHaloBean. On an iRet of "1", the server's info is passed to onSuccess. Otherwise onFailure
 * is called and info is toasted. Failure and error paths call onFailure, and an error shows quick
 * login first.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;

public class CheckWatchRequest implements HttpCallback {

    public Callback callback;
    public static final String requestTag = "REQUEST_CHECK";
    public Context context;

    public interface Callback{
        /**
         * The argument is the server's info string; the parameter name does not change what is
         * passed.
         */
        void onSuccess(String id);
        void onFailure();
    }

    public void sendRequest(Context context,  String college_video_id, String start_time, String end_time,String watch_duration, Callback callback) {
        this.callback=callback;
        this.context=context;
        // fall back to the device uuid when no user uuid is stored
        String user_uuid= UserInfoStore.getUserInfo(context).user_uuid;
        // TextUtils.isEmpty treats both null and "" as empty. The fallback uuid is used as-is,
        // even if it is empty too. getUserInfo is called once for each field read.
        if(TextUtils.isEmpty(user_uuid)){
            user_uuid= UserInfoStore.getUserInfo(context).uuid;
        }
        // All five values go out as the strings the caller passed; no time or duration conversion
        // happens in this class.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("user_uuid", user_uuid).add("college_video_id",college_video_id).add("start_time",start_time).add("end_time",end_time).add("watch_duration",watch_duration);
        params.build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2002).setUrl(AppConfig.marketInsideCollegeVideoWatchRecordUrl).setActionName(requestTag).setResponseClass(BaseHaloBean.class).setParams(params));
    }

    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // This handler tolerates a null callback, but onFailure and onError below call it
            // without that check.
            if(callback!=null)callback.onSuccess(baseHaloBean.info);
        } else {
            if(callback!=null)callback.onFailure();
            ToastUtil.showToastWithoutContext(baseHaloBean.info);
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
