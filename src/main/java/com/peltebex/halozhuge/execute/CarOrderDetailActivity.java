/*
 * Shows one car-booking order as a header of order facts plus one pager tab per trip date. The
 * order is picked by the chance id passed in the intent. loadData sends one request, and its reply
 * arrives in onNetworkError under REQUEST_TAG, which stores the bean in orderDetail and calls
 * bindDetail. bindDetail fills the header, wires the buttons and builds the tabs through
 * setupTabs. An OptionalTextBean event records a trip id in pendingTripId and triggers a reload;
 * the next bindDetail selects the tab whose date group holds that trip and clears the id.
 * Owner-only actions depend on data.is_owner being the string "1".
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bean.OptionalTextBean;
import app.bookingui.TripsListFragment;
import app.callback.ScheduleTypeCallback;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.PerformanceItemBinder;
import ui.click.DebouncedClickListener;
import app.tabs.TabPagerAdapter;
import http.HttpRequest;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailBean;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 坐车订单详情
 */

public class CarOrderDetailActivity extends HaloBaseShareActivity {

    /**
     * Order key read from the "chance_id" extra; it is sent as a URL part of the detail request
     * and handed to the edit and schedule screens.
     */
    public String chanceId;
    /**
     * Tag attached to the detail request and matched in onNetworkError to route its reply.
     */
    public static final String REQUEST_TAG = "REQUEST_CAR_ORDER_DETAIL";
    /**
     * Latest successful reply. The click listeners set in bindDetail read it when tapped, so they
     * see the newest reload.
     */
    public CarOrderDetailBean orderDetail;
    public TextView titleView;
    public TextView groomText;
    public TextView brideText;
    public TextView marryDateText;
    public TextView hotelText;
    public CircleImageView avatarView;
    public TextView plannerNameText;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    /**
     * Tab titles, one trip date per entry, kept index-aligned with fragmentList; the navigator
     * adapter reads it for both its count and its titles.
     */
    public ArrayList<String> dateList = new ArrayList<>();
    /**
     * One TripsListFragment per date group, in the same order as dateList.
     */
    public ArrayList<Fragment> fragmentList = new ArrayList<>();
    public TabPagerAdapter tripAdapter;
    public LinearLayout phoneLayout;
    public TextView createNewText;
    public LinearLayout routesLayout;
    public LinearLayout emptyLayout;
    public LinearLayout avatarLayout;

    public static void start(Context context, String chanceId) {
        Intent starter = new Intent(context, CarOrderDetailActivity.class);
        starter.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.actvity_car_order_detail);
        // Read after setContentView; it stays null if the activity was launched without the extra,
        // for example not through start.
        chanceId = getIntent().getStringExtra("chance_id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turned on here so that onChangeEvent can receive OptionalTextBean events, such as the
        // one CarRouteDetailActivity posts after deleting a trip.
        setEventBusEnabled(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        groomText = (TextView) findViewById(R.id.tv_male);
        brideText = (TextView) findViewById(R.id.tv_female);
        marryDateText = (TextView) findViewById(R.id.tv_marry_date);
        hotelText = (TextView) findViewById(R.id.tv_marry_hotel);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        plannerNameText = (TextView) findViewById(R.id.tv_person);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        createNewText = (TextView) findViewById(R.id.tv_create_new);
        routesLayout = (LinearLayout) findViewById(R.id.ll_routes);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);

        setCenterTitle("订单详情");
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state lasts until onNetworkError calls showContent for the REQUEST_TAG
        // reply, whether or not it succeeded.
        showLoading();
        requestDetail();
    }


