/*
 * Lists guest photo cases for one hotel, or for a destination service when the "type" extra is
 * "service". start or startWithType put the id, name and optional type into the intent, and
 * onAdapterReady reads them back and registers the row adapter. loadData and pull-to-refresh both
 * call requestPhotos, and the answer comes back through onNetworkError into showPhotos. Load-more
 * is switched off, so every answer replaces the whole list.
 */
package com.peltebex.halozhuge.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hotel.adapter.HotelGuestPhotosAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.hotel.bean.HotelGuestPhotosBean;
import com.peltebex.halozhuge.hotel.bean.HotelGuestPhotosItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

public class HotelGuestPhotosListActivity extends HaloBaseRecyclerActivity {
    public String hotelId;
    /**
     * Filled from the intent in onAdapterReady and also passed to the screen opened from a tapped
     * row.
     */
    public String hotelName = "";
    /**
     * "service" switches requestPhotos to the destination service URL; it is null when started
     * through start(), which selects the hotel URL.
     */
    public String type = "";
    /**
     * Used as the request tag, not as an intent extra; onNetworkError matches on it.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public static final String EXTRA_HOTEL_ID = "hotel_id";
    public static final String EXTRA_HOTEL_NAME = "hotel_name";

    public TextView titleText;
    public LinearLayout contentLayout;
    public ImageView backButton;
    public View statusBarView;

    public static void start(Context context, String hotelId, String hotelName) {
        Intent it = new Intent(context, HotelGuestPhotosListActivity.class);
        it.putExtra(EXTRA_HOTEL_ID, hotelId);
        it.putExtra(EXTRA_HOTEL_NAME, hotelName);
        context.startActivity(it);
        // The slide transition is applied only when the caller is an Activity, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void startWithType(Context context, String hotelId, String hotelName, String type) {
        Intent it = new Intent(context, HotelGuestPhotosListActivity.class);
        it.putExtra(EXTRA_HOTEL_ID, hotelId);
        it.putExtra(EXTRA_HOTEL_NAME, hotelName);
        it.putExtra("type", type);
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
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }

    /**
     * Left empty because bindViews disables load-more on the refresh layout.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestPhotos(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        this.titleText = this.findViewById(R.id.tv_title);
        this.backButton = this.findViewById(R.id.iv_back);
        this.statusBarView = this.findViewById(R.id.view_status_bar);
        this.statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        titleText.setText(hotelName);
        this.contentLayout = findViewById(R.id.ll_main);
        this.contentLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
        // Together with the empty onLoadMore, this leaves pull-to-refresh as the only way to
        // request again.
        this.refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        requestPhotos(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Extras are read here, before the adapter is registered, so hotelName is set for the row
        // click handler.
        if (getIntent() != null) {
            this.hotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
            this.hotelName = getIntent().getStringExtra(EXTRA_HOTEL_NAME);
            this.type = getIntent().getStringExtra("type");
        }
        adapter.register(HotelGuestPhotosItem.class, new HotelGuestPhotosAdapter()
                .setOnItemClickListener(new Callback<HotelGuestPhotosItem>() {
                    @Override
                    public void onResult(HotelGuestPhotosItem item) {
                        // Opens HotelPlanImageVideoActivity with the tapped item and the hotel
                        // name.
                        HotelPlanImageVideoActivity.start(HotelGuestPhotosListActivity.this, item, hotelName);
                    }
                }));
    }

    @Override
    public void initListener() {
        super.initListener();
        this.backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    private void requestPhotos(boolean refresh) {
        // URL parts are the hotel id then "cases" on the base URL chosen next; e.g. type "service"
        // uses marketDestinationServiceV2Url, while null or any other value uses marketHotelV2Url.
        // The refresh flag does not change the request.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(this.hotelId).addUrlPart("cases").build();
        String apiUrl = "service".equals(this.type) ? AppConfig.marketDestinationServiceV2Url : AppConfig.marketHotelV2Url;
        RequestBuilder2 builder = new RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(apiUrl)
                .setTag(EXTRA_REQUEST_DATA)
                .setResultClass(HotelGuestPhotosBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int iAction, String strMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, iAction, strMsg, baseHaloBean);
        switch (tag) {
            case EXTRA_REQUEST_DATA:
                // The dialog and loading state are cleared before iRet is checked, so on failure
                // the current rows stay and only the server's info is toasted.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showPhotos((HotelGuestPhotosBean) baseHaloBean);
                } else {
                    // The toast uses the application instance as its context.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * A null bean or empty data shows the no-data state and returns before resetItems, so the
     * current rows are not cleared in that case.
     */
    public final void showPhotos(HotelGuestPhotosBean dataBean) {
        if (dataBean == null || CollectionUtils.isEmpty(dataBean.data)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            showEmptyLayout2();
            return;
        }
        hideEndLayout();
        resetItems(); // each answer holds the whole list, so it replaces the rows
        appendItems(dataBean.data);
        showEmptyLayout2();
        notifyAdapter();
    }
}
