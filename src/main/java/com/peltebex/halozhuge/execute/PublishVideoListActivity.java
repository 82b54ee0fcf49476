/*
 * Shows a paged list of video items fetched from a market-publish endpoint, filtered by a status
 * chosen from three fixed options. Refresh, the changed-video event and each new status pick call
 * requestList(true), which asks for page "0". Load-more and the first load call
 * requestList(false), which asks for page + 1. Replies come back through onNetworkError under the
 * REQUEST_DATA tag, which sets the page counter and passes the bean to showList. marketPublish and
 * pickedIndex are shared between the picker callback and the request, so every later request
 * carries the chosen filter.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.CheckSearchImageDeliveryActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import event.PublishVideoChangedEvent;
import app.adapter2.CheckVideoReviewAdapter;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import http.HttpRequest;
import library.util.Callback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishVideoListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the list request and matched in onNetworkError to pick out its reply.
     */
    public static final String REQUEST_DATA = "request_data";

    public String title;
    public LinearLayout statusLayout;
    public TextView statusText;
    //is_market_publish
    public String marketPublish="0";
    /**
     * Puts the title into the intent for onCreateContent to read back. The slide-in transition
     * plays only when the caller is an Activity, because a plain Context has no transition to
     * override.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, PublishVideoListActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_publish_video_list);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Clearing first keeps the list at exactly these three entries if this runs again. The
        // third argument of each entry is the value sent as is_market_publish, so the default
        // marketPublish of "0" matches the first option.
        statusOptions.clear();
        statusOptions.add(new CommonData(0L, "待处理","0"));
        statusOptions.add(new CommonData(0L, "可发布","1"));
        statusOptions.add(new CommonData(0L, "不发布","-1"));
    }


    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        setCenterTitle(title);
        statusLayout = this.findViewById(R.id.ll_status);
        statusText = this.findViewById(R.id.tv_status);
    }


    @Override
    public void bindListeners() {
        super.bindListeners();
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the search screen in its publish mode by passing "1".
                CheckSearchImageDeliveryActivity.startPublish(PublishVideoListActivity.this,"1");
            }
        });

        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(statusOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                // Passing pickedIndex opens the picker at the last choice.
                PickerDialogs.showOptionPicker(
                        getHostActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        statusOptions,
                        pickedIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int firstIndex, int secondIndex, int thirdIndex, View v) {
                                // The choice is stored before the request so the filter value and
                                // the label shown stay in step. The list then restarts from the
                                // first page under the new filter.
                                pickedIndex = firstIndex;
                                marketPublish = statusOptions.get(firstIndex).getValue();
                                statusText.setText(statusOptions.get(firstIndex).getName());
                                requestList(true);
                            }
                        }, null);

            }
        });
    }

    /**
     * Filled in onBeforeInitViews; indexes here line up with pickedIndex and the picker's
     * firstIndex.
     */
    public List<CommonData> statusOptions = new ArrayList<>();
    public int pickedIndex;


    /**
     * Runs on the main thread because requestList ends in list and UI updates. Any
     * PublishVideoChangedEvent reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishVideoChangedEvent event) {
        requestList(true);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void onLoadMore() {
        requestList(false);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(CheckImageDeliveryItem.class, new CheckVideoReviewAdapter().setOnItemClickListener(new Callback<CheckImageDeliveryItem>() {
            @Override
            public void onResult(CheckImageDeliveryItem data) {
                //查看详情
                PublishVideoDetailActivity.launch(getContext(),data, "1",data.urgent);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @Override
    public void onNetworkError(String tag, int id, String message, BaseHaloBean response) {
        super.onNetworkError(tag, id, message, response);
        switch (tag) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // Any other iRet only shows the server's info message and leaves the current rows
                // in place.
                if ("1".equals(response.iRet)) {
                    // The page parameter read back from the request sets the counter. A first-page
                    // reply resets page to 1 and clears the rows before appending. Any other reply
                    // advances page by one, so a load-more sent as page 3 while page is 2 leaves
                    // page at 3.
                    if (isFirstPage(response.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showList((CheckImageDeliveryBean) response);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Passes false, so the first request asks for page + 1 from whatever value page starts
        // with in the base class, rather than "0".
        requestList(false);
    }

    /**
     * Every request carries the current marketPublish filter and the base class pageSize.
     */
    private void requestList(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page",(isRefresh ? "0" : String.valueOf(page + 1)))
                .add("per_page", String.valueOf(pageSize))
                .add("is_market_publish",marketPublish)
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPublishEditingCameramanVideoUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(CheckImageDeliveryBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    private void showList(CheckImageDeliveryBean response) {
        if (response != null && !CollectionUtils.isEmpty(response.data.list)) {
            appendItems(response.data.list);
            startRefresh();
            // Once the rows shown reach the server total, for example 20 rows against a total of
            // 20, an end marker is added and load-more stops, so no further page is requested.
            if (getItemCount() >= response.data.total) {
                ListEndItem endItem = new ListEndItem();
                setEndItemData(endItem);
                addEndItemAfterLayout(endItem);
                finishLoadMoreImmediately();
            }
            notifyAdapter();
            return;
        }
        // An empty or missing list after rows are already shown keeps those rows and stops
        // load-more.
        if (getItemCount() > 0) {
            finishLoadMoreImmediately();
            startRefresh();
            return;
        }
        // With no rows shown, an empty or missing list shows the empty state.
        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        startRefresh();
    }
}
