/*
 * Shows one province's foreign hotel list, fetched from the server and then filtered and sorted on
 * the device. requestData sends the province, and the response tagged REQUEST_DATA is handled in
 * onNetworkError, which passes a bean with iRet "1" to bindHotelData. bindHotelData stores the
 * full list in hotelItems and rebuilds the region and type picker options from it. filterHotels
 * then sorts hotelItems by order_num, keeps the items that match selectedRegion and selectedType,
 * and showHotels puts that result in the recycler. The pickers and the sales toggle, wired in
 * onResumeView, change this shared state and call filterHotels again without sending a new
 * request.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBean;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import me.drakeet.multitype.MultiTypeAdapter;
import abroad.hotel.adapter.AbroadHotelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AbroadHotelListActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag set on the list request and matched in onNetworkError to pick out its response.
     */
    public static final String REQUEST_DATA = "request_data";
    public LinearLayout regionLayout;
    public TextView regionText;
    public LinearLayout typeLayout;
    public TextView typeText;
    public LinearLayout salesVolumeLayout;
    public TextView salesVolumeText;
    public ImageView salesVolumeIcon;

    public String title;
    /**
     * Read from the launch intent in bindViews; it is the only request parameter and is also
     * passed to the search screen.
     */
    public String province;

    /**
     * Rebuilt by bindHotelData: index 0 is "All" with an empty value, followed by each distinct
     * area_alias in first-seen order.
     */
    public List<CommonData> regionOptions = new ArrayList<>();
    /**
     * "1" sorts by order_num descending; any other value (the toggle uses "-1") sorts ascending.
     */
    public String sortOrder = "1";
    /**
     * Empty means no region filter; set from the chosen picker option's value.
     */
    public String selectedRegion = "";
    public List<CommonData> typeOptions = new ArrayList<>();
    public String selectedType = "";
    /**
     * Full server list, kept unfiltered so filters and sort can be reapplied locally; only
     * filtered copies reach the adapter.
     */
    public List<AbroadHotelItem> hotelItems = new ArrayList<>();

    @Override
    public void onRequestError(String type, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestError(type, code, msg, baseHaloBean);
    }

    @Override
    public void onNetworkError(String type, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, requestCode, errorMsg, baseHaloBean);
        switch (type) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // Only iRet "1" binds data; any other code stops load-more and toasts the server's
                // info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    bindHotelData((AbroadHotelBean) baseHaloBean);
                } else {
                    finishLoadMoreDelayed(false);
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    public final void filterHotels() {
        // Sorts hotelItems in place, so the filtered list below inherits this order. Example:
        // order_num 5, 9, 2 with sortOrder "1" gives 9, 5, 2.
        Collections.sort(hotelItems, new Comparator<AbroadHotelItem>() {
            @Override
            public int compare(AbroadHotelItem o1, AbroadHotelItem o2) {
                int sort;
                if ("1".equals(sortOrder)) {
                    sort = o2.order_num - o1.order_num;
                } else {
                    sort = o1.order_num - o2.order_num;
                }
                return sort;
            }
        });
        // An empty region or type selection matches every item
        List<AbroadHotelItem> list = new ArrayList<>();
        // If both selections are empty, every item is kept; if one is set, only that one is
        // matched; if both are set, both must match. Example: region "X" with an empty type keeps
        // items whose area_alias is "X", whatever their hall_types.
        for (int i = 0; i < hotelItems.size(); i++) {
            if (TextUtils.isEmpty(selectedRegion) && TextUtils.isEmpty(selectedType)) {
                list.add(hotelItems.get(i));
            } else if (TextUtils.isEmpty(selectedRegion) || TextUtils.isEmpty(selectedType)) {
                if (!TextUtils.isEmpty(selectedRegion) && TextUtils.equals(selectedRegion, hotelItems.get(i).area_alias)) {
                    list.add(hotelItems.get(i));
                } else if (!TextUtils.isEmpty(selectedType) && hotelItems.get(i).hall_types.contains(selectedType)) {
                    list.add(hotelItems.get(i));
                }
            } else {
                if (TextUtils.equals(selectedRegion, hotelItems.get(i).area_alias) && hotelItems.get(i).hall_types.contains(selectedType)) {
                    list.add(hotelItems.get(i));
                }
            }
        }
        showHotels(list);
    }

    public final void bindHotelData(AbroadHotelBean abroadHotelBean) {
        // A missing or empty response shows the empty state and clears the adapter items, leaving
        // the picker options as they were.
        if (abroadHotelBean == null || abroadHotelBean.data == null || CollectionUtils.isEmpty(abroadHotelBean.data.list)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            resetItems();
            startRefresh();
            notifyAdapter();
            return;
        }
        // Replaces the previous list wholesale rather than appending to it.
        hotelItems.clear();
        hotelItems.addAll(abroadHotelBean.data.list);
        List<String> rawRegionList = new ArrayList<>();
        List<String> rawTypeList = new ArrayList<>();

        regionOptions.clear();
        typeOptions.clear();

        // The contains checks keep each area_alias and hall type once, in the order first seen.
        for (int i = 0; i < hotelItems.size(); i++) {
            if (!rawRegionList.contains(hotelItems.get(i).area_alias)) {
                rawRegionList.add(hotelItems.get(i).area_alias);
            }
            for (int j = 0; j < hotelItems.get(i).hall_types.size(); j++) {
                if (!rawTypeList.contains(hotelItems.get(i).hall_types.get(j))) {
                    rawTypeList.add(hotelItems.get(i).hall_types.get(j));
                }
            }
        }

        // Example: areas A, B, A give options All(0, ""), A(1, "A"), B(2, "B"); the empty value on
        // All is what lets picking it clear the filter.
        regionOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.All), ""));
        if (!CollectionUtils.isEmpty(rawRegionList)) {
            for (int i = 0; i < rawRegionList.size(); i++) {
                regionOptions.add(new CommonData(i + 1, rawRegionList.get(i), rawRegionList.get(i)));
            }
        }
        typeOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.All), ""));
        if (!CollectionUtils.isEmpty(rawTypeList)) {
            for (int i = 0; i < rawTypeList.size(); i++) {
                typeOptions.add(new CommonData(i + 1, rawTypeList.get(i), rawTypeList.get(i)));
            }
        }

        // Selections are not reset here, so after a refresh the user's current filters and sort
        // apply to the new data.
        filterHotels();
    }

    public final void showHotels(List<AbroadHotelItem> items) {
        // An empty filtered result switches to the empty state but leaves the adapter's items in
        // place.
        if (CollectionUtils.isEmpty(items)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            showContent();
            // Reset before append, so each call replaces the shown items; the end footer is added
            // after them and load-more is finished.
            resetItems();
            appendItems(items);
            startRefresh();
            ListEndItem endItem = new ListEndItem();
            setEndItemData(endItem);
            addEndItemAfterLayout(endItem);
            finishLoadMoreImmediately();
            notifyAdapter();
        }
    }

    @Override
    public void onLoadMore() {
        // Refetches the whole list, because the request carries no paging parameter.
        requestData(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the response reaches onNetworkError, which calls
        // showContent.
        showLoading();
        requestData(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The whole list arrives in one response, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            province = getIntent().getStringExtra("province");
        }
        setCenterTitle(title + "数据库");
        regionLayout = (LinearLayout) findViewById(R.id.ll_region);
        regionText = (TextView) findViewById(R.id.tv_region);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        salesVolumeLayout = (LinearLayout) findViewById(R.id.ll_sales_volume);
        salesVolumeText = (TextView) findViewById(R.id.tv_sales_volume);
        salesVolumeIcon = (ImageView) findViewById(R.id.iv_sales_volume);

        topBarRightImage.setVisibility(View.VISIBLE);
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The search screen is opened for the same province.
                SearchAbroadHotelActivity.start(getActivityContext(), province);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Tapping an item opens its detail screen with the item's name, id and min_price.
        adapter.register(AbroadHotelItem.class, new AbroadHotelAdapter(new Callback() {
            @Override
            public void onResult(Object object) {
                AbroadHotelItem item = (AbroadHotelItem) object;
                AbroadHotelDetailActivity.launch(getActivityContext(), item.name, item.id, item.min_price);
            }
        }));
        // Renders the footer that showHotels appends after the hotel items.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        // Listeners are set again on every resume, replacing the previous ones.
        regionLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the option whose name equals the current label; a placeholder label
                // matches no option, so position 0 (All) stays selected, and a later match
                // overwrites an earlier one.
                int selectedPosition = 0;
                for (int i = 0; i < regionOptions.size(); i++) {
                    if (TextUtils.equals(regionText.getText().toString(), regionOptions.get(i).getName())) {
                        selectedPosition = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", regionOptions, selectedPosition, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Picking index 0 gives an empty value, which restores the placeholder
                        // label and clears the region filter.
                        selectedRegion = regionOptions.get(options1).getValue();
                        if (TextUtils.isEmpty(selectedRegion)) {
                            regionText.setText(ResourceUtil.getStringValue(R.string.Filter_by_Region));
                        } else {
                            regionText.setText(regionOptions.get(options1).getName());
                        }
                        filterHotels();
                    }
                }, null);
            }
        });

        typeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int selectedPosition = 0;
                for (int i = 0; i < typeOptions.size(); i++) {
                    if (TextUtils.equals(typeText.getText().toString(), typeOptions.get(i).getName())) {
                        selectedPosition = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", typeOptions, selectedPosition, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Same flow as the region picker: an empty value clears the type filter
                        // and restores its placeholder.
                        selectedType = typeOptions.get(options1).getValue();
                        if (TextUtils.isEmpty(selectedType)) {
                            typeText.setText(ResourceUtil.getStringValue(R.string.Filter_by_type));
                        } else {
                            typeText.setText(typeOptions.get(options1).getName());
                        }
                        filterHotels();
                    }
                }, null);
            }
        });

        salesVolumeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switches between "1" and "-1", changes the icon to show the direction, then
                // re-sorts and re-filters locally without a request.
                if ("1".equals(sortOrder)) {
                    sortOrder = "-1";
                    salesVolumeIcon.setImageResource(R.drawable.plan_screen_ico_packup);
                } else {
                    sortOrder = "1";
                    salesVolumeIcon.setImageResource(R.drawable.plan_screen_ico);
                }
                filterHotels();
            }
        });

    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abraod_hotel_list);
    }

    /**
     * The response comes back with tag REQUEST_DATA and request code 2001, parsed as
     * AbroadHotelBean; this activity is the callback.
     */
    private void requestData(boolean showDialog) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("province", province)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2().setCallback(this).setRequestCode(2001).setUrl(AppConfig.marketForeignHotelsUrl).setTag(REQUEST_DATA).setBeanClass(AbroadHotelBean.class).setParams(params);
        ApiRequestHelper.sendRequest(getContext(), rb);
    }

    /**
     * The title and province extras set here are read back in bindViews; a slide transition is
     * applied only when the context is an Activity.
     */
    public static void start(Context context, String title, String province) {
        Intent intent = new Intent(context, AbroadHotelListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("province", province);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
