/*
 * Shows one case-review record fetched by its id. The list holds a header block, up to three
 * labelled text sections, the record's images and a closing list-end row. initContentView reads
 * the id from the launching intent, and loadData sends a single request. The reply returns through
 * onNetworkError, where an iRet of "1" stores the bean and bindDetail rebuilds the whole list.
 * Refresh and load-more are switched off, so the list comes from that one response. Tapping an
 * image opens a photo viewer over the record's image URLs.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.CaseReviewDetailBean;
import com.peltebex.halozhuge.execute.bean.CaseReviewDetailData;
import com.peltebex.halozhuge.execute.bean.CaseReviewDetailItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.CaseReviewImageAdapter;
import app.adapter2.CaseReviewAdapter;
import app.adapter2.CaseReviewDetailAdapter;
import listend.ListEndAdapter;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import app.toast.ToastUtil;
import library.util.Callback;

public class CaseReviewDetailActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_ORDER_CHECK = "REQUEST_ORDER_CHECK";
    public String recordId;

    public TextView titleView;
    public TextView dateView;
    public TextView hotelView;
    public TextView typeView;

    public CaseReviewDetailBean detailBean;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_case_review_detail);
        // Read here so it is set before loadData sends the request, which puts it into the URL
        // through addUrlPart.
        recordId = getIntent().getStringExtra("id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_date_wedding);
        hotelView = findViewById(R.id.tv_hotel_wedding);
        typeView = findViewById(R.id.tv_type);
        setCenterTitle("复盘详情");
        // Both gestures are disabled, which is why onRefresh and onLoadMore below are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each item type in the list maps to one adapter: the data header, the labelled sections,
        // image URL strings and the end marker.
        adapter.register(CaseReviewDetailData.class, new CaseReviewDetailAdapter());
        adapter.register(CaseReviewDetailItem.class, new CaseReviewAdapter());
        adapter.register(String.class, new CaseReviewImageAdapter(new Callback<String>() {
            @Override
            public void onResult(String s) {
                // The callback receives the tapped URL. Its position for the viewer comes from
                // indexOf, so with duplicate URLs the first match is opened.
                if (detailBean != null &&
                        !CollectionUtils.isEmpty(detailBean.data.images)) {
                    HLPhotoViewActivity.startWithUrls(CaseReviewDetailActivity.this, detailBean.data.images, detailBean.data.images.indexOf(s), true);
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the reply reaches onNetworkError, where showContent
        // replaces it.
        showLoading();
        requestDetail();
    }

    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", recordId).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setRequestType(2001).setUrl(AppConfig.marketTravelOrderCheckUrl).setTag(REQUEST_ORDER_CHECK).setResponseClass(CaseReviewDetailBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMsg, baseHaloBean);
        switch (requestCode) {
            case REQUEST_ORDER_CHECK:
                showContent();
                dismissTransparentDialog();
                // iRet "1" means data arrived; any other code shows the server message and the
                // empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    detailBean = (CaseReviewDetailBean) baseHaloBean;
                    bindDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void bindDetail() {
        // A successful reply without data falls back to the empty state and then calls
        // startRefresh.
        if (detailBean == null || detailBean.data == null) {
            stateLayout.showEmpty(
                R.string.no_null,
                    R.drawable.detail_default_pic,
                    R.string.no_data_detail);
            startRefresh();
            return;
        }
        List<Object> items = new ArrayList<>();
        CaseReviewDetailData itemData = detailBean.data;
        // Sections are added in a fixed order and only when their text is non-empty. For example,
        // a record with only after_check yields just the "事后复盘" row.
        if (!TextUtils.isEmpty(itemData.event_record)) {
            items.add(new CaseReviewDetailItem("事件描述", itemData.event_record));
        }
        if (!TextUtils.isEmpty(itemData.on_spot)) {
            items.add(new CaseReviewDetailItem("当场处理", itemData.on_spot));
        }
        if (!TextUtils.isEmpty(itemData.after_check)) {
            items.add(new CaseReviewDetailItem("事后复盘", itemData.after_check));
        }

        // Clears the previous rows so a repeated reply does not duplicate them, then appends the
        // header, sections and images in that order.
        resetItems();
        appendItem(itemData);
        appendItems(items);
        // Image URLs are appended as plain Strings, matching the String adapter registered in
        // onAdapterReady.
        appendItems(itemData.images);

        ListEndItem endItem = new ListEndItem().setBackgroundColor(Color.TRANSPARENT);
        setEndItemData(endItem);
        // A transparent end marker closes the list, and notifyAdapter then redraws everything at
        // once.
        addEndItem(endItem);

        notifyAdapter();
    }

    /**
     * Entry point; the id is stored under "id", the same key initContentView reads.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent(context, CaseReviewDetailActivity.class);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
