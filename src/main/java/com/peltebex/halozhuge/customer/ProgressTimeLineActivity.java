/*
 * Shows the progress timeline for the record given by a chance id and lets the user mark an event
 * as complete. startWithChance passes the id, initContentView reads it, and loadData or onRefresh
 * call loadTimelineData, whose response is rendered by showTimeline. Tapping an item's action
 * opens a confirmation dialog that calls requestEventComplete. On success that request posts
 * CustomerDetailUpdateEvent and reloads the timeline. The transparent dialog shown for the
 * completion stays up until the reload's response dismisses it.
 */
package com.peltebex.halozhuge.customer;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.bean.ProgressTimeLineBean;
import com.peltebex.halozhuge.customer.bean.ProgressTimeLineItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.customer.adapter.ProgressTimeLineAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CustomerDetailUpdateEvent;
import http.HttpRequest;
import listend.ListEndAdapter;
import multitype.ItemActionListener;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.List;

/**
 * ******************************************************************************
 * <p>
 * Description: 进度时间线
 * <p>
 * ********************************************************************************
 */

public class ProgressTimeLineActivity extends HaloBaseRecyclerActivity {
    public TextView timeView;
    public String chanceId;
    /**
     * Tags that onNetworkError switches on to tell the timeline load from the completion request.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_DATA_COMPLETE_KEY = "request_data_complete";

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_progress_time_line);
        // The id goes into the URL path of both requests and also into the completion body.
        chanceId = getIntent().getStringExtra("chance_id");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadTimelineData(true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Progress_Timeline));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        timeView = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void onRefresh() {
        loadTimelineData(true);
    }

    @Override
    public void onLoadMore() {
        startRefresh();
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The adapter reports an item's action; the event name is sent only if the user confirms.
        adapter.register(ProgressTimeLineItem.class, new ProgressTimeLineAdapter().setActionListener(new ItemActionListener<ProgressTimeLineItem>() {
            @Override
            public void onAction(ProgressTimeLineItem item, String... params) {
                new com.afollestad.materialdialogs.MaterialDialog(ProgressTimeLineActivity.this, com.afollestad.materialdialogs.MaterialDialog.getDEFAULT_BEHAVIOR())
                    .message(null, ResourceUtil.getStringValue(R.string.Confirm_completion), null)
                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                        requestEventComplete(item.event);
                        return null;
                    })
                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                        dialog.dismiss();
                        return null;
                    }).show();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Fetches the timeline with method code 2001 on the URL extended by chanceId and "timeline";
     * the response arrives under REQUEST_DATA_KEY.
     */
    private void loadTimelineData(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart(chanceId)
            .addUrlPart("timeline")
            .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
            .setCallback(this)
            .setMethod(2001)
            .setUrl(AppConfig.marketTravelOrderAlt10Url)
            .setTag(REQUEST_DATA_KEY)
            .setBeanClass(ProgressTimeLineBean.class)
            .setParams(entity);
        ApiRequestHelper.request(getRequestContext(), builder);
    }

    /**
     * Sends method code 2002 on the same path, with the chance id and event name as parameters;
     * the dialog shown here is closed by whichever response ends the flow.
     */
    public final void requestEventComplete(String event) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart(chanceId)
            .addUrlPart("timeline")
            .add("id", chanceId)
            .add("event", event)
            .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
            .setCallback(this)
            .setMethod(2002)
            .setUrl(AppConfig.marketTravelOrderAlt10Url)
            .setTag(REQUEST_DATA_COMPLETE_KEY)
            .setBeanClass(BaseHaloBean.class)
            .setParams(entity);
        ApiRequestHelper.request(getRequestContext(), builder);

    }


    @Override
    public void onNetworkError(String key, int errorCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(key, errorCode, errorMsg, baseHaloBean);
        switch (key) {
            case REQUEST_DATA_KEY:
                // Closing the dialog here also covers the reload that follows a successful
                // completion, since that branch does not close it.
                dismissTransparentDialog();
                showContent();//关闭动画
                if ("1".equals(baseHaloBean.iRet)) {
                    ProgressTimeLineBean progressTimeLineBean = (ProgressTimeLineBean) baseHaloBean;
                    showTimeline(progressTimeLineBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_DATA_COMPLETE_KEY:
                // On success the dialog stays open through the reload; on failure it closes here
                // and the server message is shown.
                if ("1".equals(baseHaloBean.iRet)) {
                    // The customer detail (CustomerDetailUpdateEvent) reloads after an event is
                    // marked complete.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CustomerDetailUpdateEvent());
                    loadTimelineData(true);
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    public final void showTimeline(ProgressTimeLineBean progressTimeLineBean) {
        // The response can arrive after the screen has been closed; rendering then is skipped.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean, null data or an empty timeline all show the empty state instead of a list.
        if (progressTimeLineBean == null
            || progressTimeLineBean.data == null
            || CollectionUtils.isEmpty(progressTimeLineBean.data.timeline)
        ) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(progressTimeLineBean.data.title);
            resetItems();
            List<ProgressTimeLineItem> timelineList = progressTimeLineBean.data.timeline;
            // Flags the final entry, which the non-empty check above makes sure exists. Example:
            // with 4 entries, index 3 gets is_last = true.
            timelineList.get(timelineList.size() - 1).is_last = true;
            appendItems(progressTimeLineBean.data.timeline);
            // An end marker follows the timeline entries and is drawn by the ListEndAdapter
            // registered in onAdapterReady.
            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            startRefresh();
            finishLoadMoreImmediately();
            notifyAdapter();
        }
    }

    /**
     * Puts the chance id into the intent under the key initContentView reads, then starts the
     * screen through the login-checked navigator.
     */
    public static void startWithChance(Context context, String id) {
        Intent intent = new Intent(context, ProgressTimeLineActivity.class);
        intent.putExtra("chance_id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }
}
