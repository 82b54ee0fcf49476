/*
 * Shows one supplier's case items for a month as a list of images. launch packs month, id and type
 * into an Intent, initContentView reads them back, and bindViews sizes the title area and wires
 * the reload taps. loadData sends a detail request tagged requestTag. The reply comes back through
 * onNetworkError: with iRet "1" it goes to bindDetailData, which fills the list or shows the empty
 * state, and any other code shows a toast and the no-network view.
 */
package com.peltebex.halozhuge.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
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
import com.peltebex.halozhuge.manager.AndroidQHelper;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import supplier.cases.SupplierImageAdapter;
import ui.click.DebouncedClickListener;

public class SupplierDetailImageActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the detail request and matched in onNetworkError to pick out its reply; the video
     * screen uses the same string.
     */
    public static final String requestTag = "REQUEST_SUPPLIER_DETAIL_DATA";
    public View topBgView;
    public NestedScrollView scrollView;
    public LinearLayout emptyView,noNetworkView;
    /**
     * Pixel height of the status bar plus the title bar, computed in bindViews and shared by the
     * top background, the scroll spacer and the blur view so all three line up.
     */
    public int titleHeight;
    public BlurView blurView;
    /**
     * month, id and type come from the launching Intent: id keys the request, month becomes the
     * title, and month with type is handed to the row adapter.
     */
    public String month;
    public String id;
    public String type;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_detail);

        // These keys must match the ones written in launch; a missing extra leaves the field null.
        this.month = getIntent().getStringExtra("month");
        this.id = getIntent().getStringExtra("id");
        this.type = getIntent().getStringExtra("type");

    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is shown before the request goes out, and onNetworkError replaces it
        // with the content or the empty layout when the reply arrives.
        showLoading();
        requestDetailData(true);
    }

    private void requestDetailData(boolean pullRefresh) {
        // Only the supplier id is sent; month and type stay on the client for the title and the
        // row adapter.
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity().
                addUrlPart("id", id).
                build();
        // setListener(this) routes the reply back to this activity, where requestTag identifies
        // it.
        HttpRequest.Builder build = new HttpRequest.Builder().
                setListener(this).
                setMethod(2001).
                setUrl(AppConfig.marketDestinationSupplierUrl).
                setTag(requestTag).
                setResponseClass(SupplierDetailBean.class).
                setParams(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);

        // The bar height is the ImmersionBar.I0 value plus the dp_44 dimension, cut down to whole pixels.
        // For example, 72 plus 132.0 gives 204.
        titleHeight = (int) (ImmersionBar.getStatusBarHeight(SupplierDetailImageActivity.this) + getResources().getDimension(R.dimen.dp_44));

        topBgView = findViewById(R.id.top_bg);
        scrollView = findViewById(R.id.sv_main);
        emptyView = findViewById(R.id.ll_empty);
        noNetworkView = (LinearLayout) findViewById(R.id.ll_no_network);

        topBgView.getLayoutParams().height = titleHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = titleHeight;
        // Paging and pull-to-refresh are switched off, since the whole list arrives in one reply;
        // reloads go through loadData instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        setCenterTitle(month);

        // The blur view is shown and made to follow scrolling only when
        // AndroidQHelper.needsScopedStorage() is true.
        if (AndroidQHelper.needsScopedStorage()) {
            blurView = findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = titleHeight;
            blurView.setVisibility(View.VISIBLE);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The plain top background shows only at scroll offset 0. Once the content
                    // moves it is hidden so the blur view sits alone behind the title, and
                    // requestLayout makes the blur view lay out again.
                    if (scrollY == 0){
                        topBgView.setVisibility(View.VISIBLE);
                    }else {
                        topBgView.setVisibility(View.INVISIBLE);
                    }
                    blurView.requestLayout();
                }
            });
        }

        // Tapping either the empty view or the no-network view calls loadData again, which shows
        // the loading state and resends the request.
        emptyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData();
            }
        });
        noNetworkView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Left empty because refresh is disabled in bindViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        // Each SupplierCaseItem row is drawn by a SupplierImageAdapter built with the month and
        // type read from the Intent.
        mAdapter.register(SupplierCaseItem.class, new SupplierImageAdapter(month,type));
    }

    /**
     * Entry point for other screens; the three extras written here are the ones initContentView
     * reads.
     */
    public static void launch(Context context, String month, String id, String type) {
        Intent intent = new Intent(context, SupplierDetailImageActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent,true);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean petBean) {
        super.onNetworkError(tag, errorType, message, petBean);
        // Only the detail request's tag is handled here; other tags have already been passed to
        // the base class.
        switch (tag) {
            case requestTag:
                // An iRet of "1" counts as success: the no-network view is hidden and the reply,
                // cast to the declared response class, is bound. Any other code shows the server's
                // info text as a toast, along with the no-network and empty layouts.
                if ("1".equals(petBean.iRet)) {
                    noNetworkView.setVisibility(View.GONE);
                    showContent();
                    bindDetailData((SupplierDetailBean) petBean);
                }else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), petBean.info);
                    noNetworkView.setVisibility(View.VISIBLE);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void bindDetailData(SupplierDetailBean bean) {
        // A null bean, null data or an empty list all take the empty branch, which shows the
        // no-data state and still calls startRefresh.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            emptyView.setVisibility(View.VISIBLE);
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        } else {
            emptyView.setVisibility(View.GONE);
            // resetItems runs before appendItems so that a reload replaces the earlier rows
            // instead of adding to them, and notifyAdapter then redraws.
            resetItems();
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        }
    }
}