    private void requestDetail() {
        // The URL is built from two parts in this order: the chance id, then the literal "order".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("chance_id", chanceId)
                .addUrlPart("order")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderTripV2AltUrl)
                .setTag(REQUEST_TAG)
                .setResponseType(CarOrderDetailBean.class)
                .setParams(entity);
        // Nothing here waits for the reply; it comes back through onNetworkError.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * Receives replies to this screen's requests, not only failures. The handler checks bean.iRet
     * itself and treats "1" as success.
     */
    @Override
    public void onNetworkError(String tag, int NETWORK_TYPE, String failMsg, BaseHaloBean bean) {
        super.onNetworkError(tag, NETWORK_TYPE, failMsg, bean);
        // Other tags fall through the switch untouched and are left to the superclass call above.
        switch (tag) {
            case REQUEST_TAG:
                showContent();
                // Any iRet other than "1", including null, counts as failure. The server's info
                // text is toasted, the empty layout is shown, and orderDetail keeps its previous
                // value.
                if ("1".equals(bean.iRet)) {
                    orderDetail = (CarOrderDetailBean) bean;
                    bindDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * 填充数据
     */
    private void bindDetail() {
        // Copies the order-level is_owner onto every trip before the tabs are built, so each
        // TripsListFragment gets items that already carry the owner flag. Example: is_owner "1"
        // with two dates of three trips each sets all six trips to "1".
        for (CarOrderDetailData.TripsDateBean dateBeans : orderDetail.data.trips) {
            for (CarOrderDetailData.TripsDateBean.TripsBean tripsBean : dateBeans.trips) {
                tripsBean.is_owner = orderDetail.data.is_owner;
            }
        }
        // Only owners get the edit button in the top bar; for everyone else the top bar image is
        // left as it was.
        if ("1".equals(orderDetail.data.is_owner)) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_edit_car);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    EditPersonLiableActivity.start(CarOrderDetailActivity.this, chanceId, orderDetail.data.planner);
                }
            });
        }
        titleView.setText(orderDetail.data.title);
        ImageLoader2.withContext(this)
                .setUrl(orderDetail.data.planner.avatar).setErrorResId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default).centerCrop().noTransform()
                .into(avatarView);
        plannerNameText.setText(orderDetail.data.planner.name);
        groomText.setText("新郎：" + orderDetail.data.groom_name + "-" + orderDetail.data.groom_phone);
        brideText.setText("新娘：" + orderDetail.data.bride_name + "-" + orderDetail.data.bride_phone);
        marryDateText.setText("婚期：" + orderDetail.data.date);
        hotelText.setText("场地：" + orderDetail.data.hotel_name);

        // An empty trip list swaps the routes area for the empty layout and skips setupTabs, so
        // tabs from an earlier bind stay attached but hidden.
        if (CollectionUtils.isEmpty(orderDetail.data.trips)) {
            emptyLayout.setVisibility(View.VISIBLE);
            routesLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            routesLayout.setVisibility(View.VISIBLE);
            setupTabs();
        }
        // phoneLayout opens the share dialog for the order's share data with type 3, while
        // avatarLayout below dials the planner's phone.
        phoneLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ((HaloBaseShareActivity) getHostActivity()).showShareDialogV2(orderDetail.data.share, 3);
            }
        });
        avatarLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PerformanceItemBinder.callPhone(CarOrderDetailActivity.this, orderDetail.data.planner.phone, null);
            }
        });
        createNewText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Ownership is checked at tap time rather than by hiding the button. Non-owners
                // still see the button but get a toast instead of the dialog.
                if (!"1".equals(orderDetail.data.is_owner)) {
                    ToastUtil.showToastWithoutContext("权限不足");
                    return;
                }
                // Choosing a schedule type opens EditAddScheduleActivity for this order with a
                // null existing schedule and the picked type.
                DetailDialogFactory.createSelectScheduleTypeDialog(CarOrderDetailActivity.this, new ScheduleTypeCallback() {
                    @Override
                    public void onScheduleTypeSelected(String type) {
                        EditAddScheduleActivity.startEditSchedule(CarOrderDetailActivity.this, chanceId, null, type);
                    }
                }).showDialog();
            }
        });
        // Runs after setupTabs, so the pager already has the new adapter when the page is
        // selected. The page index is the position of the matching date group in data.trips, which
        // is the tab order built in setupTabs. Example: a pending id found in the third date group
        // selects page 2. If no trip matches, pendingTripId stays set and is tried again on the
        // next bind.
        if (pendingTripId != null) {
            outer:
            for (CarOrderDetailData.TripsDateBean dateBeans : orderDetail.data.trips) {
                for (CarOrderDetailData.TripsDateBean.TripsBean tripsBean : dateBeans.trips) {
                    if (tripsBean.id.equals(pendingTripId)) {
                        viewPager.setCurrentItem(orderDetail.data.trips.indexOf(dateBeans));
                        pendingTripId = null;
                        break outer;
                    }
                }
            }

        }
    }

    /**
     * Delivered on the main thread. The event's text becomes the trip to focus; if it is null, no
     * tab is forced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean eventBean) {
        pendingTripId = eventBean.text;
        // When logged out, the reload is deferred through setNeedRefresh instead of calling
        // onRefreshData. pendingTripId is kept either way.
        if (isLoggedIn()) {
            onRefreshData();
        } else {
            setNeedRefresh();
        }
    }

    /**
     * Set by onChangeEvent and cleared in bindDetail once the matching trip's tab has been
     * selected.
     */
    public String pendingTripId = null;

    /**
     * Rebuilds the pager and tab strip from orderDetail.data.trips on every successful bind. Both
     * lists are cleared first so that a reload does not append duplicate tabs.
     */
    private void setupTabs() {
        dateList.clear();
        fragmentList.clear();
        for (int i = 0; i < orderDetail.data.trips.size(); i++) {
            dateList.add(orderDetail.data.trips.get(i).date);
            fragmentList.add(TripsListFragment.newInstance(orderDetail.data.trips.get(i).trips));
        }
        // A new adapter is built each time instead of updating the old one.
        tripAdapter = new TabPagerAdapter(getSupportFragmentManager(), dateList, fragmentList);
        viewPager.setAdapter(tripAdapter);

        // Must be read before the next line replaces navigator; it is true only on the first
        // build, while navigator is still null.
        boolean firstBind = navigator == null;
        navigator = new CommonNavigator(getHostActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads dateList live, so the count follows the list cleared and refilled above.
                return dateList == null ? 0 : dateList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_20));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_7));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(dateList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int outerPadding = (int) context.getResources().getDimension(R.dimen.dp_20);
                int innerPadding = (int) context.getResources().getDimension(R.dimen.dp_10);
                // The first and last tabs get 20dp on their outer edge and 10dp elsewhere. Example
                // with three dates, in dp: index 0 gets (20, 0, 10, 0), index 1 gets (10, 0, 10,
                // 0) and index 2 gets (10, 0, 20, 0). A single date only hits the first branch, so
                // it gets 20 left and 10 right.
                if (index == 0) {
                    simplePagerTitleView.setPadding(outerPadding, 0, innerPadding, 0);
                } else if (index == dateList.size() - 1) {
                    simplePagerTitleView.setPadding(innerPadding, 0, outerPadding, 0);
                } else {
                    simplePagerTitleView.setPadding(innerPadding, 0, innerPadding, 0);
                }
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a373C42));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a0C8EFF));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the indicator follows through the
                        // pager binding made below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        // Each rebuild installs the fresh navigator on the same indicator.
        magicIndicator.setNavigator(navigator);
        // Binds the indicator to the pager's scroll and page changes so the highlight follows
        // swipes. The binding is made once; later navigators are reached through the same indicator.
        if (firstBind) {
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }
}
