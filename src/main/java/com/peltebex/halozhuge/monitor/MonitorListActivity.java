/*
 * Activity for the monitor list, shown in a pull-to-refresh recycler. loadData shows the loading
 * state and sends the request, and onRefresh sends it again; loading more is turned off. Every
 * response for the request tag, whether success or failure, reaches onNetworkError, which treats
 * iRet "1" as success. On success it swaps in the returned MonitorListItem rows plus a white
 * ListEndItem footer, shows an empty view for an empty list, and on failure toasts the server's
 * info text.
 */
package com.peltebex.halozhuge.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.monitor.bean.MonitorListBean;
import com.peltebex.halozhuge.monitor.bean.MonitorListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import monitor.MonitorListAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

/**
 * 店仓实况列表
 */

public class MonitorListActivity extends HaloBaseRecyclerActivity {

    /**
     * onNetworkError dispatches on this tag, so it must match the tag set in requestMonitorList.
     */
    public static final String MONITOR_LIST_REQUEST_TAG = "REQUEST_MONITOR_LIST_DATA";

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until onNetworkError calls showContent for this request.
        showLoading();
        requestMonitorList();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("店仓实况");
        // The request carries no paging parameters and onLoadMore is empty, so loading more stays
        // off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        requestMonitorList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Both types must be registered before items are appended, since the list holds
        // MonitorListItem rows followed by one ListEndItem footer.
        adapter.register(MonitorListItem.class, new MonitorListAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    private void requestMonitorList() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketVideoMonitorUrl)
                .setTag(MONITOR_LIST_REQUEST_TAG)
                .setBeanClass(MonitorListBean.class)
                .setParams(requestParamsEntity);
        // The tag routes the reply back to onNetworkError and the bean class decides how it is
        // parsed, which makes the cast to MonitorListBean there hold.
        ApiRequestHelper.sendZhugeRequest(getHostContext(), requestBuilder);
    }

    public static void openMonitorList(Context context) {
        Intent intent = new Intent(context, MonitorListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, error, baseHaloBean);
        switch (tag) {
            case MONITOR_LIST_REQUEST_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    MonitorListBean monitorListBean = (MonitorListBean) baseHaloBean;
                    // Returns before resetItems, so any earlier rows stay in the adapter behind
                    // the empty view.
                    if (CollectionUtils.isEmpty(monitorListBean.data.list)) {
                        stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    // Clearing first keeps refreshes from stacking: two pulls with 3 items leave 3
                    // rows plus one footer, not 6.
                    resetItems();
                    appendItems(monitorListBean.data.list);
                    appendItem(new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white)));
                    startRefresh();
                    notifyAdapter();
                } else {
                    // The server's info text is shown as a toast before the empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
}
