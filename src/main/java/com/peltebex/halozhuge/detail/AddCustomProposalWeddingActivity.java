/*
 * Shows wedding places grouped by type so the user can pick some, optionally filtered by hotel,
 * and posts the chosen places on an EventBus when they confirm. The launch method puts the type
 * tag, the current selection and the grouped places into the Intent. onAdapterReady reads these
 * extras into fields and registers the row binders, and loadData rebuilds the rows from those
 * fields. Tapping a place flips its flag and rebuilds selectedPlaces from every group. Choosing a
 * hotel sets hotelId and calls loadData again, so the same group lists are shown again with a
 * filter applied.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.bean.WeddingPlaceList;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;

import app.config4.AppConfig;

import app.binder.ProposalWeddingPlaceBinder;
import app.binder.ProposalWeddingPlaceTypeV2Binder;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCustomProposalWeddingActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag given to the customer request so onNetworkError can pick out its reply.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public ImageView backButton;
    public LinearLayout hotelLayout;
    public TextView hotelTitleView;
    public View statusBarView;
    public TextView addButton;
    public FrameLayout exportLayout;

    /**
     * Type tag copied from the "is_case" extra and sent back unchanged inside the posted
     * WeddingPlaceList.
     */
    public String caseType;
    /**
     * Picker position to preselect. It is worked out again on each hotel tap and starts at 0,
     * which is the show-all option.
     */
    public int selectedHotelIndex;
    /**
     * Hotel filter used by loadData. An empty or null value shows all places, and any other value
     * keeps only places whose hotel_id is equal to it.
     */
    public String hotelId;

    /**
     * The places currently marked selected. The click handler clears and refills this same list,
     * so the caller's list object is the one that gets posted.
     */
    public List<ProposalWeddingPlaceItem> selectedPlaces;
    public List<ProposalWeddingPlaceItemTypeV2> placeTypes;
    /**
     * Total number of places across all groups, ignoring the hotel filter. It is used by the add
     * button's minimum-selection rule.
     */
    public int placeCount;
    public List<CommonData> hotelOptions = new ArrayList<>();

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_custom_add);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the placeholder view to the real status bar height, because the base class is told
        // not to add its own placeholder.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        addButton = findViewById(R.id.tv_add);
        exportLayout = findViewById(R.id.fl_export);
        hotelLayout = findViewById(R.id.ll_hotel);
        hotelTitleView = findViewById(R.id.tv_hotel_title);

        // Hotel filter options: display name and hotel id ("" shows all)
        hotelOptions.add(new CommonData(0L, "全部", ""));
        hotelOptions.add(new CommonData(0L, "四季金巴兰酒店", "1936"));
        hotelOptions.add(new CommonData(0L, "瑞吉度假酒店", "1937"));
        hotelOptions.add(new CommonData(0L, "巴厘岛丽思卡尔顿度假村", "1938"));
        hotelOptions.add(new CommonData(0L, "巴厘岛凯宾斯基", "1939"));
        hotelOptions.add(new CommonData(0L, "阿丽拉别墅", "1940"));
        hotelOptions.add(new CommonData(0L, "康莱德酒店", "1941"));
        hotelOptions.add(new CommonData(0L, "宝格丽度假别墅酒店", "1942"));
        hotelOptions.add(new CommonData(0L, "卓美亚酒店", "1951"));
        hotelOptions.add(new CommonData(0L, "乌鲁瓦图六善酒店", "1953"));
        hotelOptions.add(new CommonData(0L, "穆丽雅度假村", "1963"));
        hotelOptions.add(new CommonData(0L, "艾吉边缘别墅", "1964"));
        hotelOptions.add(new CommonData(0L, "曼达帕丽思卡尔顿酒店", "1974"));
        hotelOptions.add(new CommonData(0L, "阿雅娜度假村", "2001"));
        hotelOptions.add(new CommonData(0L, "巴厘岛乌加山尤马纳度假酒店(原悦榕庄)", "2053"));
        hotelOptions.add(new CommonData(0L, "海滩Spa酒店", "2055"));
        hotelOptions.add(new CommonData(0L, "皇家桑川豪华海滩别墅", "2061"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // At least two places must stay selected when two or more are available
                if (selectedPlaces.size() < 2 && placeCount >= 2) {
                    ToastUtil.showToastWithoutContext("场地选择不能少于2个");
                } else {
                    EventBus.getDefault().post(new WeddingPlaceList(caseType, selectedPlaces, placeTypes));
                    finish();
                }
            }
        });

        hotelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Finds the option whose name matches the title shown now, so the picker opens on
                // the current hotel. If no name matches, the previous index is kept.
                for (int i = 0; i < hotelOptions.size(); i++) {
                    if (TextUtils.equals(hotelTitleView.getText().toString(), hotelOptions.get(i).getName())) {
                        selectedHotelIndex = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option,
                        "", hotelOptions, selectedHotelIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                // Taking the option's value as hotelId means the first option's ""
                                // clears the filter when loadData runs.
                                hotelId = hotelOptions.get(option1).getValue();
                                hotelTitleView.setText(hotelOptions.get(option1).getName());
                                loadData();
                            }
                        }, null);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

        // Everything the screen shows comes from these extras, which launch puts in. No request is
        // made here.
        if (getIntent() != null) {
            caseType = getIntent().getStringExtra("is_case");
            selectedPlaces = (List<ProposalWeddingPlaceItem>) getIntent().getSerializableExtra("data");
            placeTypes = (List<ProposalWeddingPlaceItemTypeV2>) getIntent().getSerializableExtra("dataType");
        }

        adapter.register(ProposalWeddingPlaceItemTypeV2.class, new ProposalWeddingPlaceTypeV2Binder());
        adapter.register(ProposalWeddingPlaceItem.class, new ProposalWeddingPlaceBinder().setClickListener(new ProposalWeddingPlaceBinder.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(ProposalWeddingPlaceItem item) {
                // Relies on loadData having copied each group's title into item.type_title. The
                // flag flips only when the item's type_title matches a group's title.
                for (ProposalWeddingPlaceItemTypeV2 proposalWeddingPlaceTypeV2Item : placeTypes) {
                    if (TextUtils.equals(proposalWeddingPlaceTypeV2Item.title, item.type_title)) {
                        item.is_selected = !item.is_selected;
                    }
                }
                notifyAdapter();

                // Rebuilds the selection from scratch across all groups, including places hidden
                // by the hotel filter. This keeps selectedPlaces in step with the flags in place
                // of updating it item by item.
                selectedPlaces.clear();
                for (ProposalWeddingPlaceItemTypeV2 proposalWeddingPlaceTypeV2Item : placeTypes) {
                    for (ProposalWeddingPlaceItem proposalWeddingPlaceItem : proposalWeddingPlaceTypeV2Item.list) {
                        if (proposalWeddingPlaceItem.is_selected) {
                            selectedPlaces.add(proposalWeddingPlaceItem);
                        }
                    }
                }

                // The button is enabled whenever at least one place is selected. The two-place
                // minimum is checked only when the button is tapped.
                if (CollectionUtils.isEmpty(selectedPlaces)) {
                    addButton.setEnabled(false);
                    addButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                } else {
                    addButton.setEnabled(true);
                    addButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                }

            }
        }));

    }

    @Override
    public void loadData() {
        super.loadData();

        // With no groups, the list and its add button are hidden and the empty state is shown.
        if (CollectionUtils.isEmpty(placeTypes)) {
            exportLayout.setVisibility(View.GONE);
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        } else {
            addButton.setText("添加场地");
            exportLayout.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty(selectedPlaces)) {
                addButton.setEnabled(false);
                addButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            } else {
                addButton.setEnabled(true);
                addButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            }
            // Clears the rows first, because loadData runs again each time a hotel is chosen and
            // the rows are appended afresh.
            resetItems();
            // Flag the last place of the last group
            ProposalWeddingPlaceItemTypeV2 proposalWeddingPlaceTypeV2Item = placeTypes.get(placeTypes.size() - 1);
            if (!CollectionUtils.isEmpty(proposalWeddingPlaceTypeV2Item.list)) {
                // The flag is put on the last place of the last group even when the hotel filter
                // hides that place.
                proposalWeddingPlaceTypeV2Item.list.get(proposalWeddingPlaceTypeV2Item.list.size() - 1).is_show_bottom = "1";
            }

            // Reset before counting so that a repeated call does not add to the total from the
            // last call.
            placeCount = 0;
            for (ProposalWeddingPlaceItemTypeV2 typeItem : placeTypes) {
                placeCount += typeItem.list.size();
                // The group header row is appended even if the hotel filter leaves none of its
                // places.
                appendItem(typeItem);
                for (ProposalWeddingPlaceItem proposalWeddingPlaceItem : typeItem.list) {
                    proposalWeddingPlaceItem.type_title = typeItem.title;
                }

                if (!CollectionUtils.isEmpty(selectedPlaces)) {
                    for (ProposalWeddingPlaceItem selectedPlace : selectedPlaces) {
                        for (ProposalWeddingPlaceItem proposalWeddingPlaceItem : typeItem.list) {
                            // Restores the selection by matching on id, so items in the passed
                            // list mark the equal items in the group lists as selected. Flags are
                            // only ever set here, never cleared.
                            if (TextUtils.equals(selectedPlace.id, proposalWeddingPlaceItem.id)) {
                                proposalWeddingPlaceItem.is_selected = true;
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(hotelId)) {
                    appendItems(typeItem.list);
                } else {
                    for (int i = 0; i < typeItem.list.size(); i++) {
                        if (TextUtils.equals(hotelId, typeItem.list.get(i).hotel_id)) {
                            appendItem(typeItem.list.get(i));
                        }
                    }
                }

            }
            // The adapter is refreshed once, after all groups have been appended.
            notifyAdapter();
            finishLoadMoreImmediately();
        }
    }

    @Override
    public void onNetworkError(String tag, int iErrCode, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(tag, iErrCode, msg, baseBean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showContent();
                // An iRet of "1" is treated as a usable reply and rendered. Any other value shows
                // the server's info text as a toast.
                if ("1".equals(baseBean.iRet)) {
                    SearchCustomerBean searchCustomerBean = (SearchCustomerBean) baseBean;
                    showCustomers(searchCustomerBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    private void showCustomers(SearchCustomerBean searchCustomerBean) {
        // A null bean, null data or empty list all lead to the empty state, not to a cleared list.
        if (searchCustomerBean != null && searchCustomerBean.data != null && !CollectionUtils.isEmpty(searchCustomerBean.data.list)) {
            resetItems();
            appendItems(searchCustomerBean.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    private void requestCustomers() {
        // Builds a request with an empty chance_id that targets the hotel proposal URL. Its reply
        // comes back through onNetworkError under REQUEST_DATA_KEY.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", "")
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(0x7d1)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResultClass(SearchCustomerBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), requestBuilder);
    }

    /**
     * Both lists are cast to Serializable for the Intent extras, so the List objects passed in
     * must themselves be serializable. The screen is started for result with request code 100 and
     * slides in from the right.
     */
    public static void launch(Activity activity, String type, List<ProposalWeddingPlaceItem> placeList, List<ProposalWeddingPlaceItemTypeV2> placeTypeList) {
        Intent intent = new Intent(activity, AddCustomProposalWeddingActivity.class);
        intent.putExtra("is_case", type);
        intent.putExtra("data", (Serializable) placeList);
        intent.putExtra("dataType", (Serializable) placeTypeList);
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
