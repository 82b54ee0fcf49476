/*
 * Fetches a supplier detail by id and lists its case items in a recycler. start puts type, month
 * and id into the intent, and initContentView reads them back. loadData shows the loading state
 * and sends the request; the response arrives in onNetworkError under
 * REQUEST_SUPPLIER_DETAIL_DATA_TAG. An iRet of "1" is rendered by showDetail, with each
 * SupplierCaseItem bound by a SupplierTextAdapter that holds the month, while any other result
 * shows a toast and the empty layout.
 */
package com.peltebex.halozhuge.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.manager.BlurManager;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;
import com.peltebex.halozhuge.supplier.bean.SupplierDetailBean;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

import supplier.cases.SupplierTextAdapter;

@Deprecated
public class SupplierDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Set as the request tag in requestDetail and matched in onNetworkError to route the response.
     */
    public static final String REQUEST_SUPPLIER_DETAIL_DATA_TAG = "REQUEST_SUPPLIER_DETAIL_DATA";
    public View topBgView;
    public NestedScrollView scrollView;
    public BlurView blurView;
    public String id;
    public String type;
    public String month;
    public int topBgHeight;

    public static void start(Context context, String type, String month, String id) {
        Intent starter = new Intent(context, SupplierDetailActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("month", month);
        starter.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }

    /**
     * The response is handled here. The base class runs first; then, for this tag, an iRet of
     * exactly "1" counts as success. The cast to SupplierDetailBean matches the response class set
     * in requestDetail.
     */
    @Override
    public void onNetworkError(String tag, int id, String errorMsg, BaseHaloBean lastResponse) {
        super.onNetworkError(tag, id, errorMsg, lastResponse);
        switch (tag) {
            case REQUEST_SUPPLIER_DETAIL_DATA_TAG:
                if ("1".equals(lastResponse.iRet)) {
                    SupplierDetailBean supplierDetailBean = (SupplierDetailBean) lastResponse;
                    showContent();
                    showDetail(supplierDetailBean);
                } else {
                    // Any other iRet shows the response's info text as a toast and switches to the
                    // empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), lastResponse.info);
                    showEmptyLayout();
                }
                break;

        }
    }

    /**
     * Empty because bindViews turns load-more off.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the loading state before sending the request; the result is drawn only once
     * onNetworkError handles the response.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail(true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);
        // One height is shared by top_bg, scroll_top and, when blur is on, the blur view, so all
        // three line up.
        topBgHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        topBgView = findViewById(R.id.top_bg);
        scrollView = (NestedScrollView) findViewById(R.id.sv_main);
        topBgView.getLayoutParams().height = topBgHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = topBgHeight;
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // month was read from the intent in initContentView.
        setCenterTitle(month);
        if (BlurManager.isBlurEnabled()) {
            blurView = (BlurView) findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = topBgHeight;
            blurView.setVisibility(View.VISIBLE);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // top_bg is visible only at scroll position 0 and is hidden with INVISIBLE
                    // otherwise; the blur view is laid out again on each change.
                    if (scrollY == 0) {
                        topBgView.setVisibility(View.VISIBLE);
                    } else {
                        topBgView.setVisibility(View.INVISIBLE);
                    }
                    blurView.requestLayout();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * The adapter receives month at registration, so month must already have been read from the
     * intent by this point.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(SupplierCaseItem.class, new SupplierTextAdapter(month));
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_detail);
        // The extras are read right after the layout is set: id goes into the request URL, and
        // month into the title and the adapter.
        type = getIntent().getStringExtra("type");
        month = getIntent().getStringExtra("month");
        id = getIntent().getStringExtra("id");
    }

    /**
     * Adds id as a URL part of the supplier URL. The response is parsed as SupplierDetailBean and
     * delivered to this activity, which is the callback, under the detail tag.
     */
    private void requestDetail(boolean isShowDialog) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.MARKET_DESTINATION_SUPPLIER_URL)
                .setTag(REQUEST_SUPPLIER_DETAIL_DATA_TAG)
                .setResponseClass(SupplierDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Replaces the items with a non-empty case list and refreshes the adapter. A null bean, null
     * data or an empty list shows the empty state instead. startRefresh is called in both
     * branches.
     */
    public final void showDetail(SupplierDetailBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            resetItems();
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
            return;
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

}
