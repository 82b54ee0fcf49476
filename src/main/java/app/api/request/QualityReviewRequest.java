package app.api.request;

import android.content.Context;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import http.HttpCallback;
import library.util.JsonUtils;
import library.util.StringUtils;

import java.util.List;

/**
 * Submits a quality review for an id, with a list of reasons and a status, to
 * AppConfig.marketWorkHandleReviewV3Url. sendRequest stores callback and context, then sends
 * reasonList twice: as a joined string and as JSON. sendRequestDefault is the same call with
 * status "0". On an iRet of "1", the server's info is toasted first and then passed to onSuccess.
 * Any other iRet, a failure or an error calls onFailure without a message, and an error also shows
 * quick login.
 */
public class QualityReviewRequest implements HttpCallback {

    public Callback callback;
    public static final String typeVideo="type_video";
    public static final String typeImage="type_image";
    public static final String requestTag = "REQUEST_DATA";
    public Context context;

    public interface Callback{
        void onSuccess(String msg);
        void onFailure();
    }


    public void sendRequest(Context context, String id, List<String> reasonList, String status,Callback callback) {
        this.callback=callback;
        this.context=context;
        // Joined through StringUtils.joinList with "," as the separator and sent as the "reason"
        // parameter.
        String reasonStr= StringUtils.joinList(reasonList,",");
        // The same list is also serialized with JsonUtils.toJson into bad_quality_remark, so the
        // server receives both forms.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("id",id).add("reason",reasonStr).add("status",status).add("bad_quality_remark", JsonUtils.toJson(reasonList));
        params.build();
        ApiRequestHelper.sendZhugeRequest(context,
                new HttpRequest.RequestBuilder2()
                        .setCallback(this).setRequestCode(2002)
                        .setUrl(AppConfig.marketWorkHandleReviewV3Url)
                        .setActionName(requestTag)
                        .setResponseClass(BaseHaloBean.class)
                        .setParams(params));
    }

    /**
     * Fills in status "0" and otherwise behaves exactly like sendRequest.
     */
    public void sendRequestDefault(Context context, String id, List<String> reasonList,Callback callback){
        sendRequest(context,id,reasonList,"0",callback);
    }
    @Override
    public void onResponse(String actionName, int requestCode, String url, BaseHaloBean baseHaloBean) {
        if ("1".equals(baseHaloBean.iRet)) {
            // The toast appears before the callback runs; on the non-"1" branch nothing is
            // toasted.
            ToastUtil.showToastWithoutContext(baseHaloBean.info);
            callback.onSuccess(baseHaloBean.info);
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
