/*
 * Shows a paged list of invalid-amount statistics for one channel and month, fetching each page
 * from the server and appending it to the base list. setupAdapter reads the type and channel ID
 * from the arguments. requestData builds the page request, and onRequestResult updates currentPage
 * and the rows. showData appends the rows and adds the end marker once the server total is
 * reached. A month event on the EventBus replaces the month and reloads from the first page.
 */
package app.customer.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.bean.StatisticsDataItem;
import com.peltebex.halozhuge.detail.bean.StatisticsInvalidAmountDataBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter.StatisticsDataAdapter;
import app.bean.MessageTextBean;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import storage.SpUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计数据列表，可按月份筛选
 */
public class InvalidAmountFragment extends BaseListFragment {

    /**
     * 顶部筛选栏
     */
    public LinearLayout filterLayout;

    /**
     * 类型
     */
    public String type;

    /**
     * 渠道ID
     */
    public String channelId;

    /**
     * 请求标识
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * 选择要查看的月份
     */
    public String month;

    /**
     * 创建
     *
     * @param type      类型
     * @param channelId 渠道ID
     */
    public static Fragment newInstance(String type, String channelId) {

        // Type and channel ID travel in the arguments, and setupAdapter reads them back under the
        // same keys.
        Fragment fragment = new InvalidAmountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * 请求网络数据
     *
     * @param isFirstPage 是否请求第一页
     */
    private void requestData(final boolean isFirstPage) {

        String url = "";
        String pageTag = "";

        // Only the "invalid_amount" type sets a URL and the key that carries the channel ID; for
        // any other type both stay empty strings.
        if ("invalid_amount".equals(type)) {

            url = AppConfig.marketInvalidAmountRecordsUrl;
            pageTag = "user_uuid";

        }

        // A first-page request always sends page "0"; any other asks for currentPage + 1, so with
        // currentPage at 1 after the first page the next load asks for page 2.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isFirstPage ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .add(pageTag,  channelId)
                .add("month", month)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .callback(this)
                .action(2001)
                .url(url)
                .tag(REQUEST_DATA_KEY)
                .responseClass(StatisticsInvalidAmountDataBean.class)
                .params(entity);

        // The request is tagged with REQUEST_DATA_KEY so onRequestResult can pick out its reply.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);

    }


    @Override
    public void onRequestResult(String requestKey, int action, String url, BaseHaloBean baseBean) {

        super.onRequestResult(requestKey, action, url, baseBean);

        switch (requestKey) {

            // 获取数据
            case REQUEST_DATA_KEY:

                // Closes the dialog that onChangeEvent opens when a month change started this
                // request.
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {

                    // The page value sent with the request is read back from the reply, so each
                    // reply is judged by its own request: a first page resets currentPage to 1 and
                    // drops the old rows, and any other page advances currentPage by one.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {

                        currentPage = 1;
                        clearItems();

                    } else {

                        currentPage++;

                    }
                    showData((StatisticsInvalidAmountDataBean) baseBean);

                } else {

                    // On a failed reply the rows and currentPage stay as they were and only the
                    // server message is shown.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);

                }

                break;

        }

    }

    /**
     * 展示数据
     */
    public final void showData(StatisticsInvalidAmountDataBean baseBean) {


        // The reply can arrive after the host activity is gone, and the UI is then left alone.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A missing body or an empty list shows the empty state instead of adding rows.
        if (baseBean == null || baseBean.data == null || CollectionUtils.isEmpty(baseBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }

        addItems(baseBean.data.list);
        autoRefresh();

        // The end marker goes in once the rows held reach the server total; for example, with a
        // total of 25 and 20 per page, the second page brings the count to 25 and closes the list.
        if (getAllItemCount() >= baseBean.data.total) {

            autoRefreshImmediately();
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemBeforeLayout(listEndItem);

        }
        notifyDataChanged();

    }


    @Override
    public void loadMoreData() {

        requestData(false);
    }

    @Override
    public void onInitViews() {

        super.onInitViews();

        setEventBusEnabled(true);

        // The shared layout has a top filter bar, but this list takes its month from events, so
        // the bar is hidden.
        filterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        filterLayout.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {

        requestData(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

        // type and channelId are read here, before the row adapter is built with type, and
        // requestData also relies on both.
        if (getArguments() != null) {

            type = getArguments().getString("type");
            channelId = getArguments().getString("channel_id");

        }

        adapter.register(StatisticsDataItem.class, new StatisticsDataAdapter(type));

        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_statistics_data;
    }

    /**
     * 监听选中的月份
     *
     * @param baseBean 携带月份的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(MessageTextBean baseBean) {

        if (baseBean != null) {

            // A new month restarts paging from the first page, and a transparent dialog shows
            // until the reply arrives.
            month = baseBean.text;
            showTransparentDialog();
            requestData(true);

        }

    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();

        // The first load asks with isFirstPage false, so its page number comes from currentPage as
        // the base list holds it.
        showContentState();
        requestData(false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        SpUtil.getInstance().putString("role_type", "");

    }
}
