/*
 * Shows today's banquet purchase records as a list. First load, pull-to-refresh, load-more and a
 * posted SpareBeanV1 event all call loadPurchaseData, which sends one request for today's date
 * with this fragment as the callback. onRequestSuccess handles only responses tagged REQUEST_TAG:
 * when iRet is "1", showMeals replaces the list with the returned items plus a ListEndItem, or
 * shows an empty page. Any other iRet shows the server's info text as a toast. setupAdapter maps
 * title items and the end item to their binders.
 */
package app.meals.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.meals.bean.MealsTodayBean;
import com.peltebex.halozhuge.meals.bean.MealsTodayTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.SpareBeanV1;

import mealsitem.MealsTitleItemBinder;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.page.BaseListFragment;

import app.toast.ToastUtil;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import http.HttpRequest;

import listend.ListEndAdapter;

/**
 * 餐饮宴席-采购明细
 */
public class MealsPurchaseFragment2 extends BaseListFragment {

    /**
     * Marks this fragment's request so onRequestSuccess can tell its response apart; the switch
     * ignores responses with any other tag.
     */
    public static final String REQUEST_TAG = "REQUEST_MEALS_PURCHASE_DATA";

    public ImageView addIcon;

    public static Fragment newInstance() {
        return new MealsPurchaseFragment2();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_meals_purchase;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // The request has no paging parameter and returns the whole day's list, so only
        // pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false);

        // 添加按钮
        addIcon = getView().findViewById(com.peltebex.halozhuge.R.id.iv_add);
        // The add button from the shared layout stays hidden on this page.
        addIcon.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        loadPurchaseData(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        loadPurchaseData(false);
    }

    @Override
    public void loadMoreData() {
        loadPurchaseData(false);
    }

    /**
     * 加载餐饮宴席采购数据
     *
     * @param isRefresh 是否为刷新请求（未使用）
     */
    private void loadPurchaseData(boolean isRefresh) {
        // Each call sends today's date in DateUtils2.dateFormat, so refresh, load-more and event
        // reloads all ask for the same day.
        String date = DateUtils2.formatEpoch(DateUtils2.now(), DateUtils2.dateFormat);
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("date", date).build();

        // Passing this as the callback sends the result to onRequestSuccess, and the response is
        // parsed as MealsTodayBean, which the cast there depends on.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelMenuTodayFormRecordUrl)
                .setTag(REQUEST_TAG)
                .setResponseClass(MealsTodayBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(MealsTodayTitleItem.class, new MealsTitleItemBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onRequestSuccess(String tag, int httpCode, String message, BaseHaloBean response) {
        super.onRequestSuccess(tag, httpCode, message, response);

        switch (tag) {
            case REQUEST_TAG:
                showLoadingState();
                // Success is the string "1" only; any other iRet leaves the current items in place
                // and shows response.info.
                if ("1".equals(response.iRet)) {
                    showMeals((MealsTodayBean) response);
                } else {
                    ToastUtil.showToastWithoutContext(response.info);
                    hideStateLayout();
                }
                break;
        }
    }

    public final void showMeals(MealsTodayBean response) {
        // A null response, null data or an empty list all show the empty page.
        if (response == null || response.data == null || CollectionUtils.isEmpty(response.data.list)) {
            // 如果没有获取到数据，则显示默认页面信息
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }

        // 页面内容区数据处理
        clearItems();
        addItems(response.data.list);
        autoRefresh();
        autoRefreshImmediately();

        // list 底部
        ListEndItem listEndItem = new ListEndItem();
        showEndItem(listEndItem);
        addEndItemBeforeLayout(listEndItem);

        // The adapter is notified once, after all items and the end marker are in place.
        notifyDataChanged();
    }

    // ======================== 事件处理 ====================== //

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanV1 event) {
        // The handler runs on the main thread and is active because initView enables the event
        // bus. Any non-null SpareBeanV1 reloads the list.
        if (event != null) {
            showContentState();
            loadPurchaseData(true);
        }
    }
}
