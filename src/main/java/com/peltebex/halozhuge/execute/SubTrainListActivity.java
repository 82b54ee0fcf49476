/*
 * Shows a paged list of training courses for one category and type, which start() passes in as
 * intent extras. onAdapterReady reads those extras and registers the row and list-end binders.
 * loadData, onRefresh and onLoadMore all send a paged request tagged REQUEST_DATA, and its result
 * reaches onRequestTrainListSuccess through onNetworkError. That handler resets or advances the
 * shared page counter and hands the bean to showList, which appends rows and adds a list-end
 * marker once the server total is reached. Tapping a row opens SubTrainDetailActivity with the
 * item id and this list's title.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.SubTrainListBean;
import com.peltebex.halozhuge.execute.bean.SubTrainListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.adapter2.SubTrainBinder;

import app.config4.AppConfig;

import app.config4.ApiRequestHelper;

import app.toast.ToastUtil;

import listend.ListEndAdapter;

import library.util.Callback;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

/**
 * 功能：课程培训列表
 */
public class SubTrainListActivity extends HaloBaseRecyclerActivity {

    public LinearLayout rootLayout;

    /**
     * Tag set on the list request; onNetworkError matches on it to route the result to the list
     * handler.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Filled from the intent extras in onAdapterReady. cate_id and type go out with every list
     * request, and title is shown as the page title and passed on to the detail screen.
     */
    public String cate_id, title, type;

    public static String getTitle(SubTrainListActivity activity) {
        return activity.title;
    }

    /**
     * The three extras written here are the ones onAdapterReady reads back. The slide animation is
     * applied only when the context is an Activity, because overridePendingTransition is an
     * Activity method.
     */
    public static void start(Context mContext, String cate_id, String title, String type) {
        Intent intent = new Intent(mContext, SubTrainListActivity.class);
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).
                    overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        if (getIntent() != null) {
            cate_id = getIntent().getStringExtra("cate_id");
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
        }
        // A row tap casts the bean to SubTrainListItem and opens its detail screen by id, reusing
        // this list's title.
        mAdapter.register(SubTrainListItem.class, new SubTrainBinder(new Callback() {
            @Override
            public void onResult(Object bean) {
                SubTrainListItem item = (SubTrainListItem) bean;
                SubTrainDetailActivity.launch(SubTrainListActivity.this, item.id, getTitle(SubTrainListActivity.this));
            }
        }));
        mAdapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_train_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle(title);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    public final void showList(SubTrainListBean listBean) {
        // A null bean or an empty page shows the empty state instead of rows, whether it is the
        // first page or a later one.
        if (listBean == null || CollectionUtils.isEmpty(listBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        appendItems(listBean.data.list);
        startRefresh();

        // Example: with a total of 25 and a page size of 10, the third page brings the item count
        // to 25. That adds the white end marker and stops further load-more.
        if (getItemCount() >= listBean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#ffffff");
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // A refresh asks for page 0. Otherwise it asks for the page after the current counter, so
        // with page at 2 the request sends "3".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("cate_id", cate_id)
                .add("type", type)
                .build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTrainVideoUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(SubTrainListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void onNetworkError(String type, int id, String errMsg, BaseHaloBean result) {
        super.onNetworkError(type, id, errMsg, result);
        // Only results tagged REQUEST_DATA get extra handling here; other tags end with the base
        // class handling.
        switch (type) {
            case REQUEST_DATA:
                onRequestTrainListSuccess(result);
                break;
        }
    }

    private void onRequestTrainListSuccess(BaseHaloBean result) {
        dismissTransparentDialog();
        showContent();
        if ("1".equals(result.iRet)) {
            // The page value sent with the request decides the branch. A first-page reply clears
            // the items and sets the counter to 1, while any later page only increments the
            // counter before its rows are appended.
            boolean first = isFirstPage(result.requestParamsEntity.paramsMap.get("page"));
            if (first) {
                page = 1;
                resetItems();
            } else {
                page++;
            }
            showList((SubTrainListBean) result);
        } else {
            // Any iRet other than "1" shows the server's info text as a toast and leaves the list
            // and the page counter unchanged.
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
        }
    }

}
