/*
 * Shows a paged list of marketing content items with two filter pickers. Both the page requests
 * and the filter-option request report back through onNetworkError, which tells them apart by
 * request tag. loadData starts the first page request and the condition request together. The
 * condition response fills the picker options and the key/value pairs that every later list
 * request sends. Picking an option, a SpareBean or FlagBean event, or a pull to refresh
 * re-requests page zero, while load-more asks for the page after the current one; page and items
 * change only when a successful list response arrives.
 */
package com.peltebex.halozhuge.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.CheckSearchImageDeliveryActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.tool.bean.MarketContentConditionBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.bean.FlagBean;
import event.SpareBean;
import app.adapter2.CheckVideoReviewAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 营销视频
 */
public class NewMarketingVideoListActivity extends HaloBaseRecyclerActivity {
    /**
     * Taken from the launch intent's "title" extra and shown as the centred title in bindViews.
     */
    public String title;
    public LinearLayout ll_status;//状态
    public LinearLayout ll_type;
    public TextView tv_status;//状态
    public TextView tv_type;
    /**
     * Filled by applyConditions and empty until the condition response arrives, so until then the
     * pickers show a toast instead of opening.
     */
    public List<CommonData> statusOptions = new ArrayList<>();
    public List<CommonData> typeOptions = new ArrayList<>();
    /**
     * Position of the selected option in each list, passed to the picker as its initial selection
     * and reset to 0 whenever conditions are applied.
     */
    public int statusIndex;
    public int typeIndex;
    /**
     * Filter key/value pairs that requestList sends with every page request; these defaults hold
     * until applyConditions replaces the keys with server field names and the values with each
     * list's first option value.
     */
    public String statusValue = "0";
    public String statusKey = "file_type";
    public String typeValue = "0";
    public String typeKey = "status";

    /**
     * Tags set on the two requests; onNetworkError switches on them to tell which response it
     * received.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_DATA_CONDITION_KEY = "request_data_condition";

    /**
     * 启动本页面
     */
    public static void launch(Context mContext, String title) {
        // The "title" extra set here is what initContentView reads back; the slide transition is
        // applied only when the context is an Activity, because overridePendingTransition is an
        // Activity method.
        Intent intent = new Intent(mContext, NewMarketingVideoListActivity.class);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    /**
     * Page "0" on refresh, otherwise the page after page, e.g. page 2 asks for page
     * 3. The tag lets onListNetworkError tell this response from the condition request.
     */
    private void requestList(boolean isRefresh) {
        String url = AppConfig.marketContentUrl;
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add(statusKey, statusValue)
                .add(typeKey, typeValue)
                .build();
        HttpRequest.RequestBuilder requestBuilder2 = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(CheckImageDeliveryBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), requestBuilder2);
    }

