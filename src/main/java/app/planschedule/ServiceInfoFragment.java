/*
 * Shows the staff assigned to one order, fetched in two steps from the same record endpoint.
 * Loading first asks for the outside staff (is_out_order=1); on success that response is kept in
 * outStaffBean and the plain record request follows. When the second response arrives, a missing
 * or empty outside list gives a single multi-type list of staff groups, while a non-empty one
 * gives two tabs, each holding a TeamMemberCallFragment. onRefresh repeats only the second
 * request, so it reuses the outside list already held. Tapping a member either posts a selection
 * event or opens the dialer, depending on type.
 */
package app.planschedule;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberBean;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.order.adapter.TeamMemberTypeAdapter;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.tabs.TabPagerAdapter;

import screen.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import http.HttpRequest;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import app.appointment.TeamMemberCallFragment;

import app.page.BaseListFragment;

import multitype.ItemActionListener;

import listend.ListEndAdapter;

/**
 * 订单人员信息
 */
public class ServiceInfoFragment extends BaseListFragment {

    /**
     * Source-page marker handed to TeamMemberTypeAdapter and to each TeamMemberCallFragment built
     * in setupTabs.
     */
    public static final String TAG = "ServiceInfoFragment";

    /**
     * Tags that onRequestSuccess switches on to tell the two responses apart, since both requests
     * share the URL, request type and bean class.
     */
    public static final String REQUEST_ORDER_TAG = "REQUEST_ORDER";
    public static final String REQUEST_ORDER_OUT_TAG = "REQUEST_ORDER_OUT";

    /**
     * itemId and value come from the arguments written by newInstance; a type of "1" makes a
     * member tap post a selection instead of dialing.
     */
    public String itemId, value, type;

    /**
     * Outside-staff response kept from the first request; null until that request succeeds, and
     * its list decides between the plain list and the tabs.
     */
    public TeamMemberBean outStaffBean;

    /* 顶部 */
    public MagicIndicator magicIndicator;

