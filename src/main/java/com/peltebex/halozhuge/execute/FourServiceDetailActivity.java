/*
 * Shows the detail page of one service category: a header item, its case list and an end marker in
 * a MultiTypeAdapter list under a title bar that fades in on scroll. start passes cate_id;
 * onAdapterReady reads it and registers the three item types; initData shows loading and calls
 * requestDetail, and the REQUEST_DATA response reaches showDetail, which rebuilds the list.
 * Tapping play on a case stores it in currentCase, sends a view-count request and opens the video;
 * a successful count response increments that case's view_num in place. Share taps are ignored
 * until detailData has been loaded.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.FourServiceCasesItem;
import com.peltebex.halozhuge.execute.bean.FourServiceDetailBean;
import com.peltebex.halozhuge.execute.bean.FourServiceDetailData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import adapter.FourServiceDetailAdapter;
import app.adapter2.ServiceCasesAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import listend.ListEndAdapter;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FourServiceDetailActivity extends HaloBaseRecyclerActivity {

    //分类id
    public static final String CATE_ID = "cate_id";
    //列表请求
    public static final String REQUEST_DATA = "request_data";
    //增加播放量
    public static final String REQUEST_DATA_VIEW = "request_data_view";
    /**
     * Category id read from the intent in onAdapterReady and used as the path part of both
     * requests.
     */
    public String cateId;

    //标题栏
    public ImageView backView;
    public View statusBarView;
    public TextView titleView;
    public View titleBgView;
    public ImageView shareView;

    /**
     * Status bar height plus the 44dp bar, in pixels; the divisor for the title fade in
     * updateTitleAlpha.
     */
    public int barHeight = 0;

    /**
     * Case whose play button was last tapped; requestViewCount and the view-count response both
     * read it.
     */
    public FourServiceCasesItem currentCase;
    /**
     * Null until the first successful load; the share button and getDetailData depend on it.
     */
    public FourServiceDetailData detailData;


    /**
     * Applies the slide transition only when the context is an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void start(Context context, String cate_id) {
        Intent it = new Intent(context, FourServiceDetailActivity.class);
        it.putExtra(CATE_ID, cate_id);
        context.startActivity(it);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_four_service_detail);
    }

    @Override
    public void initData() {
        super.initData();
        showLoading();
        requestDetail(false);
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // The status bar view is sized by hand to the real status bar height so the custom title
        // bar sits below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        titleBgView = findViewById(R.id.view_bg);

        shareView = findViewById(R.id.iv_share);
        // For example, a 72px status bar and a 44dp dimension of 132px give barHeight 204, which
        // also sizes the title background.
        barHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        titleBgView.getLayoutParams().height = barHeight;

        // Pull-to-refresh is switched off, so onRefresh is not triggered by a pull gesture.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (getDetailData(FourServiceDetailActivity.this) == null) {
                    return;
                }
                showShareDialogV2(getDetailData(FourServiceDetailActivity.this).share, 1, 4);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title alpha is recomputed on every scroll event.
                updateTitleAlpha();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Reloads the whole category; showDetail resets items first, so a repeated load replaces
        // the list instead of appending to it.
        requestDetail(false);
    }

    @Override
    public void onRefresh() {
        requestDetail(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // cateId is read here, and it must be set before initData's requestDetail builds the URL.
        if (getIntent() != null) {
            cateId = getIntent().getStringExtra(CATE_ID);
        }

        adapter.register(FourServiceDetailData.class, new FourServiceDetailAdapter());
        adapter.register(FourServiceCasesItem.class, new ServiceCasesAdapter()
                .setImageListener(new ServiceCasesAdapter.ImageClickListener() {
                    @Override
                    public void onImageClick(FourServiceCasesItem data) {
                        List<String> urls = new ArrayList<>();
                        // Collects every image path of the tapped case in order and opens the
                        // viewer at index 0.
                        for (HotelImageItem item : data.images) {
                            urls.add(item.path);
                        }
                        HLPhotoViewActivity.startWithUrls(getContext(), urls, 0, true);
                    }
                }).setPlayListener(new ServiceCasesAdapter.PlayClickListener() {
                    @Override
                    public void onPlayClick(FourServiceCasesItem data) {
                        // currentCase must be set before requestViewCount, which reads its id for
                        // the URL path.
                        currentCase = data;
                        requestViewCount();
                        VideoDetailActivity.start(getContext(), data.video, 0, data.name);
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    /**
     * 请求详情列表
     *
     * @param isRefresh
     */
    private void requestDetail(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(cateId).build();
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPerformUrl)
                .setTag(REQUEST_DATA)
                .setResultClass(FourServiceDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);

    }

    /**
     * 增加播放量
     */
    public final void requestViewCount() {
        // Path is video/{case id}/view under marketPerformUrl, with the category id also sent as
        // the id parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("video")
                .addUrlPart(currentCase.id)
                .addUrlPart("view")
                .add("id", cateId).build();
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketPerformUrl)
                .setTag(REQUEST_DATA_VIEW)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), b);

    }

    @Override
    public void onRequestSuccess(String url, int id, String msg, BaseHaloBean data) {
        super.onRequestSuccess(url, id, msg, data);

        switch (url) {
            case REQUEST_DATA_VIEW:
                if ("1".equals(data.iRet)) {
                    // Increments the count on the same object held in the list, then refreshes, so
                    // the visible count changes without reloading; on failure the count is left
                    // unchanged.
                    currentCase.view_num++;
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case REQUEST_DATA:
                // Clears the overlay and loading state before the result code is checked, so the
                // page leaves loading even on failure.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(data.iRet)) {
                    showDetail((FourServiceDetailBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);

                }
                break;
        }
    }

    public final void showDetail(FourServiceDetailBean data) {
        // A missing body or data shows the empty state and leaves the current items and detailData
        // unchanged.
        if (data == null || data.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        detailData = data.data;
        titleView.setText(data.data.title);

        // Order is header data, then its case list, then the end marker; resetItems first drops
        // any previous load.
        resetItems();
        appendItem(data.data);
        appendItems(data.data.list);

        ListEndItem endItem = new ListEndItem();

        endItem.margin_top = (int) getResources().getDimension(R.dimen.dp_20);
        endItem.margin_bottom = (int) getResources().getDimension(R.dimen.dp_40);
        // The end marker gets fixed 20dp/40dp margins and a white color.
        endItem.color = Color.parseColor("#ffffff");

        appendItem(endItem);

        startRefresh();
        notifyAdapter();

    }


    private void updateTitleAlpha() {
        // Fades only while item 0 is on screen; once it scrolls off, the last alpha is kept.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            // 最上面的条目
            View itemView = layoutManager.findViewByPosition(0);
            int height = itemView.getTop();
            height = Math.abs(height);
            // Alpha is the scrolled distance over barHeight; for example, a top of -51 with
            // barHeight 204 gives 0.25.
            float alpha = height * 1.0f / barHeight;

            Logger.info("onScroll", " barHeight " + barHeight + " alpha " + alpha);
            titleBgView.setAlpha(alpha);
            titleView.setAlpha(alpha);
        }
    }

    /**
     * Returns the activity's loaded detail, or null before the first successful load.
     */
    public static FourServiceDetailData getDetailData(FourServiceDetailActivity activity) {
        return activity.detailData;
    }
}
