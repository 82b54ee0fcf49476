/*
 * Shows a paged statistics list grouped under date titles and fetched from one of two endpoints,
 * chosen by `type`. `setupAdapter` reads the arguments and maps `period` to "month" or "year"
 * before registering the binders. `loadData()`, `onRefresh`, `loadMoreData` and `onChangeEvent`
 * each send a request tagged `REQUEST_TAG`. `onRequestResult` updates `currentPage` and hands the
 * bean to `showData`, which uses `refreshing` and `lastDate` to join a date group that is split
 * across two pages under one title. A `ChooseChangeEvent` replaces the channel and user filters
 * and reloads the first page, and the stored role_type is cleared on destroy.
 */
package app.customer.fragment;

import app.adapter.StatisticsDataAdapter;
import app.adapter.StatisticsDataTitleAdapter;
import app.bean.ChooseChangeEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import listend.ListEndAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.bean.StatisticsDataBean;
import com.peltebex.halozhuge.detail.bean.StatisticsDataData;
import com.peltebex.halozhuge.detail.bean.StatisticsDataItem;
import com.peltebex.halozhuge.detail.bean.StatisticsDataTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends BaseListFragment {
    public static final String REQUEST_TAG = "request_data";
    public String type;
    /**
     * After `setupAdapter` this holds "month" when the argument was "0" and "year" for any other
     * value, null included.
     */
    public String period; // month月 year年
    public String key;
    public String value;
    /**
     * Date of the last title group added, compared with the first group of the next page so a
     * group continued across pages gets no second title.
     */
    public String lastDate;


    public String channelId; //商机id
    public String userId;
    public String marketUserId;

    public LinearLayout topFilterLayout;

    /**
     * True after a refresh or filter change and false after `loadMoreData`; `showData` only tries
     * the cross-page merge when it is false.
     */
    public boolean refreshing = true;


    /**
     * The arguments are stored under the keys that `setupAdapter` reads back; the channel id goes
     * under "channel_id".
     */
    public static Fragment newInstance(String type, String period, String key, String value, String chanelid) {
        Fragment fragment = new StatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("period", period);
        bundle.putString("key", key);
        bundle.putString("value", value);
        bundle.putString("channel_id", chanelid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Types "intention" and "contract" use the first URL and send `channelId` as "channel_id". Any
     * other type uses the V2 URL and sends the same `channelId` as "user_uuid". The page is "0" on
     * refresh and `currentPage + 1` otherwise, so after the first page (`currentPage` 1) the next
     * request asks for page 2. brand_id is an empty string when no brand filter is cached.
     */
    private void loadData(boolean isRefresh) {
        String url;
        String marketCodeKey;
        if ("intention".equals(type) || "contract".equals(type)) {
            url = AppConfig.marketTravelStatisticListUrl;
            marketCodeKey = "channel_id";
        } else {
            url = AppConfig.marketTravelPlannerStatisticListV2Url;
            marketCodeKey = "user_uuid";
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("type", type)
                .add("period", period)
                .add(marketCodeKey, channelId)
                .add("user_id", userId)
                .add("market_user_id", marketUserId)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        // role is sent only when a non-empty role_type is stored.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("role_type", ""))) {
            entity.add("role", SpUtil.getInstance().getString("role_type", ""));
        }
        // The extra filter pair from the arguments is added only when `key` is non-empty, and it
        // is sent under that key name.
        if (!TextUtils.isEmpty(key)) {
            entity.add(key, value);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2001)
                .setUrl(url)
                .setTag(REQUEST_TAG)
                .setResponseClass(StatisticsDataBean.class)
                .setParams(entity);
        // The result comes back through `onRequestResult` with `REQUEST_TAG`.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_TAG:
                showLoadingState();
                // iRet "1" is success; any other value shows the server info as a toast and leaves
                // the list unchanged.
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page echoed from the request decides the mode: a first page resets
                    // `currentPage` to 1 and clears the items, and a later page advances
                    // `currentPage` by one, keeping it equal to the last page appended.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showData((StatisticsDataBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
        // Set after the request is sent; `showData` reads it while handling the result.
        refreshing = true;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            period = getArguments().getString("period");
            key = getArguments().getString("key");
            value = getArguments().getString("value");
            channelId = getArguments().getString("channel_id");
            if ("0".equals(period)) {
                period = "month";
            } else {
                period = "year";
            }
        }
        // The binders take `period` and `type`, so the arguments must be read here before they are
        // registered.
        adapter.register(StatisticsDataTitleItem.class, new StatisticsDataTitleAdapter(period));
        adapter.register(StatisticsDataItem.class, new StatisticsDataAdapter(type));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        loadData(false);
    }

    public final void showData(StatisticsDataBean data) {
        // Returns when the activity is gone so that no views are touched after destruction.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // A null bean, null data or empty list shows the empty state instead of items.
        if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.list)) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail
            );
            autoRefresh();
            return;
        }

        // Merge case: while loading more, if this page starts with the same date as the last group
        // shown, that group's items are appended under the existing title. Every later group adds
        // its own title. For example, if the previous page ended at date D and this page holds D
        // then E, D's items are appended and E gets a title plus its items.
        if (!refreshing && !TextUtils.isEmpty(lastDate) && lastDate.equals(data.data.list.get(0).date)) {
            int size = data.data.list.size();
            for (int i = 0; i < size; i++) {
                StatisticsDataTitleItem item = data.data.list.get(i);
                // Updated for each group, so it ends at the date of this page's last group.
                lastDate = item.date;
                if (i == 0) {
                    addItems(item.list);
                } else {
                    addItemCached(item, false);
                    addItems(item.list);
                }
            }
        } else {
            for (StatisticsDataTitleItem item : data.data.list) {
                lastDate = item.date;
                addItemCached(item, false);
                addItems(item.list);
            }
        }



        autoRefresh();

        // Once the shown item count reaches the server total, the end footer is added.
        if (getAllItemCount() >= data.data.total) {
            autoRefreshImmediately();
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemBeforeLayout(listEndItem);
        }

        notifyDataChanged();
    }

    @Override
    public void loadMoreData() {
        loadData(false);
        refreshing = false;
    }

    @Override
    public void initView() {
        super.initView();
        // Needed for `onChangeEvent` to receive events.
        setEventBusEnabled(true);
        topFilterLayout = rootView.findViewById(R.id.ll_top_filter);
        topFilterLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_statistics_data;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChooseChangeEvent event) {
        // The new filters replace the old ones, including nulls, and the list restarts from the
        // first page.
        if (event == null) {
            return;
        }
        channelId = event.channelId; //商机id
        userId = event.userId;
        marketUserId = event.marketUserId;
        Logger.info("CustomerListChoose", "--chance_id=" + channelId + "--user_id=" + userId);
        loadData(true);
        refreshing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared role so later requests send no role parameter until it is stored
        // again.
        SpUtil.getInstance().putString("role_type", "");
    }
}
