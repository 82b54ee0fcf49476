/*
 * Runs an order clock-in flow. A pager shows one fragment per visible step of an order, and the
 * order is kept as JSON in CacheStore under travelOrderId. That cached copy is the shared state
 * that event handlers and network results reload and rewrite, and setupSteps depends on initView
 * having already loaded it. Step moves arrive as OrderClockInIndexChangeEvent on the main thread:
 * going past the last visible step merges the visible steps back into the full list and submits
 * the batch, while other indexes reload the cache and move the pager. Location fixes from
 * BDLocationManager feed either the batch submission or a location-only clock-in, and server
 * replies come back through onHttpResult keyed by each request's tag.
 */
package com.peltebex.halozhuge.clockin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.clockin.alitts.TTSHelper;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInSuccessDialog;
import com.peltebex.halozhuge.clockin.view.CustomViewPager;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DialogHelper;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.TraceManager;

import app.tabs.TabPagerAdapter;

import cache.CacheStore;

import app.callback.DialogButtonListener;

import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import http.HttpClient;
import app.config4.UserInfoStore;

import event.ClockInDataErrorEvent;
import event.ClockInRefreshEvent;
import app.bean.IndexBean;

import fragment.ClockInStepFragmentFactory;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

import listener.OnViewClickListener;

import com.peltebex.halozhuge.manager.BDLocationManager;

import log.Logger;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import report.BugReporter;

import resource.ResUtils;

import app.toast.ToastUtil;

/**
 * 客资---订单打卡
 */

@Deprecated
@Instrumented
public class OrderClockInActivityV3 extends HaloBaseHttpAppActivity {
    public MagicIndicator magicIndicator;
    public CustomViewPager viewPager;
    public CommonNavigator commonNavigator;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Reassigned from the cached JSON in several methods, so any change made to this object must
     * be written back with putString or the next reload drops it.
     */
    public OrderSelectItem orderSelectItem;//订单信息

    public LinearLayout llSuccess;//打卡成功布局
    public TextView tvClockInSuccess;
    public View viewTop;
    public BDLocation currentLocation;

    public static final String REQUEST_CLOCKIN_POST_DATA = "REQUEST_CLOCKIN_POST_DATA";
    public static final String REQUEST_CLOCKIN_ENCOURAGE = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String REQUEST_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    /**
     * Index last moved to by onStepChanged; the tab listener compares against it to decide which
     * deselected tabs turn grey.
     */
    public int currentIndex;//当前的item
    /**
     * Full step list including hidden steps (is_hide "1"), filled by setupSteps; onStepChanged
     * merges visible-step progress into it by id so hidden steps are submitted too.
     */
    public List<OrderSelectItem.StepsItem> allSteps = new ArrayList<>();
    public TTSHelper ttsHelper;
    public String travelOrderId;
    /**
     * Target step from the latest index-change event; a value equal to the visible step count
     * means the last step is done.
     */
    public int nextIndex;
    public String isNext;


