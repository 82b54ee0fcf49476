/*
 * Loads a grouped statistics list from a URL given in the arguments and shows it in one pass,
 * without paging. Each reply replaces the whole list: every group adds a title row followed by its
 * data rows, and an end marker closes the list. Refresh and the initial load send the same request
 * with no parameters, and onInitViews switches load-more off.
 */
package app.customer.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.bean.CustomerCareBean;
import com.peltebex.halozhuge.detail.bean.StatisticsDataItem;
import com.peltebex.halozhuge.detail.bean.StatisticsDataTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter.CustomerCareAdapter;
import app.adapter.StatisticsDataTitleAdapter;
import app.config4.ApiRequestHelper;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

/**
 * 统计数据列表
 */
public class StatisticsDataFragment extends BaseListFragment {

    /**
     * 地址
     */
    public String url;

    /**
     * 请求标识
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * 是否刷新
     */
    public boolean isRefreshing = true;

    /**
     * Holds the date of the last group that showData placed.
     */
    public String currentDate;

    /**
     * 创建
     *
     * @param url 请求地址
     */
    public static Fragment newInstance(String url) {

        Fragment fragment = new StatisticsDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * 请求网络数据
     */
    private void requestData(final boolean isFirstPage) {

        // No query parameters are sent, so the URL alone selects the data.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .callback(this)
                .action(2001)
                .url(url)
                .tag(REQUEST_DATA_KEY)
                .responseClass(CustomerCareBean.class)
                .params(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);

    }


    @Override
    public void onRequestResult(String requestKey, int action, String url, BaseHaloBean baseBean) {

        super.onRequestResult(requestKey, action, url, baseBean);

        switch (requestKey) {

            // 获取数据
            case REQUEST_DATA_KEY:

                // Runs for success and failure alike; on failure the current rows stay and only a
                // toast shows the server message.
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {

                    showData((CustomerCareBean) baseBean);

                } else {

                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);

                }

                break;

        }

    }

    /**
     * 展示数据
     */
    public final void showData(CustomerCareBean baseBean) {


        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A missing body or an empty group list shows the empty state and leaves the current rows
        // untouched.
        if (baseBean == null || baseBean.data == null || CollectionUtils.isEmpty(baseBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }

        // The reply carries the whole list, so earlier rows are dropped before the list is
        // rebuilt.
        clearItems();
        // Each group adds its title row and then its items, so groups A with 3 items and B with 2
        // items give A, three rows, B, two rows, and then the end marker.
        for (StatisticsDataTitleItem item : baseBean.data.list) {

            currentDate = item.date;
            addItemCached(item, false);
            addItems(item.list);

        }
        autoRefresh();
        // The end marker is always appended, since no further page is fetched.
        addItem(new ListEndItem());
        notifyDataChanged();
    }


    @Override
    public void onRefresh() {

        requestData(true);
        isRefreshing = true;
    }

    @Override
    public void loadMoreData() {

        requestData(false);
        isRefreshing = false;
    }

    @Override
    public void onInitViews() {

        super.onInitViews();

        // The server sends everything in one reply, so pulling up for more is turned off.
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

        if (getArguments() != null) {

            // The URL has to be set here, before the first request, because requestData uses it as
            // it is.
            url = getArguments().getString("url");

        }

        adapter.register(StatisticsDataTitleItem.class, new StatisticsDataTitleAdapter());

        adapter.register(StatisticsDataItem.class, new CustomerCareAdapter());

        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_statistics_data;
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();

        requestData(false);
    }
}
