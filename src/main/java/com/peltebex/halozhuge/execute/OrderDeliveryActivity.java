/*
 * Shows the image delivery entries for one product, given as a ClothesDetailData extra, in a
 * single unpaged list. requestList sends the product id, and onNetworkError passes a successful
 * reply to showList. showList flattens each group's entries into the list and marks each entry new
 * or not by comparing its new_file_ids with the value stored in ImageDeliveryReadCache. It then
 * saves the cache, appends an end item and scrolls to the top.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.halozhuge.manager.ImageDeliveryReadCache;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesDetailData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import http.HttpRequest;

import java.util.Map;

import app.adapter2.PlanMonthOrderAdapter;

import listend.ListEndAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

/**
 * 订单交片
 */
public class OrderDeliveryActivity extends HaloBaseRecyclerActivity {

    /**
     * Intent key for the ClothesDetailData, which is read back with getSerializableExtra.
     */
    public static final String DETAIL_DATA = "detail_data";
    public static final String REQUEST_DATA = "request_data";
    public ClothesDetailData clothesDetail;

    /**
     * Launches through ActivityNavigator rather than startActivity directly.
     */
    public static void start(Context mContext, ClothesDetailData row) {
        Intent i = new Intent(mContext, OrderDeliveryActivity.class);
        i.putExtra(DETAIL_DATA, row);
        ActivityNavigator.startLoginCheckedActivity(mContext, i, false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestList();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        stateLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.f4f5f7));
        // Without detail data the title keeps its default and requestList sends nothing.
        clothesDetail = (ClothesDetailData) getIntent().getSerializableExtra(DETAIL_DATA);
        if (clothesDetail != null) {
            setCenterTitle("《" + clothesDetail.name + "》的影像");
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The whole list arrives in one reply, so load-more is turned off and onLoadMore does
        // nothing.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onNetworkError(String type, int flag, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, flag, error, baseHaloBean);
        switch (type) {
            case REQUEST_DATA:
                showContent();
                // On failure only a toast is shown; rows already on screen stay as they were.
                if ("1".equals(baseHaloBean.iRet)) {
                    showList((PlanOrderBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(PlanMonthOrderItem.class, new PlanMonthOrderAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    public final void requestList() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        // The params entity is built before this check, but it is only sent when a product id is
        // available.
        if (clothesDetail == null) return;
        requestParamsEntity.add("product_id", clothesDetail.id);

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerCompeteFileUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(PlanOrderBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    public final void showList(PlanOrderBean listData) {
        // A reply can arrive after the screen is destroyed; touching views then is skipped.
        if (getCurrentActivity() == null || getCurrentActivity().isDestroyed()) return;

        if (listData == null || listData.data == null || CollectionUtils.isEmpty(listData.data.list)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        // Each reply holds the full list, so old rows are cleared before rebuilding.
        resetItems();
        PlanMonthOrderItem item;
        // Maps an entry id to the new_file_ids value stored for it.
        Map<String, String> readImageMap = ImageDeliveryReadCache.getReadImageDeliveryMap();
        for (PlanOrderItem planOrderItem : listData.data.list) {
            for (int i = 0; i < planOrderItem.list.size(); i++) {
                item = planOrderItem.list.get(i);
                // An id not yet in the map is stored and counted as not new. A matching value also
                // counts as not new, and a different value marks the entry new. For example, if
                // "3,4" is stored and the entry now has "3,4,5", is_new is true. The map is
                // written only for ids not yet present, so a changed entry keeps being compared
                // with the value first stored.
                if (readImageMap.get(item.id) == null) {
                    readImageMap.put(item.id, item.new_file_ids);
                    item.is_new = false;
                } else if (readImageMap.get(item.id).equals(item.new_file_ids)) {
                    item.is_new = false;
                } else {
                    item.is_new = true;
                }
                appendItem(item);
            }
        }
        // Written once after the loop so the first-seen ids stored above persist.
        ImageDeliveryReadCache.saveReadImageDeliveryMap(readImageMap);
        startRefresh();
        //存在列表完毕，添加完毕item
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        // The full list is already shown, so the end item is always added.
        addEndItem(listEndItem);
        notifyAdapter();
        // Returns the view to the top after a reload.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }
}
