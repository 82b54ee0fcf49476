/*
 * Fetches one hotel by id and lays the response out as a multi-type list: header data, a room
 * section, halls, a banquet section, past cases, nearby hotels and an end marker. bindViews reads
 * the title, hotel id and minimum price from the Intent. loadData and pull-to-refresh both call
 * requestDetail. Its response is handled in onNetworkError, where an iRet of "1" passes the bean
 * to bindDetail, which rebuilds every row. bindDetail also stores the hotel name and two flags,
 * which the hall row callback later passes to PlaceDetailActivity. A scroll listener fades the top
 * title bar in as the header row moves up.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.PlaceDetailActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelDetailBean;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelDetailData;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import abroad.hotel.adapter.HotelDetailMiddleAdapter;
import abroad.hotel.adapter.HotelDetailTopAdapter;
import abroad.hotel.adapter.HotelHallAdapter;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

/**
 * 酒店详情页面
 */
public class AbroadHotelDetailActivity extends HaloBaseRecyclerActivity {

    /**
     * Set as the request tag. onNetworkError switches its url argument against this value, so
     * responses are routed by it.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Kept so onContentScrolled can ask for the first visible row. It is assigned in
     * createLayoutManager.
     */
    public HLLinearLayoutManager listLayoutManager;

    public String title;
    public String hotelId;
    /**
     * Overwrites the response's min_price in bindDetail, so the header shows the price the caller
     * passed.
     */
    public String minPrice;

    public FrameLayout topTitleLayout;
    public TextView titleView;
    public ImageView backButton;
    public View statusBarView;

    /**
     * Status bar height plus the 44dp title bar; for example 72px + 132px = 204px.
     * onContentScrolled divides by it to get the title alpha.
     */
    public int barHeight = 0;

    public HotelHallAdapter hallAdapter;

    /**
     * Null until the first successful bindDetail. The hall callback passes these on as they stand.
     */
    public String hotelName;
    public String onlyShowExclusive;
    public String isRecommend;

    /**
     * The id ends up both as a URL path segment and as the "id" parameter in requestDetail.
     */
    public static void launch(Context context, String title, String id, String minPrice) {
        Intent intent = new Intent(context, AbroadHotelDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hotel_id", id);
        intent.putExtra("min_price", minPrice);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_detail);
    }

