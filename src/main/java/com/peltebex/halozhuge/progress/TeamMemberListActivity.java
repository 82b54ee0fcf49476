/*
 * Shows one order's team members grouped by type in a pull-to-refresh list with load-more turned
 * off. The record list is fetched on first load and on each refresh, and every successful reply
 * rebuilds the list from the type groups that have members. A tap on a member either posts it as a
 * UserSelectEvent and closes, when started with type "1", or opens the dialer for its phone. Both
 * launch helpers go through the login-checked navigator.
 */
package com.peltebex.halozhuge.progress;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberBean;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import app.order.adapter.TeamMemberTypeAdapter;
import multitype.ItemActionListener;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TeamMemberListActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_ORDER_TAG = "REQUEST_ORDER";

    public String orderId;
    public String nextSubtitle;
    public String nextTitle;
    /**
     * Set only by launchWithType; launch leaves it null, so taps from that entry dial instead of
     * selecting.
     */
    public String memberType;
    public TextView titleDataView12;
    public TextView titlePlaceView12;
    public View lineView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teammember_list_op);
        orderId = getIntent().getStringExtra("order_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
        memberType = getIntent().getStringExtra("type");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataView12 = findViewById(R.id.tv_title_data);
        titlePlaceView12 = findViewById(R.id.tv_title_place);
        titleDataView12.setText(nextTitle);
        titlePlaceView12.setText(nextSubtitle);
        // The request carries no paging parameters, so the whole list arrives at once and
        // onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false);
        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        requestOrderData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each type group is drawn by TeamMemberTypeAdapter, which reports member taps through
        // this listener.
        adapter.register(TeamMemberTypeItem.class, new TeamMemberTypeAdapter(new ItemActionListener<TeamMemberItem>() {
            @Override
            public void onAction(TeamMemberItem item, String... extra) {
                // Type "1" picks a member and returns; otherwise the member is called
                if ("1".equals(memberType)) {
                    // Posts the member's name and record id, with an empty third value, for the
                    // caller to receive.
                    EventBus.getDefault().post(new UserSelectEvent(item.record_name, item.record_id, ""));
                    finish();
                } else {
                    // Members without a phone get a toast instead of a dial attempt.
                    if (!TextUtils.isEmpty(item.phone)) {
                        dialPhone(item.phone);
                    } else {
                        ToastUtil.showToastWithoutContext("外部供应商暂不支持拨打电话");
                    }
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is shown only on first load; pull-to-refresh calls requestOrderData
        // directly.
        showLoading();
        requestOrderData();
    }

    private void requestOrderData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("record")
                .build();
        HttpRequest.RequestBuilder rb = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_ORDER_TAG)
                .setResponseClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), rb);
    }

    private void dialPhone(String phone) {
        try {
            Intent it = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
            it.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(it);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    public static void launch(Context context, String orderId, String nextTitle, String nextSubtitle) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void launchWithType(Context context, String orderId, String nextTitle, String nextSubtitle, String memberType) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("type", memberType);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String action, int buttontype, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(action, buttontype, msg, baseHaloBean);
        switch (action) {
            case REQUEST_ORDER_TAG: {
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    TeamMemberBean bean = (TeamMemberBean) baseHaloBean;
                    // An empty group list shows the empty state and returns before resetItems, so
                    // earlier items are not cleared here.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    // Clears the list, then appends only groups that have members, one row per
                    // type.
                    resetItems();
                    for (TeamMemberTypeItem item : bean.data.list) {
                        if (!CollectionUtils.isEmpty(item.list)) {
                            appendItem(item);
                        }
                    }
                    startRefresh();
                    notifyAdapter();
                } else {
                    // Any iRet other than "1" toasts the server's info and shows the empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }

                break;
            }
        }
    }
}
