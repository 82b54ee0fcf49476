/*
 * Shows the case reviews of one type and opens the detail screen for a tapped review. newInstance
 * stores a name and a type id, initView copies them into fields, and loadData or a pull-to-refresh
 * sends the type id to the order-check endpoint. The reply comes back through onRequestResult,
 * which hands a successful bean to showCaseReviews to rebuild the list with an end marker, or
 * shows the server message on failure.
 */
package app.bookingui;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.CaseReviewDetailActivity;
import com.peltebex.halozhuge.execute.bean.CaseReviewListBean;
import com.peltebex.halozhuge.execute.bean.CaseReviewListData;
import com.peltebex.halozhuge.execute.bean.CaseReviewListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.adapter2.CaseReviewListAdapter;
import app.page.BaseListFragment;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;

public class CaseReviewListFragment extends BaseListFragment {

    public String name;
    /**
     * Read from the "id" argument in initView and sent as type_id on every request.
     */
    public String typeId;
    public static final String REQUEST_ORDER_CHECK = "REQUEST_ORDER_CHECK";

    /**
     * The keys "name" and "id" written here are the ones initView reads back.
     */
    public static Fragment newInstance(String name, String id) {
        Fragment fragment = new CaseReviewListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each call fetches the full list for typeId; there is no paging, so the reply replaces all
     * rows.
     */
    private void requestCaseReviews() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type_id", typeId)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderCheckUrl)
                .tag(REQUEST_ORDER_CHECK)
                .beanClass(CaseReviewListBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_ORDER_CHECK:
                // Called before the result check so the loading page ends on both outcomes; on
                // failure the state layout is also hidden after the toast.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showCaseReviews((CaseReviewListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestCaseReviews();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // A tap passes the item to this callback, which opens CaseReviewDetailActivity with that
        // review's id.
        adapter.register(CaseReviewListItem.class, new CaseReviewListAdapter().setListener(new Callback<CaseReviewListItem>() {
            @Override
            public void onResult(CaseReviewListItem result) {
                CaseReviewDetailActivity.start(getActivity(), result.id);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoadingPage();
        requestCaseReviews();
    }

    /**
     * A null bean, null data or empty list all show the empty page; that branch returns before
     * clearItems, so rows already in the adapter are left as they were.
     */
    public final void showCaseReviews(CaseReviewListBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.data.list);
        // The same ListEndItem instance is given to both showEndItem and addEndItemAfterLayout.
        ListEndItem item = new ListEndItem();
        showEndItem(item);
        addEndItemAfterLayout(item);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    /**
     * Left empty because load-more is turned off in initView.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        // getArguments is assumed non-null, which holds when the fragment is created through
        // newInstance.
        name = getArguments().getString("name");
        typeId = getArguments().getString("id");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.peltebex.halozhuge.R.color.f4f5f7));
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }

}