    /**
     * Only the id travels in the intent, under "travel_order_id"; the order itself must already be
     * in CacheStore under that id, because initView loads it from there.
     */
    public static void start(Context context, OrderSelectItem item, String chane_id) {
        Intent intent = new Intent(context, OrderClockInActivityV3.class);
        intent.putExtra("travel_order_id", chane_id);
        ActivityNavigator.start(context, intent, true);
    }


    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();

    }

    /**
     * Dispatches by the tag each request was built with; each branch casts result to
     * OrderClockInSuccessBean, the response class every request here sets.
     */
    @Override
    public void onHttpResult(String url, int statusCode, String info, BaseHaloBean result) {
        super.onHttpResult(url, statusCode, info, result);
        switch (url) {
            case REQUEST_CLOCKIN_POST_DATA:
                hideLoading();
                // On success the encouragement request goes out first, then the cache entry is
                // overwritten with an empty string so the TextUtils.isEmpty checks elsewhere treat
                // the order as no longer cached.
                if ("1".equals(result.iRet)) {
                    requestEncourage();
                    //打卡成功，删除本地数据
                    OrderClockInSuccessBean successBean = (OrderClockInSuccessBean) result;
                    CacheStore.getInstance().putString(travelOrderId, "");
                    // total falls back to "0" when the reply has no data block, so the dialog
                    // always receives a string.
                    String total = "0";
                    if (successBean.data != null) {
                        total = successBean.data.total;
                    }
                    showSuccessDialog(total);
                } else {
                    ToastUtil.show(result.info);
                    // onStepChanged put hidden steps back into the list before submitting;
                    // restoring the visible-only list keeps step indexes aligned with the pager's
                    // fragments for another attempt.
                    restoreVisibleSteps();
                    EventBus.getDefault().post(new ClockInDataErrorEvent());
                }

                break;
            case REQUEST_CLOCKIN_PERFORM_LOCATION:
                hideLoading();
                if ("1".equals(result.iRet)) {
                    OrderClockInSuccessBean successBean = (OrderClockInSuccessBean) result;
                    // A location clock-in counts only when both iRet and data.status are "1"; then
                    // the order is reloaded from cache and every step's is_play is set to "1".
                    if (successBean.data != null && "1".equals(successBean.data.status)) {
                        refreshOrderFromCache();
                    } else {
                        ToastUtil.show(result.info);
                    }
                } else {
                    ToastUtil.show(result.info);
                }
                break;
            case REQUEST_CLOCKIN_ENCOURAGE:
                if ("1".equals(result.iRet)) {
                    OrderClockInSuccessBean successBean = (OrderClockInSuccessBean) result;
                    if (successBean.data != null && !TextUtils.isEmpty(successBean.data.text)) {
                        // Created again on demand because onDestroy sets the field to null while
                        // replies may still arrive.
                        if (ttsHelper == null) {
                            ttsHelper = new TTSHelper();
                        }
                        ttsHelper.speak(this, successBean.data.text, new TTSHelper.TtsCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String error) {
                                ToastUtil.show(error);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // setupSteps runs before location listening starts, so the fragments are built with
        // whatever currentLocation holds at that moment.
        setupSteps();
        startLocationListening();
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        tvClockInSuccess = (TextView) findViewById(R.id.tv_clock_in_success);
        viewTop = findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height so the content starts below it.
        viewTop.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setTitleText(ResUtils.getString(R.string.Order_clocking));

        if (getIntent() != null) {
            travelOrderId = getIntent().getStringExtra("travel_order_id");
        }
        // The order is loaded only when a non-empty cache entry exists; otherwise orderSelectItem
        // stays null and setupSteps shows the empty state.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        }
        if (orderSelectItem != null) {
            setTitleText(orderSelectItem.title);
        }

        // The empty handler makes the success layout consume taps so they do not fall through to
        // the views under it.
        llSuccess.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

            }
        });
        tvClockInSuccess.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        // Back in the top bar goes through handleExit so steps with images prompt a confirmation
        // before leaving.
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleExit();
            }
        });
        ttsHelper = new TTSHelper();

    }

    /**
     * Scans orderSelectItem.steps, which after setupSteps holds only visible steps; with no order,
     * no steps or no image anywhere it finishes at once, otherwise only the dialog's confirm
     * button closes the screen.
     */
    public final void handleExit() {
        // 只要有一步已有图片，退出前需要确认
        boolean noPendingImage = true;
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                if (!TextUtils.isEmpty(step.image)) {
                    noPendingImage = false;
                    break;
                }
            }
        }
        if (noPendingImage) {

            finish();
        } else {
            DialogHelper.create(OrderClockInActivityV3.this, "提示", "您的图片尚未提交，是否确认退出页面？", "取消", "确认", new DialogButtonListener() {
                @Override
                public void onConfirm(CommonTextDialog mCommonTextDialog) {
                    mCommonTextDialog.dismissDialog();
                    finish();
                }

                @Override
                public void onCancel(CommonTextDialog mCommonTextDialog) {
                    mCommonTextDialog.dismissDialog();
                }
            }).showDialog();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and the end marker follows it, so the measured
        // span covers the base class's creation work.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }


    /**
     * Builds the pager from the order. The first run seeds the cache from orderSelectItem; later
     * runs prefer the cached copy, which holds progress saved earlier. Example: 5 steps with step
     * 2 hidden give allSteps of 5, 4 visible steps written back to cache, and tabs "0" to "3".
     */
    public final void setupSteps() {

        if (orderSelectItem == null || TextUtils.isEmpty(travelOrderId)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        if (TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        } else {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);

        }
        Logger.debug("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // Runs before hidden steps are filtered out, so the skip button here reflects step 0 of
        // the unfiltered list.
        updateSkipButton(0);
        tabTitles.clear();
        fragments.clear();
        allSteps.clear();
        allSteps.addAll(orderSelectItem.steps);
        List<OrderSelectItem.StepsItem> itemList = new ArrayList<>();
        for (int i = 0; i < allSteps.size(); i++) {
            if (!"1".equals(allSteps.get(i).is_hide)) {
                Logger.info("打卡步骤数---" + i);
                itemList.add(allSteps.get(i));
            } else {
                Logger.info("打卡步骤数---" + i + "-is_hide-" + allSteps.get(i).is_hide);
            }
        }

        // From here the cached order lists only visible steps, and pager position i, fragment i
        // and steps index i all refer to the same step.
        orderSelectItem.steps.clear();
        orderSelectItem.steps.addAll(itemList);
        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));

        Logger.info("总的打卡步骤数---" + allSteps.size());
        Logger.info("非隐藏的打卡步骤数---" + itemList.size());
        Logger.info("非隐藏的打卡步骤数---" + orderSelectItem.steps.size());

        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            tabTitles.add(String.valueOf(i));
            fragments.add(ClockInStepFragmentFactory.newInstance(currentLocation, i, travelOrderId));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so every step fragment stays alive while the
        // user moves between steps.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_order_clock_in_tab);
                final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleText.getLayoutParams();

                // Only the first tab gets a left margin while every tab gets a right one, so
                // adjacent tabs are separated by a single margin.
                if (position == 0) {
                    lp.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }
                lp.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Only tabs after currentIndex turn grey; since onStepChanged sets
                        // currentIndex before moving the pager, moving from step 1 to 2 leaves tab
                        // 1 (1 is not greater than 2) in the selected colour.
                        if (index > currentIndex) {
                            titleText.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("index", "index" + position);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; selection shows only through the title backgrounds.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }

    /**
     * Used for feedback at startup: success shows and logs the description and coordinates but
     * does not store the fix in currentLocation, and a null error result is reported as a timeout.
     */
    public final void startLocationListening() {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation bdLocation) {
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                } else {
                    Logger.debug("OrderClockInActivity", "onLocationFailed:" + bdLocation.toString());
                }

            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    ToastUtil.show("当前位置：" + location.getLocationDescribe());
                    Logger.info("当前位置：" + location.getLocationDescribe());
                    Logger.info("当前位置：" + location.getLongitude());
                    Logger.info("当前位置：" + location.getLatitude());

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

    /**
     * Asks ORDER_CLOCK_IN with the "encourage" URL part; the reply returns under
     * REQUEST_CLOCKIN_ENCOURAGE and its text is spoken through TTSHelper.
     */
    public final void requestEncourage() {
      HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder()
                .setListener(OrderClockInActivityV3.this)
                .setMethod(2001)
                .setUrl(ApiUrls.ORDER_CLOCK_IN)
                .setTag(REQUEST_CLOCKIN_ENCOURAGE)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        HttpClient.request(getActivity(), requestBuilder);
    }

    public final void requestLocationClockIn() {
        // A location counts as usable only if it has a location description or an address string.
        // On success with a usable fix, locateAndCheck("0") calls back into this method, so the
        // check runs again with the new fix.
        if (currentLocation == null || (TextUtils.isEmpty(currentLocation.getLocationDescribe()) && TextUtils.isEmpty(currentLocation.getAddrStr()))) {
            ToastUtil.show(ResUtils.getString(R.string.Request_location_information_again));
            locateAndCheck("0");
            return;
        }
        showLoading();
        // Sends the chance id and coordinates as strings; loading is hidden when the reply arrives
        // under REQUEST_CLOCKIN_PERFORM_LOCATION.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("lng", "" + currentLocation.getLongitude())
                .add("lat", "" + currentLocation.getLatitude())
                .build();
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder()
                .setListener(OrderClockInActivityV3.this)
                .setMethod(2002)
                .setUrl(ApiUrls.ORDER_CLOCK_IN_LOCATION)
                .setTag(REQUEST_CLOCKIN_PERFORM_LOCATION)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        HttpClient.request(getActivity(), requestBuilder);
    }

    /**
     * Reloads the order from cache, checks required steps, then posts all steps as one JSON field.
     * Reached from onStepChanged after the last visible step and from locateAndCheck("1"); with no
     * cached order or no steps it posts ClockInDataErrorEvent and stops.
     */
    public final void submitClockIn() {
        if (!TextUtils.isEmpty(travelOrderId) && !TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        }
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            EventBus.getDefault().post(new ClockInDataErrorEvent());
            ToastUtil.show(ResUtils.getString(R.string.Local_data_exception));
            return;
        }
        // A photograph or signature step blocks submission when it is not skippable (is_jump not
        // "1"), has no image and has no time limit other than "0". Example: empty image with
        // limit_time.time "30" passes; with "0" or no limit_time it stops here.
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            OrderSelectItem.StepsItem stepsItem = orderSelectItem.steps.get(i);
            if ("photograph".equals(stepsItem.action) || "signature".equals(stepsItem.action)) {
                if (!"1".equals(stepsItem.is_jump)) {
                    if (TextUtils.isEmpty(stepsItem.image)) {
                        if (stepsItem.limit_time != null && !TextUtils.isEmpty(stepsItem.limit_time.time) && !"0".equals(stepsItem.limit_time.time)) {
                        } else {
                            ToastUtil.show("当前i" + i);
                            // Stopping also restores the visible-only list that onStepChanged had
                            // replaced with allSteps, so the next try starts from the same layout.
                            restoreVisibleSteps();
                            return;
                        }
                    }
                }
            }

        }


        showLoading();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem.steps))
                .build();
        // Location is optional; the address prefers the location description, falls back to the
        // address string and is left out when both are empty.
        if (currentLocation != null) {
            entity.add("lng", "" + currentLocation.getLongitude());
            entity.add("lat", "" + currentLocation.getLatitude());
            if (!TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
                entity.add("address", currentLocation.getLocationDescribe());
            } else if (!TextUtils.isEmpty(currentLocation.getAddrStr())) {
                entity.add("address", currentLocation.getAddrStr());
            }

        }
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder()
                .setListener(OrderClockInActivityV3.this)
                .setMethod(2002)
                .setUrl(ApiUrls.ORDER_CLOCK_IN)
                .setTag(REQUEST_CLOCKIN_POST_DATA)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        HttpClient.request(getActivity(), requestBuilder);
    }

    /**
     * Sets is_play to "1" on every cached step, writes the order back and parses it again so
     * orderSelectItem matches the cache; with no cache entry it writes the current orderSelectItem
     * unchanged.
     */
    public final void resetPlayState() {
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            for (OrderSelectItem.StepsItem item : orderSelectItem.steps) {
                item.is_play = "1";
            }
        }
        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));

        orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
    }

    /**
     * Delivered on the main thread because the handling moves the pager and changes the top bar;
     * index and is_next are stored in fields before dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event == null) {
            return;
        }
        nextIndex = event.index;
        isNext = event.is_next;
        onStepChanged(event);
    }

    /**
     * Stops the shared location client when the screen is destroyed and drops the TTS helper
     * reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BDLocationManager.getInstance().stopClient();
        if (ttsHelper != null) {
            ttsHelper = null;
        }
    }

    /**
     * Indexes count visible steps only. Example: with 4 visible steps, index 4 triggers the merge
     * and batch submission, 0 to 3 move the pager, and a negative index is ignored.
     */
    public final void onStepChanged(OrderClockInIndexChangeEvent event) {
        Logger.debug("check_location", "-currentIndex-" + currentIndex);
        Logger.debug("check_location", "-nextIndex-" + nextIndex);
        if (nextIndex == orderSelectItem.steps.size()) {
            // 最后一步打卡操作，获取最新的定位信息并提交批量的打卡数据
            if (event.up_location != null) {
                currentLocation = event.up_location;
            }

            // Matches steps by id and copies visible-step progress into allSteps, so hidden steps
            // keep their own data and the submission carries every step in its original order.
            for (OrderSelectItem.StepsItem local : allSteps) {

                for (OrderSelectItem.StepsItem post : orderSelectItem.steps) {
                    if (TextUtils.equals(local.id, post.id)) {
                        copyStepState(local, post);
                    }
                }
            }
            // The cache now holds all steps, which submitClockIn reloads; if submission fails,
            // restoreVisibleSteps filters them out again.
            orderSelectItem.steps.clear();
            orderSelectItem.steps.addAll(allSteps);
            CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
            submitClockIn();
        } else if (nextIndex > -1) {
            // Reloading first picks up whatever was written to the cache since the last load, and
            // also sets is_play to "1" on every step.
            refreshOrderFromCache();
            currentIndex = nextIndex;
            // 通知下一步需要定时的 Fragment 开始计时
            // 获取下一步的步骤数据，检查是否有 time 字段
            OrderSelectItem.StepsItem stepsItem = orderSelectItem.steps.get(nextIndex);
            // The timer event is posted only when limit_time.time is non-empty and not "0". Steps
            // without a time limit get no IndexBean.
            if (stepsItem != null && stepsItem.limit_time != null && !TextUtils.isEmpty(stepsItem.limit_time.time)) {
                // time 字段如果为 "0" 或空，则不开始计时
                if (!"0".equals(stepsItem.limit_time.time)) {
                    EventBus.getDefault().post(new IndexBean(nextIndex));
                }
            }
            // currentIndex was updated above, before this call, so the tab listener already sees
            // the new value when the old tab is deselected.
            viewPager.setCurrentItem(nextIndex);
            updateSkipButton(nextIndex);

        }
    }

    /**
     * Drops steps with is_hide "1" from orderSelectItem.steps and writes the result to cache,
     * undoing the full-list swap made before submission.
     */
    private void restoreVisibleSteps() {
        List<OrderSelectItem.StepsItem> visible = new ArrayList<>();
        for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
            if (!"1".equals(step.is_hide)) {
                visible.add(step);
            }
        }
        orderSelectItem.steps.clear();
        orderSelectItem.steps.addAll(visible);
        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
    }

    /**
     * The order is parsed here and again inside resetPlayState; the copy parsed there is the one
     * left in orderSelectItem.
     */
    public final void refreshOrderFromCache() {
        // 从缓存中获取最新数据
        Logger.debug("clock", nextIndex);
        Logger.debug("clock", viewPager.getCurrentItem());
        orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        resetPlayState();
    }

    /**
     * Copies the submitted visible step's state onto its full-list entry. image, submit_time,
     * select_item, select_value and location are copied only when present, so an empty value never
     * erases one already held in allSteps; all other listed fields are overwritten as they are.
     */
    public final void copyStepState(OrderSelectItem.StepsItem local, OrderSelectItem.StepsItem post) {
        local.allow_upload = post.allow_upload;
        local.camera = post.camera;
        local.file = post.file;
        if (!TextUtils.isEmpty(post.image)) {
            local.image = post.image;
        }
        local.width = post.width;
        local.height = post.height;
        if (!TextUtils.isEmpty(post.submit_time)) {
            local.submit_time = post.submit_time;
        }
        local.is_jump = post.is_jump;
        local.delivery_time = post.delivery_time;
        local.is_delivery_time = post.is_delivery_time;

        if (!CollectionUtils.isEmpty(post.select_item)) {
            local.select_item = post.select_item;
        }
        if (post.select_value != null) {
            local.select_value = post.select_value;
        }

        local.chance_id = post.chance_id;
        local.is_play = post.is_play;
        local.local_select_name = post.local_select_name;
        local.local_select_item = post.local_select_item;
        local.local_select_order = post.local_select_order;
        local.is_showed_hint = post.is_showed_hint;
        local.proof = post.proof;
        local.limit_time = post.limit_time;
        if (post.location != null) {
            local.location = post.location;
        }


    }

    /**
     * Avatar of the signed-in user, passed to the success dialog.
     */
    public String getAvatarUrl(Context context) {
        return UserInfoStore.getUserInfo(context).avatar;

    }

    /**
     * 更新跳过按钮的显示
     *
     * @param index 当前位置索引
     */
    public final void updateSkipButton(final int index) {
        // Hidden first, so steps that cannot be skipped, indexes past the end and an empty order
        // all leave the skip action hidden.
        topBarRightTitle.setVisibility(View.GONE);
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }
        if (index < orderSelectItem.steps.size() && "1".equals(orderSelectItem.steps.get(index).is_jump)) {
            topBarRightTitle.setVisibility(View.VISIBLE);
            topBarRightTitle.setEnabled(true);
            topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
            topBarRightTitle.setText(R.string.Skip);
            topBarRightTitle.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Disabling the button while the dialog is open stops a second tap from
                    // opening another; both dialog buttons enable it again.
                    topBarRightTitle.setEnabled(false);
                    DialogHelper.create(OrderClockInActivityV3.this, ResUtils.getString(R.string.Is_skip), orderSelectItem.steps.get(index).jump_tips, ResUtils.getString(R.string.Cancel), ResUtils.getString(R.string.OK), new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog mCommonTextDialog) {
                            topBarRightTitle.setEnabled(true);
                            mCommonTextDialog.dismissDialog();

                            // Confirming posts an index-change event for index + 1 with is_next
                            // "0", which onChangeEvent handles like any other move; skipping the
                            // last visible step therefore triggers the batch submission.
                            if ("1".equals(orderSelectItem.steps.get(index).is_jump)) {
                                // 当前步骤可以跳过，跳到下一步骤
                                EventBus.getDefault().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
                            }
                        }

                        @Override
                        public void onCancel(CommonTextDialog mCommonTextDialog) {
                            topBarRightTitle.setEnabled(true);
                            mCommonTextDialog.dismissDialog();
                        }
                    }).showDialog();
                }
            });
        }


    }

    /**
     * 打卡成功的dialog
     */
    public final void showSuccessDialog(final String total) {
        // The refresh event is posted at once; the dialog appears 2000 ms later through a Handler
        // on the calling thread's looper.
        EventBus.getDefault().post(new ClockInRefreshEvent());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInActivityV3.this, total, getAvatarUrl(getActivity()));
            }
        }, 2000);
    }

    @Override
    public void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    public void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Requests a fresh fix and routes the result by isUpdate; every error path hides loading, and
     * a null error result is reported as a timeout.
     */
    public final void locateAndCheck(final String isUpdate) {

        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                hideLoading();
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                    return;
                }
                // Only server, network and criteria error types have messages; any other type ends
                // silently after loading is hidden.
                if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    ToastUtil.show("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    ToastUtil.show("网络不同导致定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    ToastUtil.show("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }

            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // Even an empty or null result is stored and a batch submission continues. The toast and the
                // report only signal the problem, and the report is sent off the main thread.
                boolean emptyLocation = bdLocation == null || (TextUtils.isEmpty(bdLocation.getLocationDescribe()) && TextUtils.isEmpty(bdLocation.getAddrStr()));
                if (emptyLocation) {
                    ToastUtil.show("位置信息为空，请检查定位设置或者网络状态，稍后重试");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n定位异常");
                        }
                    }).start();
                }
                currentLocation = bdLocation;
                // "1" leads to the batch submission. Any other value leads to the location-only
                // clock-in request when the location is usable.
                if ("1".equals(isUpdate)) {
                    submitClockIn();
                } else if (!emptyLocation) {
                    requestLocationClockIn();
                }
            }
        });
    }
}
