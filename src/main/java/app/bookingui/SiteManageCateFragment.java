/*
 * Shows the sub-items of one category, passed in through newInstance, as a list whose clicks open
 * SiteManageDetailActivity. loadData binds cateItem's list directly, so the first display needs no
 * request. onRefresh sends a check request to marketTravelOrderCheckUrl. Its response is routed by
 * REQUEST_ORDER_CHECK_TAG, and on a non-"1" iRet it shows the message and hides the state layout.
 * Refresh and load-more are disabled.
 */
package app.bookingui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.SiteManageDetailActivity;
import com.peltebex.halozhuge.execute.bean.SiteManageCateListItem;
import com.peltebex.halozhuge.execute.bean.SiteManageListBean;
import com.peltebex.halozhuge.execute.bean.SiteManageListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.SiteManageListBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;

public class SiteManageCateFragment extends BaseListFragment {

    public static final String REQUEST_ORDER_CHECK_TAG = "REQUEST_ORDER_CHECK";

    public SiteManageCateListItem cateItem;

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        if (getArguments() != null) {
            // Without arguments, cateItem stays null and bindCateList shows the empty state.
            cateItem = (SiteManageCateListItem) getArguments().getSerializable("data");
        }

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        bindCateList(cateItem);
    }

    @Override
    public void onRequestResult(String tag, int flag, String rs, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, flag, rs, baseHaloBean);
        switch (tag) {
            case REQUEST_ORDER_CHECK_TAG:
                showLoadingState();
                // Only failure is handled beyond showLoadingState; a successful response leaves
                // the displayed list unchanged.
                if (!"1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestOrderCheck();
    }


    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Passes the clicked item's id, name and subtitle to SiteManageDetailActivity.start.
        adapter.register(SiteManageListItem.class, new SiteManageListBinder().setOnItemClickListener(new Callback<SiteManageListItem>() {
            @Override
            public void onResult(SiteManageListItem listItem) {
                SiteManageDetailActivity.start(getActivity(), listItem.id, listItem.name, listItem.subtitle);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }

    public static Fragment newInstance(SiteManageCateListItem cateItem) {
        Fragment fragment = new SiteManageCateFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", cateItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void requestOrderCheck() {
        // type_id is sent as a single space, not as an empty string.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type_id", " ")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2001).setUrl(AppConfig.marketTravelOrderCheckUrl)
                .setTag(REQUEST_ORDER_CHECK_TAG)
                .setResponseClass(SiteManageListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public final void bindCateList(SiteManageCateListItem bean) {
        // A null category or an empty list shows the empty state and returns before any items are
        // added.
        if (bean == null || CollectionUtils.isEmpty(bean.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        addItems(bean.list);
        // Unlike the other lists, one end item instance, with its color set directly, is passed to
        // both showEndItem and addEndItemBeforeLayout.
        ListEndItem endItem = new ListEndItem();
        endItem.color = Color.parseColor("#ffffff");
        showEndItem(endItem);
        addEndItemBeforeLayout(endItem);
        // The immediate variant of autoRefresh is used here, before notifyDataChanged redraws the
        // new items.
        autoRefreshImmediately();
        notifyDataChanged();
    }
}