    /**
     * Returns false because the layout has its own statusBarView, sized in bindViews, so the
     * header can sit under the status bar.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is ended by showContent in onNetworkError.
        showLoading();
        requestDetail();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // title is filled from the Intent in bindViews, so this relies on bindViews having run
        // first.
        titleView.setText(title);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AbroadHotelDetailActivity.this.finish();
            }
        });
        // Only onScrolled does work; each scroll step recomputes the title bar alpha.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                onContentScrolled();
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if (getIntent()!=null){
            title=getIntent().getStringExtra("title");
            hotelId=getIntent().getStringExtra("hotel_id");
            minPrice=getIntent().getStringExtra("min_price");
        }
        // Load more is off, but refresh stays on, so a pull calls onRefresh and sends the request
        // again.
        refreshLayout.setEnableLoadMore(false);
        topTitleLayout = (FrameLayout) findViewById(R.id.fl_top_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = this.findViewById(R.id.view_status_bar);
        // Sizes the placeholder to the real status bar height, so the title row below it starts
        // under the status bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        barHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
    }

    @Override
    public void onRefresh() {
        requestDetail();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Any result from the header row closes the screen.
        adapter.register(AbroadHotelDetailData.class, new HotelDetailTopAdapter(new Callback() {
            @Override
            public void onResult(Object o) {
                AbroadHotelDetailActivity.this.finish();
            }
        }));
        adapter.register(HotelDetailTypeItem.class, new HotelDetailMiddleAdapter(new Callback() {
            @Override
            public void onResult(Object o) {
            }
        }));

        // Kept as a field so bindDetail can set its name and source. A hall row callback opens the
        // foreign place detail using the stored hotel id, name and flags.
        hallAdapter = new HotelHallAdapter(new Callback() {
            @Override
            public void onResult(Object o) {
                PlaceDetailActivity.startDetailForeign(getContext(), hotelId, hotelName, onlyShowExclusive, isRecommend, "1");
            }
        });
        adapter.register(HotelDetailHallItem.class, hallAdapter);
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        listLayoutManager = new HLLinearLayoutManager(getActivityContext());
        return listLayoutManager;
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    private void requestDetail() {
        // hotelId is appended to the URL path and also sent as the "id" field.
        final HLRequestParamsEntity mParamsEntity = new HLRequestParamsEntity()
                .addUrlPart(hotelId)
                .add("id", hotelId)
                .build();
        // setListener(this) routes the callbacks for this request, tagged REQUEST_DATA, back to
        // this activity.
        final HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketForeignHotelV2Url)
                .setTag(REQUEST_DATA)
                .setResponseClass(AbroadHotelDetailBean.class)
                .setParams(mParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, requestCode, errorMsg, baseHaloBean);
        // Only the REQUEST_DATA tag is handled here; other tags fall through unchanged.
        switch (url) {
            case REQUEST_DATA:
                // Runs before the branch, so the dialog and loading state end on both success and
                // failure.
                dismissTransparentDialog();
                showContent();
                // baseHaloBean is dereferenced, so it must be non-null. The cast below relies on
                // setResponseClass(AbroadHotelDetailBean.class).
                if ("1".equals(baseHaloBean.iRet)) {
                    AbroadHotelDetailBean mAbroadHotelDetailBean = (AbroadHotelDetailBean) baseHaloBean;
                    bindDetail(mAbroadHotelDetailBean);
                } else {
                    // On a non-"1" result the list is left as it was, and the server's info text
                    // is shown as a toast.
                    showErrorToast(requestCode, errorMsg);
                    finishLoadMoreDelayed(false);
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRequestError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onRequestError(url, requestCode, errorMsg, baseHaloBean);

    }

    /**
     * A null bean or null data clears the rows and shows the empty view. Otherwise the rows are
     * rebuilt in a fixed order: header, rooms, halls, banquet, cases, nearby hotels, end marker. A
     * section is added only when its data is present.
     */
    public final void bindDetail(AbroadHotelDetailBean mAbroadHotelDetailBean) {
        if (mAbroadHotelDetailBean == null || mAbroadHotelDetailBean.data==null) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search,R.string.no_data);
            resetItems();
            startRefresh();
            notifyAdapter();
            return;
        }

        resetItems();

        hotelName = mAbroadHotelDetailBean.data.name;
        onlyShowExclusive = mAbroadHotelDetailBean.data.is_only_show_exclusive;
        isRecommend = mAbroadHotelDetailBean.data.is_recommend;

        // Starts with the plain name and, when an English name exists, switches to
        // "name(english)"; for example "A" and "B" give "A(B)". The section items below build
        // hotel_name the same way.
        hallAdapter.setCityName(hotelName);
        if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.english_name)) {
            hallAdapter.setCityName(mAbroadHotelDetailBean.data.name + "(" + mAbroadHotelDetailBean.data.english_name + ")");
        }
        hallAdapter.setSource(hotelId);
        // Replaces the server value before the header row is added, so a launch without
        // "min_price" leaves it null.
        mAbroadHotelDetailBean.data.min_price = minPrice;
        appendItem(mAbroadHotelDetailBean.data);

        // Added when either the check-in/out description or the room list is present, so the
        // section can appear with an empty list.
        if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.check_in_out_time_description) || !CollectionUtils.isEmpty(mAbroadHotelDetailBean.data.room_list)) {
            HotelDetailTypeItem detailTypeItem = new HotelDetailTypeItem();
            detailTypeItem.type = "room";
            detailTypeItem.title = ResourceUtil.getStringValue(R.string.Hotel_room_types);
            detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name;
            if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.english_name)) {
                detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name + "(" + mAbroadHotelDetailBean.data.english_name + ")";
            }
            detailTypeItem.hotel_id = mAbroadHotelDetailBean.data.id;
            detailTypeItem.check_in_time = mAbroadHotelDetailBean.data.check_in_time;
            detailTypeItem.check_out_time = mAbroadHotelDetailBean.data.check_out_time;
            detailTypeItem.list = mAbroadHotelDetailBean.data.room_list;
            appendItem(detailTypeItem);
        }

        // Each hall entry becomes its own row rendered by hallAdapter.
        appendItems(mAbroadHotelDetailBean.data.hall_list);

        // Added when either the capacity text or the dinner list is present. The text is wrapped
        // in parentheses as sub_title; for example "120" becomes "(120)".
        if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.galleryful_info) || !CollectionUtils.isEmpty(mAbroadHotelDetailBean.data.dinner_list)) {
            HotelDetailTypeItem detailTypeItem = new HotelDetailTypeItem();
            detailTypeItem.type = "dinner";
            detailTypeItem.title = ResourceUtil.getStringValue(R.string.Banquet_venue);
            detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name;
            if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.english_name)) {
                detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name + "(" + mAbroadHotelDetailBean.data.english_name + ")";
            }
            detailTypeItem.hotel_id = mAbroadHotelDetailBean.data.id;
            if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.galleryful_info)) {
                detailTypeItem.sub_title = "(" + mAbroadHotelDetailBean.data.galleryful_info + ")";
            }
            detailTypeItem.list = mAbroadHotelDetailBean.data.dinner_list;
            appendItem(detailTypeItem);
        }

        if (!CollectionUtils.isEmpty(mAbroadHotelDetailBean.data.case_list)) {
            HotelDetailTypeItem detailTypeItem = new HotelDetailTypeItem();
            detailTypeItem.type = "case";
            detailTypeItem.title = ResourceUtil.getStringValue(R.string.Previous_hotel_cases);
            detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name;
            if (!TextUtils.isEmpty(mAbroadHotelDetailBean.data.english_name)) {
                detailTypeItem.hotel_name = mAbroadHotelDetailBean.data.name + "(" + mAbroadHotelDetailBean.data.english_name + ")";
            }
            detailTypeItem.hotel_id = mAbroadHotelDetailBean.data.id;
            detailTypeItem.case_list = mAbroadHotelDetailBean.data.case_list;
            appendItem(detailTypeItem);
        }

        // Unlike the other sections, this one sets no hotel name or id, only the nearby list.
        if (!CollectionUtils.isEmpty(mAbroadHotelDetailBean.data.around_hotels)) {
            HotelDetailTypeItem detailTypeItem = new HotelDetailTypeItem();
            detailTypeItem.type = "hotel";
            detailTypeItem.title = ResourceUtil.getStringValue(R.string.Nearby_hotel_recommendations);
            detailTypeItem.around_hotels = mAbroadHotelDetailBean.data.around_hotels;
            appendItem(detailTypeItem);
        }

        // The end marker is always the last row after a successful bind.
        ListEndItem listEndItem = new ListEndItem();
        appendItem(listEndItem);

        startRefresh();
        finishLoadMoreImmediately();
        notifyAdapter();
    }

    private void onContentScrolled() {
        // Alpha is |top of row 0| / barHeight; with barHeight 204 and top -102 it is 0.5. Once row
        // 0 scrolls out of view, the title bar keeps its last alpha.
        if (listLayoutManager.findFirstVisibleItemPosition() == 0) {
            //第一项
            final View firstView = listLayoutManager.findViewByPosition(0);
            int absTop = Math.abs(firstView.getTop());
            float alpha = absTop * 1.0f / barHeight;
            Logger.log("onScroll", " barHeight " + barHeight + " alpha " + alpha);
            topTitleLayout.setAlpha(alpha);
        }
    }

}
