/*
 * Fetches the planner's rest periods with a request that carries no parameters, and shows them as
 * a single page closed by an end marker. loadData, onLoadMore, pull-to-refresh and the change
 * event all send this same request. A successful response replaces the rows through showList,
 * while a failed one only shows a toast and leaves the current rows. The screen title is the fixed
 * text set in bindViews, and the top-bar action is configured in setListeners.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.PlannerUnsendBean;
import com.peltebex.halozhuge.execute.bean.PlannerUnsendItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

import event.PlannerUnsendChangedEvent;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import app.adapter2.PlannerUnsendAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listend.ListEndAdapter;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

/**
 * Lists rest periods loaded in one request, without paging. The top-bar action opens period
 * selection, and an PlannerUnsendChangedEvent reloads the list.
 */
public class PlannerUnsendListActivity extends HaloBaseRecyclerActivity {
    public static final String TYPE_LIST = "type_list";
    public static final String TYPE_SELECT = "type_select";
    public static final String REQUEST_DATA = "request_data";
    public String title;
    public TextView dateView;
    public LinearLayout dateLayout;
    public TextView submitView;
    public FrameLayout submitLayout;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_planner_undsend);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive PlannerUnsendChangedEvent.
        setEventBusEnabled(true);
        // Load-more is turned off because showList closes the list with an end item after every
        // non-empty response.
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("统筹休养期");
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitLayout = (FrameLayout) findViewById(R.id.fl_submit);
    }


    private void requestUnsendList(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketUnsendOrderDateUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(PlannerUnsendBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    @Override
    public void onLoadMore() {
        requestUnsendList(false);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String message, BaseHaloBean bean) {
        super.onNetworkError(url, requestCode, message, bean);
        switch (url) {
            // The switch matches the tag REQUEST_DATA set on the request, and every response to it
            // arrives here, successful or not.
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // On failure only a toast appears and the rows stay as they were; a success
                // replaces them.
                if ("1".equals(bean.iRet)) {
                    showList((PlannerUnsendBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestUnsendList(false);
    }

    @Override
    public void onRefresh() {
        requestUnsendList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Rows are bound in TYPE_LIST mode, and ListEndItem gets its own binder for the closing
        // marker.
        adapter.register(PlannerUnsendItem.class, new PlannerUnsendAdapter(new Callback<PlannerUnsendItem>() {
            @Override
            public void onResult(PlannerUnsendItem item) {
            }
        }).setMode(TYPE_LIST));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Starts the screen with the title extra, and with a right-to-left slide only when the context
     * is an Activity.
     */
    public static void startUnsendList(Context development, String title) {
        Intent intent = new Intent(development, PlannerUnsendListActivity.class);
        intent.putExtra("title", title);
        development.startActivity(intent);
        if (development instanceof Activity) {
            ((Activity) development).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();


    }

    @Override
    public void setListeners() {
        super.setListeners();
        // The top-bar action is set up here, before any data arrives, and a tap opens period
        // selection with the fixed title passed to launch.
        topBarRightTitle.setText("我要排休");
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PlannerUnsendSelectActivity.launch(getActivity(),"选择休养期");
            }
        });
    }

    /**
     * Runs on the main thread so it can update views when an PlannerUnsendChangedEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlannerUnsendChangedEvent event) {
        // Shows the loading view before fetching again, unlike pull-to-refresh, which calls the
        // request directly.
        showLoading();
        requestUnsendList(true);
    }
    public final void showList(PlannerUnsendBean data){
        // A null bean or an empty list shows the empty state without resetItems. A non-empty list
        // replaces all rows, and the end marker is added every time because this list is never
        // paged.
        if(data!=null&&!CollectionUtils.isEmpty(data.data.list)){
           resetItems();
            appendItems(data.data.list);
            startRefresh();
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
           notifyAdapter();
        }else{
            stateLayout.showEmpty(R.string.no_null,R.drawable.detail_default_pic,R.string.no_data_detail);

            startRefresh();
        }

    }
}
