/*
 * Shows a paged history of sales chances. requestHistory sends the page number and page size.
 * onNetworkError updates the page counter from the page that was sent and passes the result to
 * showHistory, which appends rows or shows the empty state. Pull-to-refresh, the change event and
 * a successful activation each reload from the first page. Tapping a row's delete action opens
 * InstanceDetailActivity for that chance with type "0".
 */
package com.peltebex.halozhuge.detail;

import app.adapter.CustomerHistoryBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.InstanceHistoryBean;
import com.peltebex.halozhuge.detail.bean.InstanceHistoryData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.SpareBeanS2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

public class InstanceHistoryListActivity extends HaloBaseRecyclerActivity {
    /**
     * Intent extra key for the chance id; start writes it and onAdapterReady reads it.
     */
    public static final String CHANCE_ID_KEY = "chance_id";
    /**
     * Request tags matched in onNetworkError.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_ACTIVE_DATA = "request_active_data";
    public View statusBarView;
    public ImageView backButton;
    public TextView titleView;
    public String chanceId;

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page after the current one; page only advances once that response
        // succeeds.
        requestHistory(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestHistory(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers for EventBus so onChangeEvent can receive change events.
        setEventBusEnabled(true);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        statusBarView.getLayoutParams().height = statusBarHeight;
        titleView.setText("历史记录");
    }

    @Override
    public void onRefresh() {
        requestHistory(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(CHANCE_ID_KEY);
        }
        // The binder's delete callback opens the chance detail with type "0", so that screen hides
        // its avatar and bottom bar.
        adapter.register(InstanceHistoryData.class, new CustomerHistoryBinder().setDeleteListener(new CustomerHistoryBinder.DeleteListener() {
            @Override
            public void onDelete(InstanceHistoryData data) {
                InstanceDetailActivity.start(getContext(), data.chance_id, "0");
            }
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMessage, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMessage, baseHaloBean);
        switch (requestCode) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page counter follows the page parameter of the request being answered. A
                    // first-page response resets page to 1 and clears the list; any other response
                    // advances page by one. For example, with page at 1, load-more sends "2", and
                    // if isFirstPage rejects that value, success moves page to 2.
                    boolean isFirstPage = isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"));
                    if (isFirstPage) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showHistory((InstanceHistoryBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_ACTIVE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Success reloads from the first page; the dialog opened by requestActivate is
                    // then dismissed by the REQUEST_DATA response.
                    requestHistory(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    dismissTransparentDialog();

                }
                break;
        }
    }


    /**
     * A refresh sends page "0", otherwise page + 1, with pageSize rows per page. Both cases use
     * the REQUEST_DATA tag, so their results share one handler.
     */
    private void requestHistory(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("history")
                .add("page", isRefresh ? "0" : (String.valueOf(page + 1)))
                .add("per_page", String.valueOf(pageSize))
                .build();
        RequestBuilder2 request = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceOfflineUrl)
                .setRequestTag(REQUEST_DATA)
                .setResponseClass(InstanceHistoryBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    /**
     * Shows the dialog and posts an activation for the given chance id under REQUEST_ACTIVE_DATA;
     * the parameter shadows the chanceId field.
     */
    public final void requestActivate(String chanceId) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", chanceId)
                .addUrlPart("active")
                .add("", "")
                .build();
        RequestBuilder2 request = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setRequestTag(REQUEST_ACTIVE_DATA)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    public final void showHistory(InstanceHistoryBean data) {
        // Rows are appended because a first-page response has already cleared the list in
        // onNetworkError.
        if (data != null && !CollectionUtils.isEmpty(data.data)) {
            appendItems(data.data);
            startRefresh();
            notifyAdapter();
        } else {
            // page is updated before this call, so page 1 means the first page came back empty. An
            // empty later page leaves the rows already shown.
            if (page == 1) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            }
            startRefresh();
        }
    }

    public static void start(Context context, String chanceID) {
        Intent intent = new Intent(context, InstanceHistoryListActivity.class);
        intent.putExtra(CHANCE_ID_KEY, chanceID);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Any non-null change event reloads the list from the first page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanS2 changeHotelBean) {
        if (changeHotelBean != null) {
            requestHistory(true);
        }
    }
}
