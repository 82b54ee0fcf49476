/*
 * Paged list of visit log entries for one hotel, opened with the hotel id, title and subtitle as
 * extras. initContentView reads the extras right after setContentView, so bindViews can put the
 * title and subtitle into the header. The first load, refresh and load-more all go through
 * requestLog. onNetworkError takes each page, updates the base page counter, and adds an end
 * marker once all rows have arrived. Tapping a row opens the visit detail with a month-day label
 * and the visit number.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.hotel.bean.HotelLogBean;
import com.peltebex.halozhuge.hotel.bean.HotelLogListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.adapter2.HotelVisitLogBinder;
import listend.ListEndAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

/**
 * 酒店拜访记录列表
 */
public class SiteManageDetailActivity extends HaloBaseRecyclerActivity {


    public TextView titleText;
    public TextView placeText;
    public String hotelId;
    public String title;
    public String subtitle;
    public View lineView;

    public static final String REQUEST_DATA_KEY = "request_data";

    private void requestLog(boolean isFirstPage) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("visit")
                .addUrlPart("log")
                .build();
        // The first page is sent as "0"; any other request asks for getPage()+1. For example,
        // after a refresh sets the page to 1, the next load-more asks for "2".
        entity.add("page", isFirstPage ? "0" : String.valueOf(getPage() + 1));
        entity.add("per_page", String.valueOf(pageSize));
        // hotel_id is the extra read in initContentView.
        entity.add("hotel_id", hotelId);
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketHotelV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(HotelLogBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }


    public static void start(Context context, String id, String title, String subtitle) {
        Intent intent = new Intent(context, SiteManageDetailActivity.class);
        intent.putExtra("hotel_id", id);
        intent.putExtra("next_title", title);
        intent.putExtra("next_subtitle", subtitle);
        ActivityNavigator.startActivity(context, intent, true);

    }

    @Override
    public void loadData() {
        super.loadData();

        showLoading();
        // The first load passes false, so it asks for page getPage()+1 rather than "0".
        requestLog(false);

    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleText = findViewById(R.id.tv_title_data);
        placeText = findViewById(R.id.tv_title_place);

        titleText.setText(title);
        placeText.setText(subtitle);

        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.VISIBLE);


    }

    @Override
    public void onRefresh() {
        requestLog(true);
    }

    @Override
    public void onLoadMore() {
        requestLog(false);
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HotelLogListItem.class, new HotelVisitLogBinder()
                .setClickListener((item) -> {
                    // A three-part year-month-day value becomes "month-day " with a trailing
                    // space; a value with any other number of parts becomes empty.
                    String date = item.date;
                    String[] parts = date.split("-");
                    if (parts.length == 3) {
                        String month = parts[1];
                        String day = parts[2];
                        date = month + "-" + day + " ";
                    } else {
                        date = "";
                    }
                    // The last argument is a label built around the row's visit_num.
                    HotelVisitLogDetailActivity.start(getContext(), item.id, date, "第" + item.visit_num + "次拜访");
                })
        );
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teammember_list_op);
        // Read here, after setContentView and before bindViews, which shows title and subtitle.
        this.hotelId = getIntent().getStringExtra("hotel_id");
        this.subtitle = getIntent().getStringExtra("next_subtitle");
        this.title = getIntent().getStringExtra("next_title");
    }

    @Override
    public void onNetworkError(String apiTag, int iRet, String iRetMsg, BaseHaloBean result) {
        super.onNetworkError(apiTag, iRet, iRetMsg, result);
        switch (apiTag) {
            case REQUEST_DATA_KEY:
                showContent();
                // Handles both success and failure; success is result.iRet equal to "1".
                if ("1".equals(result.iRet)) {
                    // The page value comes from the parameters of the request that produced this
                    // response: a first page resets the list and sets the counter to 1, and any
                    // later page increments it.
                    String page = result.requestParamsEntity.paramsMap.get("page");
                    boolean isFirstPage = isFirstPage(page);
                    if (isFirstPage) {
                        setPage(1);
                        resetItems();
                    } else {
                        setPage(getPage() + 1);
                    }
                    HotelLogBean bean = (HotelLogBean) result;
                    // An empty first page shows the empty state. An empty later page keeps the
                    // items already loaded in the list and stops load-more.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        if (isFirstPage) {
                            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        } else {
                            finishLoadMoreImmediately();
                        }

                    } else {
                        appendItems(bean.data.list);
                        startRefresh();
                        // Once the item count reaches data.total, a grey end marker is added and
                        // load-more stops.
                        if (getItemCount() >= bean.data.total) {
                            ListEndItem listEndItem = new ListEndItem();
                            listEndItem.color = Color.parseColor("#f4f5f7");
                            setEndItemData(listEndItem);
                            addEndItem(listEndItem);
                            finishLoadMoreImmediately();
                        }
                        notifyAdapter();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    // A failure shows the server message and then the empty layout.
                    showEmptyLayout();
                }
                break;

        }

    }

    /**
     * num is appended to "tel:" as given, with no formatting.
     */
    public final void dialPhone(String num) {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL); //直接跳转拨号页面 , 需要用户点击拨打电话
            dialIntent.setData(Uri.parse("tel:" + num));
            getContext().startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {// 设备不支持电话拨打功能
            ToastUtil.showToastWithoutContext(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }

    }
}
