/*
 * Shows a paged list of the user's hotel proposals and lets a tap on an entry mark that proposal
 * active on the server. loadList builds a page request, and its reply comes back through
 * onNetworkError under requestDataKey. There the shared page counter is reset or advanced, and
 * showSearchResult appends the rows. A tap goes through fetchActiveData to requestActiveData, and
 * a successful reply triggers a refreshing reload, as does any WeddingPlaceList event posted on
 * the bus.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.SearchCustomerAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.WeddingPlaceList;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;
import app.util2.CollectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

/**
 * 我的提案列表
 */
public class ProposalListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag that onNetworkError uses to tell list-page replies apart from activation replies.
     */
    public static final String requestDataKey = "request_data";           // 请求提案列表
    public static final String requestActiveDataKey = "request_active_data";

    public View statusBarView;
    public ImageView backButton;

    /**
     * Star from other Activitys
     *
     * @param context
     */
    public static void start( Context context) {
        Intent intent = new Intent(context, ProposalListActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
    @Override
    public void setLayout( Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // Returns false because the layout carries its own status-bar spacer view, whose height
        // bindViews sets.
        return false;
    }

    @Override
    public void onLoadMore() {
        // Load more asks for page + 1; the counter itself only moves once the reply arrives in
        // onNetworkError.
        loadList(false);
    }
    @Override
    public void loadData() {
        super.loadData();
        // The first load takes the non-refresh path, so it asks for page + 1 of whatever page
        // value the base class starts with.
        showLoading();
        loadList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onChangeEvent to receive WeddingPlaceList events.
        setEventBusEnabled(true);
        backButton =( ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Sizes the spacer to the device status bar so the custom top bar sits below it.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page "0", which onNetworkError hands to isFirstPage to decide whether
        // the old rows are dropped.
        loadList(true);
    }

    @Override
    public void onAdapterReady(final MultiTypeAdapter adapter) {
        adapter.register(SearchCustomerItem.class, new SearchCustomerAdapter().setListener(new SearchCustomerAdapter.OnCustomerClickListener() {
            // 点击用户
            @Override
            public void onCustomerClick( SearchCustomerItem item) {
                // The tapped item's id becomes a URL part of the activation request.
                fetchActiveData(ProposalListActivity.this,item.id);
            }
        }));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick( View v) {
                finish();
            }
        });
    }

    private void loadList(boolean refresh){
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        HttpRequest.RequestBuilder build = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketMyHotelProposalUrl)
                .setTag(requestDataKey)
                .setResponseClass(SearchCustomerBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);
    }
    public static void fetchActiveData(ProposalListActivity context, final String id) {
        context.requestActiveData(id);
    }

    private void requestActiveData(final String id) {
        // The dialog stays up until the list reloads after a successful activation, or is closed
        // at once on failure.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("active")
                .add("", "")
                .build();
        HttpRequest.RequestBuilder build = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(requestActiveDataKey)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);
    }

    /**
     * Network Request callback
     */
    @Override
    public void onNetworkError( String tag, int what, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, what, error, baseHaloBean);
        // Replies are routed by the tag set on the request; iRet "1" counts as success, and
        // anything else toasts the server's info text.
        switch (tag) {
            case requestDataKey:
                // Also closes the dialog opened by requestActiveData, because a successful
                // activation ends with this list reply.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)){
                    // The page value sent with the request is read back from the reply, so the
                    // choice follows what was asked for. On the first page the counter becomes 1
                    // and old rows are dropped; otherwise the counter moves up by one.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))){
                        page = 1;
                        resetItems();
                    }else{
                        page++;
                    }
                    showSearchResult((SearchCustomerBean) baseHaloBean);
                }else{
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case requestActiveDataKey:
                if ("1".equals(baseHaloBean.iRet)){
                    // Reloads from the first page so the changed proposal shows its new state; the
                    // dialog is dismissed when that list reply arrives.
                    loadList(true);
                }else{
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    dismissTransparentDialog();
                }

                break;
        }
    }

    private void showSearchResult( SearchCustomerBean searchCustomerBean){
        // A null bean, null data or an empty list all fall through to the empty-state branch.
        if (searchCustomerBean != null && searchCustomerBean.data != null  && !CollectionUtils.isEmpty(searchCustomerBean.data.list)){
            appendItems(searchCustomerBean.data.list);
            startRefresh();
            // Stops further paging once the shown count reaches the server total; e.g. total 12
            // with pageSize 10 stops after the second page brings the count to 12.
            if (getItemCount() >= searchCustomerBean.data.total){
                finishLoadMoreImmediately();
            }
            notifyAdapter();
        }else{
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }
    /**
     * BusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent( WeddingPlaceList event) {
        // Any non-null WeddingPlaceList event refreshes the list from the first page, and the
        // event's contents are not read.
        if (event != null){
            loadList(true);
        }

    }
}
