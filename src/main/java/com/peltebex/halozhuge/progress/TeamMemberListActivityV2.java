/*
 * Shows the staff assigned to an order, fetched in two steps from the same endpoint. loadData asks
 * first for outside staff (is_out_order=1). Whatever that reply says, onNetworkError then asks for
 * the full list. The outcome of the first call decides the layout: with no outside staff the
 * groups go straight into the recycler list, otherwise two tabs are built, each backed by a
 * TeamMemberCallFragment. outStaffBean is the state shared between the two replies. When the type
 * extra is "1", tapping a member hands it back to the previous screen through an event and closes;
 * otherwise the tap opens the dialer.
 */
package com.peltebex.halozhuge.progress;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberBean;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.order.adapter.TeamMemberTypeAdapter;

import app.appointment.TeamMemberCallFragment;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import http.HttpRequest;

import screen.ScreenUtils;

import app.tabs.TabPagerAdapter;

import multitype.ItemActionListener;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import bus.EventBusHelper;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.toast.ToastUtil;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 投入人员列表
 * <p>
 * - 存在外聘人员时按"婚礼人员 / 外聘人员"分页签展示，否则直接列出
 * - 类型为1时, 选择人员后返回上个页面
 */
public class TeamMemberListActivityV2 extends HaloBaseRecyclerActivity {

    /**
     * Tag for the full member list request, matched in onNetworkError to build the layout.
     */
    public static final String REQUEST_ORDER = "REQUEST_ORDER";
    /**
     * Tag for the outside-staff request; its reply, success or not, is followed by a REQUEST_ORDER
     * call.
     */
    public static final String REQUEST_ORDER_OUT = "REQUEST_ORDER_OUT";
    public TextView titleDataView;
    public TextView titlePlaceView;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public LinearLayout tabLayout;
    public View divider;
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator commonNavigator;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String orderId;
    public String nextSubtitle;
    public String nextTitle;
    public String orderType;
    /**
     * Reply to the outside-staff request, assigned only when that request succeeded. It stays null
     * on failure, which makes the full list render without tabs, and onRefresh does not renew it.
     */
    public TeamMemberBean outStaffBean;

