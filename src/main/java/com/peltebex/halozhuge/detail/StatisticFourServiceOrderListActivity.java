/*
 * Shows a list of schedule items from marketTravelServiceStatisticOrdersUrl, filtered by the tab,
 * user_uuid and module extras. loadData and refresh both go through requestData: the first load
 * sends page+1, and a refresh sends "0". Both ask for 1000 rows per page. The REQUEST_DATA
 * response is handled in onNetworkError, which sets page and then passes the bean to showData.
 * showData fills the list and adds an end marker. An OptionalTextBean event refreshes the list at
 * once when the user is logged in, and otherwise marks it for a later refresh.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.ScheduleApplyAdapter;
import app.bean.OptionalTextBean;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyBean;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticFourServiceOrderListActivity extends HaloBaseRecyclerActivity {

    /**
     * tab, userUuid and module are copied from the intent in bindViews and sent unchanged as
     * request parameters.
     */
    public String tab;
    public String userUuid;
    public String module;

    public static void start(Context context, String tab, String userUuid, String module) {
        Intent intent = new Intent(context, StatisticFourServiceOrderListActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("user_uuid", userUuid);
        intent.putExtra("module", module);
        ActivityNavigator.startActivity(context, intent, false);
    }

    @Override
    public void onNetworkError(String url, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorType, error, baseHaloBean);
        // Only the REQUEST_DATA case is handled; any other url reaches only the super call.
        switch (url) {
            case REQUEST_DATA:
                showContent();
                // iRet "1" is handled as data; any other value shows the server's info text as a
                // toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page value that was sent decides the counter: a first page resets page
                    // to 1 and clears the items, and any later page increments page.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    // The cast matches setResponseClass(ScheduleApplyBean.class) in requestData.
                    showData((ScheduleApplyBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // No further page is requested here; only startRefresh is called.
        startRefresh();
    }


    /**
     * Tag set on the request and matched in the response switch.
     */
    public static final String REQUEST_DATA = "request_data";

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the response handler calls showContent.
        showLoading();
        requestData(false);
    }

    private void requestData(boolean isOnlyId) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // For example, with page at 2 a normal load sends "3", while a refresh (isOnlyId true)
        // always sends "0".
        entity.add("page", isOnlyId ? "0" : String.valueOf(page + 1)).add("per_page", "1000").add("tab", tab).add("user_uuid", userUuid).add("module", module);
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder().setCallback(this).setRequestCode(2001).setUrl(AppConfig.marketTravelServiceStatisticOrdersUrl).setTag(REQUEST_DATA)
                .setResponseClass(ScheduleApplyBean.class).setParams(entity);
        // getRequestContext and this activity as the callback tie the response back to
        // onNetworkError.
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), requestBuilder);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("评分");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // A null intent leaves all three parameters null in later requests.
        if (getIntent() != null) {
            tab = getIntent().getStringExtra("tab");
            userUuid = getIntent().getStringExtra("user_uuid");
            module = getIntent().getStringExtra("module");
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistic_four_service_order_list);
    }

    @Override
    public void onRefresh() {
        // A refresh requests page "0" rather than the next page.
        requestData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Both item types must be registered before appendItems or addEndItem put them in the
        // list.
        adapter.register(ScheduleApplyItem.class, new ScheduleApplyAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Delivered on the main thread, so the refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean event) {
        //如果已经登录，刷新列表数据
        if (isLoggedIn()) {
            onRefreshData();
        } else {
            setNeedRefresh();
        }
    }


    public final void showData(ScheduleApplyBean bean) {
        // A response that arrives after the screen is gone is dropped, so no views are touched.
        if (getHostActivity() == null || getHostActivity().isDestroyed()) {
            return;
        }
        // A null bean, missing data or an empty list shows the empty state instead of items.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        // The items are cleared again here, so each non-empty response replaces the list instead
        // of adding to it.
        resetItems();
        appendItems(bean.data.list);
        startRefresh();
        //加载完成
        ListEndItem endItem = new ListEndItem();
        setEndItemData(endItem);
        addEndItem(endItem);
        notifyAdapter();
    }

}
