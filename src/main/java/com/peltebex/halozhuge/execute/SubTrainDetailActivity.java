/*
 * Shows one training's detail: a header text "name(alias)" and a list of its src entries followed
 * by an end marker. requestDetail puts the training id into the URL path. onNetworkError passes a
 * successful result to showDetail, which replaces the list items with the src entries. Initial
 * load, pull-to-refresh and load-more all fetch the same whole detail. onAdapterReady reads the id
 * and title from the intent, and bindViews sets the page title from subTitle.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import app.adapter2.TrainSubDetailAdapter;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.SubTrainDetailBean;
import com.peltebex.halozhuge.execute.bean.SubTrainDetailData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import listend.ListEndAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

/**
 * Function:  培训详情
 */
public class SubTrainDetailActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_DATA_KEY = "request_data";


    public TextView nameText;
    public String subTrainId;
    public String subTitle;

    /**
     * Starts the page with a plain startActivity; the slide transition is added only when the
     * context is an Activity, because overridePendingTransition exists only there.
     */
    public static void launch(Context activity, String id, String title) {
        Intent intent = new Intent(activity, SubTrainDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_train_sub_detail);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        nameText = findViewById(R.id.tv_name);
        setCenterTitle(subTitle);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            // The extras are read here, next to the view type registration, and requestDetail and
            // the title depend on them.
            subTrainId = getIntent().getStringExtra("id");
            subTitle = getIntent().getStringExtra("title");
        }
        // Each src entry is rendered by TrainSubDetailAdapter.
        adapter.register(SubTrainDetailData.Src.class, new TrainSubDetailAdapter());
        // 列表底部提示
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // 请求网络
        requestDetail(false);
    }


    @Override
    public void onRefresh() {
        requestDetail(true);
    }

    @Override
    public void onLoadMore() {
        requestDetail(false);
    }

    private void requestDetail(boolean shouldShowDialog) {
        // The id is added as a URL path segment, not as a named parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(subTrainId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setNetId(2001)
                .setUrl(AppConfig.marketTrainVideoUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(SubTrainDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String type, int status, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, status, msg, baseHaloBean);
        switch (type) {
            case REQUEST_DATA_KEY:
                // The dialog and the loading state are cleared for every result, success or not,
                // before the iRet check.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showDetail((SubTrainDetailBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    public final void showDetail(SubTrainDetailBean bean) {
        // A null bean or an empty src list shows the empty state instead of the list.
        if (bean == null || CollectionUtils.isEmpty(bean.data.src)) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    R.drawable.detail_default_pic,
                    R.string.no_data_detail
            );
            startRefresh();
        } else {
            // For a name "A" and an alias "B", the header reads "A(B)".
            nameText.setText(new StringBuilder()
                    .append(bean.data.user.name)
                    .append("(")
                    .append(bean.data.user.alias_name)
                    .append(")")
            );
            // The items are reset before appending, so a repeated refresh or load-more does not
            // add the same entries twice.
            resetItems();
            appendItems(bean.data.src);
            startRefresh();
            // A white end marker is placed after layout, and load-more is finished at once because
            // the whole detail comes back in one response.
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#ffffff");
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
            notifyAdapter();
        }
    }
}
