/*
 * Screen where the user picks up to 20 wedding places from a list passed in by start and sends the
 * choice back. The places arrive as an Intent extra and are shown through
 * ProposalWeddingPlaceBinder2. Each tap toggles is_selected on the shared objects and recounts
 * selectedCount, which drives the add button's label, enabled state and background. Pressing add
 * posts a WeddingPlaceList with the case type and the whole places list, selected and unselected,
 * on the EventBus, then finishes. Refresh and load-more are switched off, so loadData fills the
 * list once; a REQUEST_DATA response arriving through onNetworkError replaces the items with the
 * server list.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.WeddingPlaceList;

import http.HttpRequest;

import java.io.Serializable;
import java.util.List;

import app.binder.ProposalWeddingPlaceBinder2;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import app.toast.ToastUtil;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 添加方案案例
 */
public class AddCustomProposalCaseActivity extends HaloBaseRecyclerActivity {

    public FrameLayout exportLayout; //导出布局
    public ImageView backButton; //返回按钮
    public View statusBarView; //状态栏视图
    public TextView addButton; //添加方案按钮
    public String caseType; //案例类型
    public List<ProposalWeddingPlaceItem> places; //地点列表
    /**
     * Recounted from places on each tap; loadData adds to it, starting from the field's initial 0.
     */
    public int selectedCount = 0; //已选中地点数量

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        //获取启动参数
        if (getIntent() != null) {
            caseType = getIntent().getStringExtra("is_case");
            // Unchecked cast; if the extra is absent, places stays null and loadData shows the
            // empty state.
            places = (List<ProposalWeddingPlaceItem>) getIntent().getSerializableExtra("data");
        }

        adapter.register(ProposalWeddingPlaceItem.class, new ProposalWeddingPlaceBinder2()
                .setListener(new ProposalWeddingPlaceBinder2.OnPlaceClickListener() {
                    @Override
                    public void onPlaceClick(ProposalWeddingPlaceItem item) {
                        // At the limit, tapping an unselected place leaves its flag unchanged but
                        // still recounts. With 20 selected, tapping a new place keeps 20, and
                        // tapping a selected one gives 19.
                        if (!item.is_selected) {
                            if (selectedCount < 20) {
                                item.is_selected = true;
                            }
                        } else {
                            item.is_selected = false;
                        }
                        notifyAdapter();
                        // Counting from scratch keeps the label in step with the flags, even when
                        // the tap changed nothing.
                        selectedCount = 0;
                        for (ProposalWeddingPlaceItem place : places) {
                            if (place.is_selected) {
                                selectedCount++;
                            }
                        }
                        addButton.setText("添加方案（" + selectedCount + "/20)");
                        // Zero selections disable add, so an empty choice is never posted from
                        // here.
                        if (selectedCount == 0) {
                            addButton.setEnabled(false);
                            addButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                        } else {
                            addButton.setEnabled(true);
                            addButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                        }
                    }
                }));
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        //设置布局
        setContentView(R.layout.activity_proposal_custom_add);


    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.iv_back);
        //状态栏填充高度
        statusBarView = findViewById(R.id.view_status_bar);
        // The layout's own spacer takes the status bar height because
        // shouldAddStatusBarPlaceholder returns false.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        addButton = findViewById(R.id.tv_add);
        //导出布局
        exportLayout = findViewById(R.id.fl_export);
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

        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sends the same list objects that the taps changed, so the receiver reads the
                // choice from each item's is_selected.
                EventBusHelper.getDefault().post(new WeddingPlaceList(caseType, places));
                finish();
            }
        });
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Null and empty lists both land here; the export bar is hidden along with showing the
        // empty state.
        if (CollectionUtils.isEmpty(places)) {
            exportLayout.setVisibility(View.GONE);
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        } else {
            exportLayout.setVisibility(View.VISIBLE);
            for (ProposalWeddingPlaceItem place : places) {
                if (place.is_selected) {
                    selectedCount++;
                }
            }
            // 设置添加按钮文本，显示已选中的地点数量
            addButton.setText("添加方案（" + selectedCount + "/20)");
            if (selectedCount == 0) {
                addButton.setEnabled(false);
                addButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            } else {
                addButton.setEnabled(true);
                addButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            }
            resetItems();
            // The list is non-empty in this branch, so index 0 exists; only the first place is
            // marked with is_first "1".
            places.get(0).is_first = "1";
            appendItems(places);
            finishLoadMoreImmediately();
        }
    }

    public static final String REQUEST_DATA = "request_data"; //请求数据

    @Override
    public void onNetworkError(String tag, int requestId, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, requestId, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA:
                showContent();
                // A REQUEST_DATA response is cast to SearchCustomerBean only when iRet is "1"; any
                // other code shows its info text as a toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    handleSearchResult((SearchCustomerBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    public final void handleSearchResult(SearchCustomerBean searchCustomerBean) {
        // A null bean, null data or an empty list shows the empty state; otherwise the current
        // items are replaced, not appended to.
        if (searchCustomerBean == null || searchCustomerBean.data == null || CollectionUtils.isEmpty(searchCustomerBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        resetItems();
        appendItems(searchCustomerBean.data.list);
        startRefresh();
        notifyAdapter();
    }

    private void requestSearchCustomer() {
        HLRequestParamsEntity timeline = new HLRequestParamsEntity()
                .add("chance_id", "")
                .build();

        // onNetworkError matches responses by the REQUEST_DATA tag, and they are parsed as
        // SearchCustomerBean.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(SearchCustomerBean.class)
                .setParams(timeline);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Uses request code 100, but the chosen places go back through the EventBus post in the add
     * button's handler.
     */
    public static void start(Activity activity, String type, List<ProposalWeddingPlaceItem> data) {
        Intent intent = new Intent(activity, AddCustomProposalCaseActivity.class);
        intent.putExtra("is_case", type);
        intent.putExtra("data", (Serializable) data);
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
