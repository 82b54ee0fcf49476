/*
 * Shows the review progress of one plan: a header with the submitter's avatar and name, a title
 * and a subtitle, then a list of progress steps closed by an end row. The plan id comes from the
 * launch intent, loadProgress fetches the data, and onNetworkError routes the reply to
 * bindProgressData, which fills the header and replaces the list. postTimelineEvent sends an event
 * and, when it succeeds, notifies subscribers over EventBus and reloads the progress. A
 * transparent dialog stays up until that reload answers.
 */
package com.peltebex.halozhuge.execute.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import event.SpareBean;
import app.check.item.ProgressAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressBean;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressData;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import bus.EventBusHelper;

public class CheckProgressActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_DATA_COMPLETE = "request_data_complete";
    public TextView hotelTitleText, dateText, planNameText;
    public CircleImageView avatarImage;
    public String planId;

    /**
     * Requests progress for planId, adding planId, "review" and "progress" as URL parts in that
     * order; the reply arrives tagged REQUEST_DATA.
     */
    private void loadProgress(boolean showDialog) {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(planId)
                .addUrlPart("review")
                .addUrlPart("progress")
                .build();

        HttpRequest.RequestBuilder2 requestBuilder =
                new HttpRequest.RequestBuilder2()
                        .setListener(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketWorkV2Url)
                        .setTag(REQUEST_DATA)
                        .setBeanClass(CheckProgressBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     * The dialog shown here stays up through the follow-up reload. It is dismissed when the
     * REQUEST_DATA reply arrives, or at once if this call fails.
     */
    private void postTimelineEvent(String event) {

        showTransparentDialog();

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("timeline")
                .add("event", event)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder =
                new HttpRequest.RequestBuilder2()
                        .setListener(this)
                        .setMethod(2002)
                        .setUrl(AppConfig.marketTravelOrderAlt10Url)
                        .setTag(REQUEST_DATA_COMPLETE)
                        .setBeanClass(BaseHaloBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     * The id is stored under "id", the key onCreateContent reads back into planId.
     */
    public static void launch(Context context, String planId) {
        Intent intent = new Intent(context, CheckProgressActivity.class);
        intent.putExtra("id", planId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public void onNetworkError(String requestTag, int errorStatus, String errorMessage, BaseHaloBean response) {
        super.onNetworkError(requestTag, errorStatus, errorMessage, response);
        switch (requestTag) {
            case REQUEST_DATA:
                // Every progress reply, success or not, clears both the dialog from
                // postTimelineEvent and the loading state from loadData.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(response.iRet)) {
                    bindProgressData((CheckProgressBean) response);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            case REQUEST_DATA_COMPLETE:
                if ("1".equals(response.iRet)) {
                    // Success posts a SpareBean to EventBus subscribers and reloads this screen's
                    // progress.
                    EventBusHelper.getDefault().post(new SpareBean());
                    loadProgress(true);
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadProgress(true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("审核进度");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        hotelTitleText = (TextView) findViewById(R.id.tv_hotel_title);
        dateText = (TextView) findViewById(R.id.tv_date);
        avatarImage = (CircleImageView) findViewById(R.id.iv_plan_avatar);
        planNameText = (TextView) findViewById(R.id.tv_plan_name);
    }

    @Override
    public void onLoadMore() {
        startRefresh();
    }

    @Override
    public void onRefresh() {
        loadProgress(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Step rows and the closing end row each get their own binder.
        adapter.register(CheckProgressItem.class, new ProgressAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_progress);
        // planId must be set here, before loadData builds the request URL from it.
        planId = getIntent().getStringExtra("id");
    }

    public final void bindProgressData(CheckProgressBean data) {

        // Skips binding when there is no activity or it is destroyed, since the reply can arrive
        // after the screen closes.
        if (getDialogContext() == null || getDialogContext().isDestroyed())
            return;

        if (data == null || data.data == null) {
            return;
        }

        // A submitter name containing the fixed marker text gets the bundled plan avatar instead
        // of a loaded image; any other name loads the avatar URL with a placeholder.
        if (!TextUtils.isEmpty(data.data.submit_user_name) && data.data.submit_user_name.contains("统筹待定")) {
            ImageLoader2.withContext(getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(avatarImage);
        } else {

            ImageLoader2.withContext(getContext()).setPlaceholderResId(R.drawable.my_avatar_default).setUrl(data.data.submit_user_avatar).centerCrop().noTransform().into(avatarImage);
        }
        planNameText.setText(data.data.submit_user_name);
        hotelTitleText.setText(data.data.title);
        dateText.setText(data.data.subtitle);

        // With no steps the header stays filled and only the list area shows the empty state; the
        // rows already shown are not reset.
        if (CollectionUtils.isEmpty(data.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }

        // Old rows are dropped first so a reload replaces the list instead of adding to it.
        resetItems();

        // The first step is flagged current and the last is flagged last; with a single step both
        // flags land on the same item.
        data.data.list.get(0).is_current = true;
        data.data.list.get(data.data.list.size() - 1).is_last = true;

        appendItems(data.data.list);

        // An end row closes the list, and load-more is finished at once because all steps arrive
        // in one reply.
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItem(listEndItem);
        startRefresh();
        finishLoadMoreImmediately();
        notifyAdapter();
    }
}