    /**
     * Runs after onNetworkError has already set page and cleared or kept the items. A null bean or
     * empty list shows the empty state; otherwise the items are appended.
     */
    private void showListResult(CheckImageDeliveryBean bean) {
        if (bean == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        appendItems(bean.data.list);
        startRefresh();
        // Once the adapter holds at least total items, an end marker is added and load-more stops;
        // e.g. total 25 with 10 per page ends after the third page brings the count to 25.
        if (getItemCount() >= bean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }


    @Override
    public void onLoadMore() {
        requestList(false);
    }


    @Override
    public void loadData() {
        // Both requests go out without waiting on each other, so this first list request carries
        // the default filter keys and values, not the server-supplied ones.
        super.loadData();
        showLoadingView();
        requestList(false);
        requestMarketContentCondition();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_market_content_list);
        // Read here so that bindViews can pass it to setCenterTitle.
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for the two onEvent subscribers below to receive events.
        setEventBusEnabled(true);
        setCenterTitle(title);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // The type row is always shown, while applyConditions decides whether the status row is
        // visible.
        ll_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Tapping an item opens its detail page; the third argument is "0" when file_type is
        // "image" or supplier_type is "photographer", otherwise "1".
        adapter.register(CheckImageDeliveryItem.class, new CheckVideoReviewAdapter().setOnItemClickListener(new Callback<CheckImageDeliveryItem>() {
            @Override
            public void onResult(CheckImageDeliveryItem CheckImageDeliveryItem) {
                NewMarketingVideoDetailActivity.start(getActivityContext(), CheckImageDeliveryItem.id, ("image".equals(CheckImageDeliveryItem.file_type) || "photographer".equals(CheckImageDeliveryItem.supplier_type)) ? "0" : "1", CheckImageDeliveryItem.urgent);
            }
        }));
        // Renders the ListEndItem that showListResult appends after the last page.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onBindListeners() {
        super.onBindListeners();
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CheckSearchImageDeliveryActivity.startPublish(NewMarketingVideoListActivity.this, "4");
            }
        });

        ll_status.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no options loaded yet, a toast is shown and no picker opens.
                if (CollectionUtils.isEmpty(statusOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option,
                        "",
                        statusOptions,
                        statusIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option22, int option3, View v) {
                                // The picked option becomes the current value and the list
                                // restarts from page zero under the new filter.
                                statusIndex = option1;
                                statusValue = statusOptions.get(option1).getValue();
                                tv_status.setText(statusOptions.get(option1).getName());
                                requestList(true);
                            }
                        }, null);
            }
        });

        // Unlike the status picker, which opens from its whole row, this picker opens only from
        // the tv_type label.
        tv_type.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(typeOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option,
                        "",
                        typeOptions,
                        typeIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option22, int option3, View v) {
                                typeIndex = option1;
                                typeValue = typeOptions.get(option1).getValue();
                                tv_type.setText(typeOptions.get(option1).getName());
                                requestList(true);
                            }
                        }, null);
            }
        });
    }

    /**
     * Any posted SpareBean or FlagBean reloads page zero on the main thread, and the event's
     * content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareBean bean) {
        requestList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean bean) {
        requestList(true);
    }

    /**
     * 查询筛选条件
     */
    public final void requestMarketContentCondition() {
        // Sends no parameters; the tag routes the response in onNetworkError to applyConditions.
        String url = AppConfig.marketContentConditionUrl;
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder requestBuilder2 = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_CONDITION_KEY)
                .setBeanClass(MarketContentConditionBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String path, int code, String msg, BaseHaloBean cBean) {
        // Receives every response, successful ones included, after the base class has handled it;
        // for the list tag iRet "1" means success.
        super.onNetworkError(path, code, msg, cBean);
        switch (path) {
            case REQUEST_DATA_KEY:
                // The loading view and refresh spinner stop on every list response, whether it
                // succeeded or failed.
                hideLoadingView();
                finishRefresh();
                if ("1".equals(cBean.iRet)) {
                    // The echoed page parameter decides the merge. Page one clears the list and
                    // sets page to 1; any other page appends and advances page.
                    if (isFirstPage(cBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showListResult((CheckImageDeliveryBean) cBean);
                } else {
                    // On failure the error state and a toast both show the server's info text.
                    showError(0, cBean.info);
                    ToastUtil.showToast(PelteBexApplication.getAppContext(), cBean.info);
                }
                break;
            case REQUEST_DATA_CONDITION_KEY:
                //查询条件
                MarketContentConditionBean waitListBean = (MarketContentConditionBean) cBean;
                // Null or empty condition data leaves the current options, keys and values
                // unchanged.
                if (waitListBean != null && !CollectionUtils.isEmpty(waitListBean.data)) {
                    applyConditions(waitListBean);
                }
                break;
        }
    }

    /**
     * data[0] drives the type filter and data[1], when present, drives the status filter. Options
     * are rebuilt in order as CommonData(index, label, value), and the first option becomes both
     * the shown label and the current value; e.g. options [All:0, Done:2] show "All" and send
     * value "0". The key is replaced even when the option list is empty, and in that case the old
     * options and value stay. The list is not re-requested here.
     */
    public final void applyConditions(MarketContentConditionBean waitListBean) {
        statusIndex = 0;
        typeIndex = 0;
        typeKey = waitListBean.data.get(0).field;
        if (!CollectionUtils.isEmpty(waitListBean.data.get(0).list)) {
            typeOptions.clear();
            for (int i = 0; i < waitListBean.data.get(0).list.size(); i++) {
                if (i == 0) {
                    tv_type.setText(waitListBean.data.get(0).list.get(i).label);
                    typeValue = waitListBean.data.get(0).list.get(i).value;
                }
                typeOptions.add(new CommonData(i, waitListBean.data.get(0).list.get(i).label, (waitListBean.data.get(0).list.get(i).value)));
            }
        }
        //状态
        if (waitListBean.data.size() > 1) {
            ll_status.setVisibility(View.VISIBLE);
            statusKey = waitListBean.data.get(1).field;
            if (!CollectionUtils.isEmpty(waitListBean.data.get(1).list)) {
                statusOptions.clear();
                for (int i = 0; i < waitListBean.data.get(1).list.size(); i++) {
                    if (i == 0) {
                        tv_status.setText(waitListBean.data.get(1).list.get(i).label);
                        statusValue = waitListBean.data.get(1).list.get(i).value;
                    }
                    statusOptions.add(new CommonData(i, waitListBean.data.get(1).list.get(i).label, (waitListBean.data.get(1).list.get(i).value)));
                }
            }
        } else {
            ll_status.setVisibility(View.GONE);
        }
    }
}