    /**
     * Launches without a type extra, so orderType is null and tapping a member dials instead of
     * selecting.
     */
    public static void start(Context context, String orderId, String nextTitle, String nextSubtitle) {
        Intent intent = new Intent(context, TeamMemberListActivityV2.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Same as start plus the type extra; passing "1" turns a tap into a selection that posts
     * UserSelectEvent and finishes.
     */
    public static void startWithType(Context context, String orderId, String nextTitle, String nextSubtitle, String type) {
        Intent intent = new Intent(context, TeamMemberListActivityV2.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Outside staff are fetched first. The main list is requested once that request has
        // responded.
        requestOutOrder();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataView = (TextView) this.findViewById(R.id.tv_title_data);
        titlePlaceView = (TextView) this.findViewById(R.id.tv_title_place);
        // nextTitle and nextSubtitle are read from the intent in initContentView, so that must
        // already have run when these texts are set.
        titleDataView.setText(nextTitle);
        titlePlaceView.setText(nextSubtitle);
        // All members arrive in one reply, so paging is turned off and onLoadMore is left empty.
        refreshLayout.setEnableLoadMore(false);
        divider = findViewById(R.id.line);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
    }

    @Override
    public void onRefresh() {
        // 拉取投入人员列表
        requestOrder();
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each row is a group (TeamMemberTypeItem) whose adapter reports a tapped TeamMemberItem
        // to this listener.
        adapter.register(TeamMemberTypeItem.class, new TeamMemberTypeAdapter(new ItemActionListener<TeamMemberItem>() {
            @Override
            public void onAction(TeamMemberItem item, String... action) {
                // orderType "1" means selection mode: the name and record id go out as a
                // UserSelectEvent with an empty third value, and the screen closes. Any other
                // value, null included, tries to call the member.
                if ("1".equals(orderType)) {
                    EventBusHelper.getDefault().post(new UserSelectEvent(item.record_name, item.record_id,""));
                    finish();
                } else {
                    // Members without a phone number get a toast instead of the dialer.
                    if (!TextUtils.isEmpty(item.phone)) {
                        dial(item.phone);
                    } else {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.External_suppliers_do_not_support_calling));
                    }
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teammember_list_op_v2);
        orderId = getIntent().getStringExtra("order_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
        // A missing type extra leaves orderType null, which behaves like any value other than "1".
        orderType = getIntent().getStringExtra("type");
    }

    /**
     * Builds the two-tab pager: wedding staff from the full reply with marker "0", and outside
     * staff from outStaffBean with marker "1". outStaffBean must be non-null, which onNetworkError
     * checks before calling. Both lists are cleared first so a refresh does not stack extra tabs.
     */
    public final void setupTabs(TeamMemberBean beanInner) {
        titles.clear();
        fragments.clear();
        titles.add(ResourceUtil.getStringValue(R.string.Wedding_staff));
        fragments.add(TeamMemberCallFragment.newInstance(orderType,beanInner.data, "0"));
        titles.add(ResourceUtil.getStringValue(R.string.Out_staff));
        fragments.add(TeamMemberCallFragment.newInstance(orderType,outStaffBean.data, "1"));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with two titles the limit is 2, so neither fragment is destroyed
        // while the other is shown.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setSkimOver(true);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Each title takes an equal share of the screen width; on a 1080 px wide screen
                // the two tabs are 540 px each.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                titleView.setText(titles.get(position));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                int dp10 = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(dp10, 0, dp10, 0); // 设置内边距，调整间距
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page, and the bind below moves the
                        // indicator along with it.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator so swipes move the indicator and the title
        // colors.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }


    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, code, msg, bean);
        // Both replies arrive here and are told apart by tag; iRet "1" marks success.
        switch (tag) {
            case REQUEST_ORDER_OUT:
                // The full list is requested in both branches, so a failed outside-staff call
                // still leads to the main list. On failure outStaffBean keeps its previous value,
                // which on first load is null.
                if ("1".equals(bean.iRet)) {
                    requestOrder();
                    outStaffBean = (TeamMemberBean) bean;
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    requestOrder();
                }
                break;
            case REQUEST_ORDER:
                // Loading ends only on this second reply, because the layout depends on both
                // replies.
                showContent();
                if ("1".equals(bean.iRet)) {
                    TeamMemberBean beanInner = (TeamMemberBean) bean;
                    // No outside staff (a failed request or an empty group list) gives one flat
                    // list with the divider shown; otherwise the tab bar is shown and the divider
                    // hidden.
                    if (outStaffBean == null || CollectionUtils.isEmpty(outStaffBean.data.list)) {
                        showMembers(beanInner);
                        tabLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.GONE);
                        setupTabs(beanInner);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    public final void showMembers(TeamMemberBean t) {
        // An empty group list shows the empty state and returns before the current rows are
        // touched.
        if (CollectionUtils.isEmpty(t.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // Old rows are cleared first so a refresh replaces the list instead of appending to it.
        resetItems();
        // 按部门组展示，跳过没有成员的分组
        for (TeamMemberTypeItem typeItem : t.data.list) {
            if (CollectionUtils.isEmpty(typeItem.list)) {
                continue;
            }
            appendItem(typeItem);
        }

        startRefresh();
        notifyAdapter();
    }

    private void dial(String value) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in, and the user still places
            // the call. A device with no dialer gets a toast; any other error is thrown on.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + value));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 拉取投入人员列表
     */
    private void requestOrder() {
        // The path is orderId then "record" on marketTravelOrderAlt8Url; the reply is parsed as
        // TeamMemberBean and routed back by REQUEST_ORDER.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("record")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_ORDER)
                .setResponseClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    //查询外聘人员
    public final void requestOutOrder() {
        // Same path and endpoint as requestOrder; only the is_out_order=1 parameter and the tag
        // differ, so both replies share TeamMemberBean.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("record")
                .add("is_out_order", "1")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt8Url)
                .setTag(REQUEST_ORDER_OUT)
                .setResponseClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 判断当前执行单是否包含外聘人员
     */
    public final boolean hasOutOrder(TeamMemberBean bean) {
        // Returns true at the first member whose is_out_order is "1". Groups with no members are
        // skipped, and a list of empty groups gives false.
        for (TeamMemberTypeItem typeItem : bean.data.list) {
            if (!CollectionUtils.isEmpty(typeItem.list)) {
                for (TeamMemberItem item : typeItem.list) {
                    if ("1".equals(item.is_out_order)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
