/*
 * Shows the monitor entries for one category, fetched from the video-monitor endpoint. newInstance
 * stores the category under "cate". setupAdapter reads it back, and every request sends it. The
 * first load and pull-to-refresh send the same single request. A successful, non-empty response
 * replaces the rows and appends an end-of-list item.
 */
package app.bookingui;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.monitor.bean.MonitorListBean;
import com.peltebex.halozhuge.monitor.bean.MonitorListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import monitor.MonitorListAdapter;

/**
 * 监控列表
 */
public class MonitorListFragment extends BaseListFragment {
    public static final String REQUEST_MONITOR_LIST = "REQUEST_MONITOR_LIST_DATA";
    /**
     * Filled in setupAdapter from the "cate" argument; it must be set before requestMonitorList
     * runs, because it is sent as the cate parameter.
     */
    public String category;

    public static Fragment newInstance(String category) {
        Fragment fragment = new MonitorListFragment();
        Bundle bundle = new Bundle();
        // The key "cate" must match the one read in setupAdapter.
        bundle.putString("cate", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    //请求数据
    private void requestMonitorList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate", category)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketVideoMonitorUrl)
                .setTag(REQUEST_MONITOR_LIST)
                .setBeanClass(MonitorListBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int requestId, String json, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestId, json, baseHaloBean);
        switch (tag) {
            case REQUEST_MONITOR_LIST:
                //显示列表
                showLoadingState();
                // An iRet of "1" is success; otherwise the server's info text is shown as a toast
                // and the state layout is hidden.
                if ("1".equals(baseHaloBean.iRet)) {
                    MonitorListBean bean = (MonitorListBean) baseHaloBean;
                    // An empty list shows the empty-state view with its default picture and text.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                                com.peltebex.halozhuge.R.string.no_data_detail);
                    } else {
                        // Clearing before adding makes a refresh replace the rows instead of
                        // appending to them.
                        clearItems();
                        addItems(bean.data.list);
                        // getContext() is null once the fragment is detached, and then the end
                        // item is skipped because resolving its color needs a context.
                        if (getContext() != null) {
                            ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                            showEndItem(endItem);
                            addEndItemBeforeLayout(endItem);
                        }

                        autoRefresh();
                        notifyDataChanged();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }

                break;

        }
    }

    @Override
    public void onRefresh() {
        requestMonitorList();
    }


    @Override
    public void loadMoreData() {
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Reading the argument here, during adapter setup, provides category for the request that
        // loadData sends afterwards.
        category = getArguments().getString("cate");
        adapter.register(MonitorListItem.class, new MonitorListAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Switches to the content state and then sends the single monitor request.
        showContentState();
        requestMonitorList();
    }
}