    /**
     * Tab row and divider, shown or hidden by the REQUEST_ORDER branch of onRequestSuccess.
     */
    public LinearLayout tabLayout;
    public View lineView;

    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    /**
     * Parallel lists where titles.get(i) labels fragments.get(i); setupTabs clears and refills
     * both.
     */
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_info;
    }

    /**
     * Staff groups go to TeamMemberTypeAdapter, whose callback selects or dials; ListEndItem rows
     * go to the list-end footer binder.
     */
    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(TeamMemberTypeItem.class, new TeamMemberTypeAdapter(new ItemActionListener<TeamMemberItem>() {
            @Override
            public void onAction(TeamMemberItem item, String... args) {
                if ("1".equals(type)) {
                    EventBus.getDefault().post(new UserSelectEvent(item.record_name, item.record_id, ""));
                } else {
                    // An empty or null phone gives a toast saying external suppliers cannot be
                    // called, rather than opening the dialer.
                    if (!TextUtils.isEmpty(item.phone)) {
                        startDial(item.phone);
                    } else {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.External_suppliers_do_not_support_calling));
                    }
                }
            }
        }).setSourcePage(TAG));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Reads the order id and value from the arguments and binds the tab views; load-more is turned
     * off, matching the empty loadMoreData.
     */
    @Override
    public void initView() {
        super.initView();
        if (getArguments() != null) {
            itemId = getArguments().getString("id");
            value = getArguments().getString("value");
        }
        magicIndicator = getView().findViewById(R.id.magicIndicator);
        viewPager = getView().findViewById(R.id.viewPager);
        lineView = getView().findViewById(R.id.line);
        tabLayout = getView().findViewById(R.id.ll_tab);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Starts the chain with the outside-staff request; the plain record request is sent only once
     * that one succeeds.
     */
    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestOutOrder();
    }

    /**
     * The "id" and "value" arguments are read back in initView, and id becomes the first URL part
     * of both requests.
     */
    public static Fragment newInstance(String id, String value) {
        Fragment fragment = new ServiceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches the order's own staff list; the answer returns through onRequestSuccess under
     * REQUEST_ORDER_TAG.
     */
    private void requestOrder() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(this.itemId)
                .addUrlPart("record")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.ORDER_RECORD_URL)
                .setTag(REQUEST_ORDER_TAG)
                .setBeanClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Same request as requestOrder plus is_out_order=1, so the response holds the outside staff
     * instead.
     */
    private void requestOutOrder() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(this.itemId)
                .addUrlPart("record")
                .add("is_out_order", "1")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.ORDER_RECORD_URL)
                .setTag(REQUEST_ORDER_OUT_TAG)
                .setBeanClass(TeamMemberBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * An empty group list shows the empty view and leaves the current items as they are. Otherwise
     * the items are replaced, skipping groups that have no members: groups of sizes 3, 0 and 2 add
     * two rows.
     */
    private void showMemberList(TeamMemberBean bean) {
        if (CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        clearItems();
        for (TeamMemberTypeItem item : bean.data.list) {
            if (!CollectionUtils.isEmpty(item.list)) {
                addItem(item);
            }
        }
        autoRefresh();
        notifyDataChanged();
    }

    /**
     * Routes responses by tag; iRet "1" counts as success, and any other value shows the server's
     * info message.
     */
    @Override
    public void onRequestSuccess(String tag, int endCode, String backMsg, BaseHaloBean baseBean) {
        super.onRequestSuccess(tag, endCode, backMsg, baseBean);
        switch (tag) {
            case REQUEST_ORDER_TAG:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    TeamMemberBean bean = (TeamMemberBean) baseBean;
                    // With no outside staff, the single list is used and the tab row and divider
                    // are hidden.
                    if (outStaffBean == null || CollectionUtils.isEmpty(outStaffBean.data.list)) {
                        showMemberList(bean);
                        tabLayout.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                    } else {
                        // Both lists are present, so the tabs are built; the divider stays hidden
                        // in this case as well.
                        tabLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.GONE);
                        setupTabs(bean);
                    }
                } else {
                    // On failure the state layout is hidden and nothing is rendered.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_ORDER_OUT_TAG:
                if ("1".equals(baseBean.iRet)) {
                    // Success chains into the record request; on failure only a toast is shown, so
                    // neither the list nor the tabs appear.
                    requestOrder();
                    // Kept for the REQUEST_ORDER branch, which reads outStaffBean to choose
                    // between the list and the tabs.
                    outStaffBean = (TeamMemberBean) baseBean;
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    /**
     * Returns early when the activity is gone, because the navigator is built from it. Clearing
     * both lists first means a second call replaces the two tabs instead of adding more.
     */
    private void setupTabs(TeamMemberBean bean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        titles.clear();
        fragments.clear();
        titles.add(ResourceUtil.getStringValue(R.string.Wedding_staff));
        // Tab 0 holds the order's own staff with "0" and tab 1 the outside staff with "1"; both
        // also get type and TAG.
        fragments.add(TeamMemberCallFragment.newInstanceWithFrom(type, bean.data, "0", TAG));
        titles.add(ResourceUtil.getStringValue(R.string.Out_staff));
        fragments.add(TeamMemberCallFragment.newInstanceWithFrom(type, outStaffBean.data, "1", TAG));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count (2 here) keeps both pages alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));


        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator is a fixed 16dp by 3dp drawable with a 4dp Y offset.
                indicator.setDrawableWidth(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each title takes an equal share of the screen width: 1080 px over two titles
                // gives 540 px each.
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                colorTransitionPagerTitleView.setText(titles.get(position));
                colorTransitionPagerTitleView.setTextSize(16f);
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                int padding = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);

                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the static accessor reaches this
                        // fragment's pager from inside the anonymous class.
                        getViewPager(ServiceInfoFragment.this).setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator so that the selected title and the page stay in
        // step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void loadMoreData() {

    }

    /**
     * Refresh repeats only the record request; the outside list from the first load is reused.
     */
    @Override
    public void onRefresh() {
        requestOrder();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call; a device
     * with no dialer gets a toast instead.
     */
    private void startDial(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException powderGunExecution) {
            ToastUtil.showToast(getContext().getResources().getString(com.peltebex.app.R.string.call_phone_device_not_supported));
            powderGunExecution.printStackTrace();
        }
    }

    /**
     * Static accessors expose fields and startDial to code that holds a fragment reference.
     */
    public static String getType(ServiceInfoFragment fragment) {
        return fragment.type;
    }

    public static ArrayList getTitles(ServiceInfoFragment fragment) {
        return fragment.titles;
    }

    public static ViewPager getViewPager(ServiceInfoFragment fragment) {
        return fragment.viewPager;
    }

    public static void startDial(ServiceInfoFragment fragment, String phone) {
        fragment.startDial(phone);
    }
}
