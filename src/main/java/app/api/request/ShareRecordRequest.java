/*
 * Requests a share link for a record and writes it into the caller's ShareData before returning
 * that same object. share is shorthand for shareWithPlan with an empty plan id. The class holds no
 * fields. Each call builds its own anonymous HttpCallback that captures data, planId and callback,
 * so separate calls do not share state. The request goes through sendPlatformRequest to the
 * platform share URL.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.marketing.sharepics.bean.ShareRecordBeanV2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.stats.ResultCallback;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.PlanShareEvent;
import http.HttpCallback;
import org.greenrobot.eventbus.EventBus;
import http.HttpRequest;

/**
 * 请求分享记录，成功后把分享链接写入分享数据
 */
public class ShareRecordRequest {

    public void share(final Context context, String record_id, String type, final ShareData data, final ResultCallback<ShareData> callback) {
        // Passing "" as the plan id means the plan-share event below is not posted for plain
        // shares.
        shareWithPlan(context, record_id, type, "", data, callback);
    }

    public void shareWithPlan(final Context context, String record_id, String type, final String planId, final ShareData data, final ResultCallback<ShareData> callback) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("record_id", record_id);
        entity.add("type", type);
        // plan_id is always sent, as "" when there is no plan.
        entity.add("plan_id", planId);
        entity.build();

        ApiRequestHelper.sendPlatformRequest(context, new HttpRequest.RequestBuilder().setCallback(new HttpCallback() {
            @Override
            public Object getRequestTag() {
                return "back";
            }

            @Override
            public void onRequestSuccess(String the, int requestId, String statusCode, BaseHaloBean headUIData) {
                if ("1".equals(headUIData.iRet)) {
                    ShareRecordBeanV2 bean = (ShareRecordBeanV2) headUIData;
                    // data is changed in place. The caller's ShareData object gains h5_url before
                    // the same object is handed to onSuccess.
                    data.h5_url = bean.data.share_url;
                    if (!TextUtils.isEmpty(planId)) {
                        // PlanShareEvent is posted on the default EventBus only when a plan id was
                        // given. It is posted before onSuccess is called.
                        EventBus.getDefault().post(new PlanShareEvent());
                    }
                    callback.onSuccess(data);
                } else {
                    // Every failure ends with onFinish only, with no toast. That covers a
                    // non-success iRet, login expiry and a failed request.
                    callback.onFinish();
                }
            }

            @Override
            public void onLoginExpired(String the, int requestId, String statusCode) {
                // Unlike the other request classes, login expiry here does not open quick login.
                callback.onFinish();
            }

            @Override
            public void onRequestFailed(String the, int requestId, String statusCode, BaseHaloBean headUIData) {
                callback.onFinish();
            }

        }).setMethod(2002).setUrl(AppConfig.platformShareUrl).setTag("background").setBeanClass(ShareRecordBeanV2.class).setParams(entity));
    }

}
