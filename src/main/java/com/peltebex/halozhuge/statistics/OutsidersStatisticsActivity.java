/*
 * Shows a list of statistic categories for one type, fetched from the server in a single request.
 * start() puts the title and type into the intent. onAdapterReady reads them back and registers
 * the category binder with that type, and bindViews shows the title. loadData shows the loading
 * state and sends the request. The reply, success or failure, arrives through onNetworkError under
 * REQUEST_DATA and is drawn by showSaleData. Load-more is switched off, so the whole list comes in
 * one response.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsCate;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsSaleBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import app.statistics.adapter.PerformanceCategoryAdapter;
import http.HttpRequest;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.view.TimePickerView;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.Calendar;

public class OutsidersStatisticsActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_DATA = "request_data";
    public String title;
    public Calendar calendar = Calendar.getInstance();
    public String displayDate = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthChineseFormat);

    public String requestMonth = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthFormat);
    public TimePickerView timePicker;
    public TextView subtitleView;
    public TextView headerView2;
    public LinearLayout contentLayout;
    public boolean isRefreshing;
    public String type;

    /**
     * Both the first load and pull-to-refresh come here. The only parameter is the type, and the
     * reply is parsed into PerformanceStatisticsSaleBean and handed back to this activity under
     * REQUEST_DATA.
     */
    private void requestData(boolean refresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", type)
                .build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001)
                .setUrl(AppConfig.marketExternalStatisticUserUrl).setTag(REQUEST_DATA)
                .setBeanClass(PerformanceStatisticsSaleBean.class).setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }


    /**
     * Goes through the login-checked navigator; the two extras set here are the ones
     * onAdapterReady reads back.
     */
    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, OutsidersStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String requestTag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorType, message, baseHaloBean);
        // Every reply to REQUEST_DATA first ends the loading view and any transparent dialog. An
        // iRet of "1" counts as success and the bean is cast to the sale bean; any other value
        // toasts the server's info text and shows the empty layout.
        switch (requestTag) {
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    showSaleData((PerformanceStatisticsSaleBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getAppContext(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestData(false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle(title);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // type has to be known before the binder below is built, since setItemType hands it to
        // PerformanceCategoryAdapter.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }

        adapter.register(PerformanceStatisticsCate.class, new PerformanceCategoryAdapter().setItemType(type));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @SuppressLint("SetTextI18n")
    public final void showSaleData(PerformanceStatisticsSaleBean bean) {
        // A missing bean, data or list shows the empty state and stops the refresh animation,
        // leaving the rows already shown in place.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // Clearing first makes a refresh replace the rows instead of adding to them. Null entries
        // are then skipped, so a list of 5 with one null gives 4 rows.
        resetItems();
        for (int i = 0; i < bean.data.list.size(); i++) {
            PerformanceStatisticsCate item = bean.data.list.get(i);
            if (item != null) {
                appendItem(item);
            }
        }

        // The footer goes last, 20dp below the final row, in the page background colour.
        ListEndItem end = new ListEndItem();
        end.setMargin_top((int) getResources().getDimension(R.dimen.dp_20));
        end.color = Color.parseColor("#F4F5F7");
        setEndItemData(end);
        addEndItemAfterLayout(end);
        finishLoadMoreImmediately();

        startRefresh();
        notifyAdapter();
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_outsider_statistics);
    }

}
