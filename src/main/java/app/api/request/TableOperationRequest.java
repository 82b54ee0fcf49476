/*
 * Sends four expo table-card operations: changing tables, confirming or assigning a case,
 * exchanging a gift, and deleting a record. Every request method stores its context and callback
 * in the same two fields, and the shared handlers below report through them. When calls on one
 * instance overlap, each response goes to the callback set by the latest call. Each operation has
 * its own tag, URL and path parts. Response handling is the same for all four: iRet "1" passes
 * info on, and anything else fails with a toast.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import http.HttpCallback;
import http.HttpRequest;
import app.toast.ToastUtil;

/**
 * 桌卡相关操作：换桌、确认/分配、交换礼品、删除
 */
public class TableOperationRequest implements HttpCallback {

    public Context context;
    public TableOperationCallback callback;

    public static final String changeTag = "REQUEST_CHANGE";
    public static final String checkTag = "REQUEST_CHECK";
    /**
     * deleteTag is the only tag here written in lower case, so its text differs in style from the
     * others.
     */
    public static final String deleteTag = "request_table_record_delete";
    public static final String exchangeTag = "REQUEST_EXCHANGE";

    /**
     * 返回值：
     * info - 请求成功后返回的提示信息
     */
    public interface TableOperationCallback {
        void onSuccess(String info);

        void onFailure();
    }

    /**
     * 换桌
     *
     * @param fromTableId -交换前桌位ID
     * @param toTableId   -交换后桌位ID
     * @param expoId      -展会ID
     */
    public void requestChange(Context context, String fromTableId, String toTableId, String expoId, TableOperationCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Changing tables uses only the fixed path part change. Both table ids and the expo id
        // travel as parameters.
        entity.addUrlPart("change");
        entity.add("from_table_id", fromTableId);
        entity.add("to_table_id", toTableId);
        entity.add("to_table_id", toTableId);
        entity.add("expo_id", expoId);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketWeddingExpoTableUrl).setTag(changeTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    /**
     * 桌卡确认/分配案例
     *
     * @param id     -桌位ID
     * @param beeId  - 案例id，为空时不传
     * @param action -操作，作为路径的一部分
     * @param expoId - 展会id
     */
    public void requestCheck(Context context, String id, String beeId, String action, String expoId, TableOperationCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The action string goes into the path right after the id without any check. For example,
        // id "7" with action "x" gives the parts 7 and x.
        entity.addUrlPart(id).addUrlPart(action);
        entity.add("id", id);
        entity.add("expo_id", expoId);
        // When beeId is null or empty, bee_id is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(beeId)) entity.add("bee_id", beeId);
        entity.build();
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketWeddingExpoTableUrl).setTag(checkTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    /**
     * 交换礼品
     *
     * @param id     -桌卡id
     * @param giftId -礼品id
     */
    public void requestExchange(Context context, String id, String giftId, TableOperationCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart("exchange");
        entity.add("id", id);
        entity.add("gift_id", giftId);
        entity.build();
        // Change and check use the table URL, exchange uses the gift URL, and delete uses the
        // table record URL.
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002)
                .setUrl(AppConfig.marketWeddingExpoGiftUrl).setTag(exchangeTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    /**
     * 删除
     *
     * @param id - 桌卡id
     */
    public void requestDelete(Context context, String id, TableOperationCallback callback) {
        this.callback = callback;
        this.context = context;

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(id);
        entity.addUrlPart("delete");
        entity.add("id", id);
        entity.build();
        // Delete is the only operation here sent with method code 2005. The other three use 2002.
        ApiRequestHelper.sendRequest(context, new HttpRequest.RequestBuilder().setCallback(this).setMethod(2005)
                .setUrl(AppConfig.marketWeddingExpoTableRecordUrl).setTag(deleteTag).setBeanClass(BaseHaloBean.class).setParams(entity));
    }

    @Override
    public Object getRequestTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        BaseHaloBean bean = data;
        if ("1".equals(bean.iRet)) {
            // One handler serves all four operations. Neither tag nor invokeKey is consulted, so
            // the outcome is not told apart per operation.
            callback.onSuccess(bean.info);
        } else {
            callback.onFailure();
            ToastUtil.showToastWithoutContext(bean.info);
        }

    }

    @Override
    public void onLoginExpired(String invokeKey, int tag, String responseCode) {
        LoginManager.getInstance().showQuickLogin(context);
        // Login expiry opens quick login with the context from the most recent request, then
        // reports failure.
        callback.onFailure();
    }

    @Override
    public void onRequestFailed(String invokeKey, int tag, String responseCode, BaseHaloBean data) {
        callback.onFailure();
    }
}
