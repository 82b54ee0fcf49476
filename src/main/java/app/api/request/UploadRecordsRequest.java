/*
 * Uploads a batch of OrderApproveImageVideoViewItem records in one request and returns the
 * server's info string on success. uploadRecords serializes the whole list to JSON under a single
 * "records" parameter, stores the callback and context, and sends the request. The response, error
 * and login hooks then report through that stored callback, and every failure collapses to a bare
 * onFailure.
 */
package app.api.request;

import android.content.Context;

import com.peltebex.halozhuge.manager.bean.OrderApproveImageVideoViewItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.List;

import http.HttpCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpRequest;
import library.util.JsonUtils;

public class UploadRecordsRequest implements HttpCallback {
    public static final String requestTag = "REQUEST_DATA";

    public UploadRecordsCallback callback;
    public Context context;

    @Override
    public void onHttpError(String tag, int code, String message, BaseHaloBean baseHaloBean) {
        callback.onFailure();
    }

    @Override
    public Object getExecuteThread() {
        return "background";
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean resp) {
        if ("1".equals(resp.iRet)) {
            // On success the payload comes from resp.info rather than a typed data field, and it
            // is passed on as the id string.
            String idString = resp.info;
            callback.onSuccess(idString);
        } else {
            // Any iRet other than "1", including null, reports failure, and the server's text is
            // not passed on.
            callback.onFailure();
        }
    }

    /**
     * 上传多条数据，批量
     */
    public void uploadRecords(Context context, List<OrderApproveImageVideoViewItem> records, UploadRecordsCallback callback) {
        this.callback = callback;
        this.context = context;
        HLRequestParamsEntity entity;
        entity = new HLRequestParamsEntity()
                .add("records", JsonUtils.toJsonString(records));
        entity.build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .callback(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelOrderApproveImageVideoViewCreateUrl)
                .tag(requestTag)
                .beanClass(BaseHaloBean.class)
                .params(entity));
    }

    public interface UploadRecordsCallback {
        void onSuccess(String idString);

        void onFailure();
    }

    @Override
    public void onLoginRequired(String tag, int code, String message) {
        LoginManager.getInstance().showQuickLogin(context);
        callback.onFailure();
    }
}
