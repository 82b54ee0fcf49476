/*
 * Shows a paged list of marketing video review items, filtered by a status the user picks from a
 * two-option picker. requestList sends the status and the page number, and replies tagged
 * REQUEST_DATA come back through onNetworkError, which handles successful replies as well as
 * failed ones. A successful first page clears the list and sets page to 1, a later page increments
 * page, and showList then appends the items. Once the list holds the server's total, showList adds
 * an end marker and stops load-more. Changing the status or receiving a SpareBeanT1 or FlagBean
 * event starts a fresh request from the first page.
 */
package com.peltebex.halozhuge.execute;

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
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;

import app.bean.FlagBean;
import app.bean.SpareBeanT1;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.CheckVideoReviewAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

public class MarketingVideoListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on each list request; onNetworkError uses it to pick out list replies.
     */
    public static final String REQUEST_DATA = "request_data";
    public String title;
    public List<CommonData> statusList = new ArrayList<>();
    /**
     * Sent as the "status" parameter; the default "0" matches the value of the first picker
     * option, so the first load shows that option's items.
     */
    public String status = "0";
    public LinearLayout statusLayout;
    public TextView statusView;
    /**
     * Position of the current option in statusList, passed back to the picker so it opens on that
     * option; the default 0 matches the default status.
     */
    public int selectedIndex;

    /**
     * overridePendingTransition exists only on Activity, so the slide animation is skipped when a
     * plain Context starts the screen.
     */
    public static void start(Context mContext, String title) {
        Intent i = new Intent(mContext, MarketingVideoListActivity.class);
        i.putExtra("title", title);
        mContext.startActivity(i);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * A refresh always asks for page "0", while load-more asks for the page after the current one;
     * for example, with page 1 the request sends "2".
     */
    private void requestList(boolean isRefresh) {
        HLRequestParamsEntity requestMap = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", pageSize + "")
                .add("status", status)
                .build();
        // Because the listener is this activity and the tag is REQUEST_DATA, the reply is parsed
        // as CheckImageDeliveryBean and handled in onNetworkError.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketingVideoListUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(CheckImageDeliveryBean.class)
                .setParams(requestMap));
    }

    @Override
    public void onLoadMore() {
        requestList(false);
    }

    @Override
    public void onNetworkError(String type, int flag, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, flag, error, baseHaloBean);
        switch (type) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" marks success; any other value clears the list area to the empty
                // view and shows the server's info text as a toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    // Reads back the page value that requestList put into the request, so the
                    // reply itself says whether it answers a refresh or a load-more.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        // Clears the old rows before showList appends, so a refreshed first page
                        // replaces the list instead of adding to it.
                        resetItems();
                    } else {
                        // page advances only after a successful later page, so a failed load-more
                        // asks for the same page again next time.
                        page++;
                    }
                    showList((CheckImageDeliveryBean) baseHaloBean);
                } else {
                    showEmpty();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The first load takes the load-more path, sending page + 1 rather than "0".
        requestList(false);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Clearing first keeps the picker at exactly two options if this runs again; each option's
        // third argument is the status value sent to the server.
        statusList.clear();
        statusList.add(new CommonData(0L, "待处理", "0"));
        statusList.add(new CommonData(0L, "已审核", "1"));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so the two @Subscribe onEvent methods below receive events.
        setEventBusEnabled(true);
        setCenterTitle(title);
        // statusLayout must be found before initListeners attaches its click listener to it.
        statusLayout = findViewById(R.id.ll_status);
        statusView = findViewById(R.id.tv_status);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(CheckImageDeliveryItem.class, new CheckVideoReviewAdapter().setOnItemClickListener(new Callback<CheckImageDeliveryItem>() {
            @Override
            public void onResult(CheckImageDeliveryItem checkImageDeliveryItem) {
                // Opens the detail screen for the tapped item, passing "1" and the item's urgent
                // flag.
                MarketingVideoDetailActivity.openDetail(getContext(), checkImageDeliveryItem, "1", checkImageDeliveryItem.urgent);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The search icon opens the search screen with the argument "2".
                CheckSearchImageDeliveryActivity.startPublish(MarketingVideoListActivity.this, "2");
            }
        });
        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(statusList)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                // After a choice, the chosen index, status value and label are stored, and the
                // list reloads from the first page with the new status.
                PickerDialogs.showOptionPicker(getCurrentActivity(), R.layout.pickerview_my_option, "", statusList, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View view) {
                        selectedIndex = option1;
                        status = statusList.get(option1).getValue();
                        statusView.setText(statusList.get(option1).getName());
                        requestList(true);
                    }
                }, null);
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_video_list);
        // title is kept here; bindViews passes it to setCenterTitle.
        title = getIntent().getStringExtra("title");
    }

    /**
     * A null bean or an empty item list shows the empty view and ends the refresh animation.
     */
    public final void showList(CheckImageDeliveryBean listData) {
        if (listData == null || CollectionUtils.isEmpty(listData.data.list)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        appendItems(listData.data.list);
        startRefresh();
        // Compares the rows shown with the server's total; for example, with a total of 25, 20
        // rows after page one and 5 more after page two, 25 >= 25 adds the end item and stops
        // further load-more.
        if (getItemCount() >= listData.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    /**
     * Both event types trigger the same reload from the first page on the main thread, keeping the
     * current status filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareBeanT1 spare) {
        requestList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean flagBean) {
        requestList(true);
    }
}
