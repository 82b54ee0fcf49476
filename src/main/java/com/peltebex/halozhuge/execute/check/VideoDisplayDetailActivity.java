/*
 * Shows a single video display record looked up by the id passed in the launch intent. loadData
 * shows the loading state and calls requestDetail, which puts the id both in the URL and in the
 * parameters. The response returns through onNetworkError, which keeps the data in detailData and
 * renders it as the only list item. The submit button hands detailData to the create screen, so it
 * carries whatever the last successful load stored, or null before one.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.check.item.VideoDisplayDetailViewBinder;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

import screen.ScreenUtils;

import app.config4.AppConfig;

import app.config4.ApiRequestHelper;

import app.config4.ActivityNavigator;

/**
 * 视频陈列 详情
 */
public class VideoDisplayDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the detail request and matched in onNetworkError.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public View topView;
    public String itemId;
    public TextView submitText;
    /**
     * Set from each response handled in onNetworkError and read by showDetail and the submit
     * button.
     */
    public VideoDisplayDetailData detailData;

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Read from the "id" extra that open() puts on the intent.
        itemId = getIntent().getStringExtra("id");
        submitText = findViewById(R.id.tv_submit);
        topView = findViewById(R.id.view_top);

        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        // Sizes the top spacer to the status bar height.
        layoutParams.height = ScreenUtils.getStatusBarHeight(this);

        topBarCenterTitle.setText("详情");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(VideoDisplayDetailData.class, new VideoDisplayDetailViewBinder());
    }

    @Override
    public void initListener() {
        super.initListener();
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the create screen with the loaded detail, which is null if no response has
                // set it.
                CreateVideoDisplayActivity.start(getContext(), detailData);
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_display_detail);
    }


    private void requestDetail() {
        // The id goes both into the URL path and into the "id" parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(itemId)
                .add("id", itemId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPictureHitUrl)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(VideoDisplayDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), builder);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showDetail() {
        // A response whose data is null shows the empty state instead of an empty list.
        if (detailData == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            return;
        }
        // The list holds exactly one item: the detail record, drawn by
        // VideoDisplayDetailViewBinder.
        resetItems();
        appendItem(detailData);
        startRefresh();
        notifyAdapter();
    }

    @Override
    public void onNetworkError(String url, int errorType, String message, BaseHaloBean response) {
        super.onNetworkError(url, errorType, message, response);
        switch (url) {
            case REQUEST_DATA_TAG:
                showContent();
                // An iRet of "1" means the body holds detail data, so it is cast to the bean class
                // set on the request.
                if ("1".equals(response.iRet)) {
                    VideoDisplayDetailBean bean = (VideoDisplayDetailBean) response;
                    this.detailData = bean.data;
                    showDetail();
                } else {
                    // On any other iRet the empty layout is shown along with the server's info
                    // message.
                    showEmptyLayout();
                    ToastUtil.showNegativeToastMsg(PelteBexApplication.getAppContext(), response.info);
                }
                break;
        }
    }

    public static void open(Context context, String id) {
        Intent intent = new Intent(context, VideoDisplayDetailActivity.class);
        intent.putExtra("id", id);
        // The id is put in the "id" extra before the intent is handed to
        // ActivityNavigator.startLoginCheckedActivity.
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }
}
