/*
 * Lets the user pick an order to clock in for. It fetches the order list and shows it as one flat
 * list when every dated order falls today, or else as yesterday/today/tomorrow tabs whose pages
 * are fragments. Tapping an order stores it in currentItem and fetches its step configuration; on
 * success startClockIn either resumes progress saved in CacheStore under the key
 * order_type-type-travel_order_id or starts the order fresh. A fresh order with sort rules first
 * asks the user to choose and confirm a step order and uploads the chosen steps; only a successful
 * upload caches the item and opens the clock-in screen. All network replies arrive in
 * onRequestResult, dispatched by request tag, and a ClockInRefreshEvent reloads the list while
 * keeping the last clicked tab.
 */
package com.peltebex.halozhuge.clockin;

import com.afollestad.materialdialogs.MaterialDialog;
import androidx.core.content.ContextCompat;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import listend.ListEndAdapter;

import app.util2.DateUtils2;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import http.HttpClient;

import resource.ResUtils;

import library.util.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import cache.CacheStore;

import listener.OnViewClickListener;

import event.ClockInRefreshEvent;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import screen.ScreenUtils;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;

import multitype.ItemActionListener;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import clockin2.OrderSelectFragment;

import clockin.adapter.OrderSelectAdapter2;

import log.Logger;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * Uses the base recycler activity's list for the flat view and a ViewPager driven by a
 * MagicIndicator for the tabbed view; the REQUEST_ORDER branch picks which one is visible.
 */
@Deprecated
public class OrderSelectActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_STEPS_DATA = "REQUEST_STEPS_DATA"; //批量获取步骤配置信息
    /**
     * Tag for the order list request; onRequestResult matches on it to choose between the flat and
     * the tabbed display.
     */
    public static final String REQUEST_ORDER = "REQUEST_ORDER";
    /**
     * Tag for posting the chosen step order; for a freshly started order with sort rules, this
     * reply is what opens the clock-in screen.
     */
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";

    /**
     * Titles and fragments stay index-aligned: setupTabs clears both and adds to each in the same
     * order, and the navigator adapter reads titles by page index.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public LinearLayout tabLayout;
    public TabPagerAdapter tabAdapter;
    /**
     * Page selected in the tab view. Only a tab title click writes it, so swiping between pages
     * leaves it at the last clicked tab; setupTabs reapplies it after each load.
     */
    public int currentIndex = 0;
    /**
     * Set by onChangeEvent; once true, setupTabs stops forcing the today tab and keeps
     * currentIndex instead.
     */
    public boolean needRefresh = false;
    /**
     * Options for the reset picker; each option's value is the cache key of an order that has
     * saved progress.
     */
    public List<CommonData> resetOptions = new ArrayList<>();
    public List<CommonData> extraOptions = new ArrayList<>();
    /**
     * Rebuilt from item.sort_rule before each step-order picker; option values are the rule ids
     * that decide which rule_steps list becomes the item's steps.
     */
    public List<CommonData> sortRuleOptions = new ArrayList<>();
    /**
     * Read later by the steps-data reply and by uploadSteps, so it must be set before either
     * request is sent.
     */
    public OrderSelectItem currentItem;//标记一下最新点击的对象
    public int pickedIndex;
    /**
     * Alternates on each failed upload, so one failure triggers an automatic resend and the next
     * failure does not; a successful upload resets it to false.
     */
    private boolean stepsUploadRetried = false;

    /**
     * 跳转打卡活动
     */
    public static void launch(Context context) {
        // Starts the screen with a plain intent carrying no extras; the order list is fetched
        // afterwards in initData.
        ActivityNavigator.start(context, new Intent(context, OrderSelectActivity.class), true);
    }


    /**
     * The order request carries no paging parameters, so there is nothing further to load.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Returns the great-circle distance in meters. Each point becomes a unit vector; the straight
     * chord between them has length 2·sin(θ/2) for central angle θ, so asin(chord/2) gives θ/2.
     * The constant 12742001.5798544 is twice a 6371000.79 m radius, which makes the product
     * radius·θ. Example: two equator points 1° apart give chord ≈ 0.0174531, θ/2 ≈ 0.0087266 and a
     * distance of about 111195 m. A null argument throws IllegalArgumentException.
     */
    public static double calcSphereDistance(BDLocation wgsLocation, BDLocation bdLocation) {//判断两点间的距离
        if (wgsLocation == null || bdLocation == null) {
            throw new IllegalArgumentException("非法坐标值，不能为null");
        } else {
            double lon1 = wgsLocation.getLongitude();
            double lat1 = wgsLocation.getLatitude();
            double lon2 = bdLocation.getLongitude();
            double lat2 = bdLocation.getLatitude();
            // π/180, converting degrees to radians.
            double degToRad = 0.01745329251994329;
            lon1 = lon1 * degToRad;
            lat1 = lat1 * degToRad;
            lon2 = lon2 * degToRad;
            lat2 = lat2 * degToRad;
            double sinLon1 = Math.sin(lon1);
            double sinLat1 = Math.sin(lat1);
            double cosLon1 = Math.cos(lon1);
            double cosLat1 = Math.cos(lat1);
            double sinLon2 = Math.sin(lon2);
            double sinLat2 = Math.sin(lat2);
            double cosLon2 = Math.cos(lon2);
            double cosLat2 = Math.cos(lat2);
            double[] point1 = new double[3];
            double[] point2 = new double[3];
            // Unit vector (cos lat·cos lon, cos lat·sin lon, sin lat) for the first point. point2
            // holds the same for the second.
            point1[0] = cosLon1 * cosLat1;
            point1[1] = cosLat1 * sinLon1;
            point1[2] = sinLat1;
            point2[0] = cosLon2 * cosLat2;
            point2[1] = cosLat2 * sinLon2;
            point2[2] = sinLat2;
            return Math.asin(Math.sqrt(
                    (point1[0] - point2[0])
                            * (point1[0] - point2[0])
                            + (point1[1] - point2[1])
                            * (point1[1] - point2[1])
                            + (point1[2] - point2[2])
                            * (point1[2] - point2[2]))
                    / 2) * 12742001.5798544;
        }
    }

    /**
     * Single callback for all three requests, dispatched on the tag set in each builder, with the
     * superclass handler running first. A reply counts as successful only when iRet equals the
     * string "1".
     */
    @Override
    public void onRequestResult(String apiFlag, int status, String url, BaseHaloBean baseHaloBean) {
        super.onRequestResult(apiFlag, status, url, baseHaloBean);
        switch (apiFlag) {
            case REQUEST_STEPS_DATA:
                // Closes the dialog opened by requestStepsData before either outcome is handled.
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderSelectItemBean _OrderSteps = (OrderSelectItemBean) baseHaloBean;
                    if (_OrderSteps.data != null && _OrderSteps.data.images != null) {
                        // Stores the returned images as JSON under the order's cache key before
                        // startClockIn runs.
                        CacheStore.getInstance().putString(currentItem.order_type + "-" + currentItem.type + "-" + currentItem.travel_order_id, JsonUtils.toJson(_OrderSteps.data.images));
                    }
                    startClockIn(currentItem);
                } else {
                    ToastUtil.showToast(PelteBexApplication.getAppContext(), baseHaloBean.info);
                }
                break;
            case REQUEST_ORDER:
                showContentView();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderSelectBean _Order = (OrderSelectBean) baseHaloBean;
                    // An empty list ends here with the empty state, so the date checks below never
                    // see an empty data list.
                    if (CollectionUtils.isEmpty(_Order.data)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        return;
                    }
                    // allDatesValid ignores items with a null order, so the list is shown flat
                    // when every dated order is today; any yesterday, tomorrow or other date
                    // switches to the tabs.
                    if (allDatesValid(_Order)) {
                        showOrderList(_Order);
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        setupTabs(_Order);
                    }
                } else {
                    ToastUtil.showToast(PelteBexApplication.getAppContext(), baseHaloBean.info);
                    showErrorView();
                }
                break;
            case REQUEST_STEPS_UPLOAD:
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Caches the item together with its chosen steps and rule_step_select, so the
                    // next tap on this order finds saved progress and skips the picker.
                    CacheStore.getInstance().putString(currentItem.order_type + "-" + currentItem.type + "-" + currentItem.travel_order_id, JsonUtils.toJson(currentItem));
                    OrderClockInActivityV4.start(getHostActivity(), currentItem, currentItem.order_type + "-" + currentItem.type + "-" + currentItem.travel_order_id);
                    stepsUploadRetried = false;
                } else {
                    // On failure the upload is sent again once; picking the order again uploads it
                    // anew. The server message is shown either way.
                    stepsUploadRetried = !stepsUploadRetried;
                    if (stepsUploadRetried) {
                        uploadSteps();
                    }
                }
                ToastUtil.showMessage(baseHaloBean.info);
                break;
        }
    }

    /**
     * Rebuilds the tabs from one order response; each fragment receives the whole response plus a
     * day offset string ("-1", "0" or "1"). Today is always present, while yesterday and tomorrow
     * appear only when some order falls on that day, giving one to three tabs.
     */
    public final void setupTabs(OrderSelectBean _Order) {
        tabTitles.clear();
        tabFragments.clear();

        // 检查昨天订单
        if (hasYesterdayOrder(_Order)) {
            tabTitles.add(ResUtils.getString(R.string.Yesterday_order));
            Fragment fragment = OrderSelectFragment.newInstance(_Order, "-1");
            tabFragments.add(fragment);
        }

        // 今天订单（始终显示）
        tabTitles.add(ResUtils.getString(R.string.Today_order));
        Fragment todayFragment = OrderSelectFragment.newInstance(_Order, "0");
        tabFragments.add(todayFragment);

        if (hasTomorrowOrder(_Order)) {
            tabTitles.add(ResUtils.getString(R.string.Tomorrow_order));
            Fragment tomorrowFragment = OrderSelectFragment.newInstance(_Order, "1");
            tabFragments.add(tomorrowFragment);
        }
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(tabAdapter);
        // Keeps every tab's fragment alive; for example, 3 tabs give an offscreen limit of 3.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));

// 它是直接关联到ViewPager
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Splits the screen width evenly between the titles, e.g. 1080 px across 3 tabs
                // gives 360 px per title.
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only write to currentIndex, which is how a refresh can return to
                        // this tab.
                        currentIndex = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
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
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // When a yesterday tab exists it sits at index 0, so index 1 is today. The first load
        // therefore opens on today, while a load after a refresh event keeps the last clicked tab.
        if (hasYesterdayOrder(_Order) && !needRefresh) {
            currentIndex = 1;
        }
        Logger.logWithTag("current_index", currentIndex + "");
        Logger.logWithTag("current_index", needRefresh + "");
        viewPager.setCurrentItem(currentIndex);
    }


    // 检查是否有明天的订单
    public final boolean hasTomorrowOrder(OrderSelectBean _Order) {
        for (OrderSelectItem item : _Order.data) {
            OrderSelectItem.OrderItem order = item.order;
            if (order != null && DateUtils2.isTomorrow(order.date)) {
                return true;
            }
        }
        return false;
    }

    // 检查是否存在昨天的订单
    public final boolean hasYesterdayOrder(OrderSelectBean order) {
        for (OrderSelectItem item : order.data) {
            OrderSelectItem.OrderItem orderItem = item.order;
            if (orderItem != null && DateUtils2.isYesterday(orderItem.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no item has an order dated other than today. Null orders don't count, and an empty
     * list would give true, but onRequestResult handles empty lists before calling this.
     */
    public final boolean allDatesValid(OrderSelectBean _Order) {
        for (OrderSelectItem item : _Order.data) {
            OrderSelectItem.OrderItem order = item.order;
            if (order != null && !DateUtils2.isToday(order.date)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        showLoadingView();
        requestOrderList();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Tapping an order stores it as currentItem before fetching its steps, because the reply
        // handler and uploadSteps both read currentItem rather than a passed item.
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2().setActionListener(new ItemActionListener<OrderSelectItem>() {
            @Override
            public void onAction(final OrderSelectItem item, String... str) {
                currentItem = item;
                requestStepsData(currentItem);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is turned off in initView; this reuses the same order request.
        requestOrderList();
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_select);
    }

    @Override
    public void initView() {
        super.initView();
        // Required for onChangeEvent to receive ClockInRefreshEvent.
        setEventBusEnabled(true);
        setTitleText(ResUtils.getString(R.string.Order_selection));
        refreshLayout.setEnableRefresh(false);


        // These views serve only the tabbed display; the REQUEST_ORDER branch toggles tabLayout's
        // visibility.
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.ll_tab);
    }

    /**
     * Fetches all clock-in orders with no extra parameters; the reply goes to the REQUEST_ORDER
     * branch.
     */
    public final void requestOrderList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(ApiUrls.CLOCK_IN_ORDER_LIST)
                .setTag(REQUEST_ORDER)
                .setResultClass(OrderSelectBean.class)
                .setParams(entity);
        HttpClient.request(getHostActivity(), builder);
    }

    /**
     * Asks for one order's step configuration, identified by chance_id, type and order_type; the
     * REQUEST_STEPS_DATA branch closes the loading dialog opened here.
     */
    public final void requestStepsData(OrderSelectItem item) {
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", item.chance_id)
                .add("type", item.type)
                .add("order_type", item.order_type)
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(ApiUrls.CLOCK_IN_STEPS)
                .setTag(REQUEST_STEPS_DATA)
                .setResultClass(OrderSelectItemBean.class)
                .setParams(entity);
        HttpClient.request(getHostActivity(), builder);
    }

    /**
     * Posts the whole currentItem as JSON under "steps", so the chosen steps and play_index travel
     * with it; it uses request type 2002, whereas the fetches use 2001. Requires currentItem to be
     * set; the failure branch calls it again for the single retry.
     */
    public final void uploadSteps() {
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", currentItem.chance_id)
                .add("type", currentItem.type)
                .add("order_type", currentItem.order_type)
                .add("steps", JsonUtils.toJson(currentItem))
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(ApiUrls.CLOCK_IN_STEPS)
                .setTag(REQUEST_STEPS_UPLOAD)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        HttpClient.request(getHostActivity(), builder);
    }

    /**
     * 开始打卡-保存当前点击订单到缓存中，以便后面打卡的时候使用
     */
    public final void startClockIn(OrderSelectItem item) {
        // Branches on whether the cache key holds anything. For example, order_type "2", type "1"
        // and travel_order_id "88" give the key "2-1-88". An empty entry means the order starts
        // fresh.
        if (TextUtils.isEmpty(CacheStore.getInstance().getString(item.order_type + "-" + item.type + "-" + item.travel_order_id, ""))) {
            //随机值
            int randomNum = 0;
            // nextInt(size - 2) yields 0 to size - 3, e.g. 5 steps give an index from 0 to 2; with
            // two steps or fewer the index stays 0.
            if (item.steps.size() - 2 > 0) {
                randomNum = new Random().nextInt(item.steps.size() - 2);
            }
            item.play_index = randomNum;
            // Without both sort_rule and rule_steps, this branch returns after setting play_index.
            // It caches the item and opens the clock-in screen first.
            if (CollectionUtils.isEmpty(item.sort_rule) || CollectionUtils.isEmpty(item.rule_steps)) {
                CacheStore.getInstance().putString(item.order_type + "-" + item.type + "-" + item.travel_order_id, JsonUtils.toJson(item));
                OrderClockInActivityV4.start(getHostActivity(), item, item.order_type + "-" + item.type + "-" + item.travel_order_id);
                return;
            }
            // Builds the picker options from the sort rules: position i, the rule name as the
            // label and the rule id as the value.
            sortRuleOptions.clear();
            for (int i = 0; i < item.sort_rule.size(); i++) {
                CommonData _data = new CommonData(i, item.sort_rule.get(i).name, item.sort_rule.get(i).id);
                sortRuleOptions.add(_data);
            }
            Logger.log("----第一次进");
            // Starts at option 0. Opening the clock-in screen waits until the confirmed choice has
            // been uploaded and REQUEST_STEPS_UPLOAD succeeds.
            PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", sortRuleOptions, 0, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    CommonData temp = sortRuleOptions.get(options1);
                    if (temp != null) {
                        new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "请确定打卡步骤顺序").message(null, "该订单打卡顺序为" + sortRuleOptions.get(options1).getName() + "，确定后无法更改", null).positiveButton(null, ResUtils.getString(R.string.OK), messageDialog -> {
                            messageDialog.dismiss();
                            item.rule_step_select = sortRuleOptions.get(options1).getName();
                            String id = sortRuleOptions.get(options1).getValue();
                            // Rule id "1" takes the first rule_steps list and "2" the second; any
                            // other id keeps the server's steps but still records the rule name
                            // and uploads.
                            if ("1".equals(id)) {
                                item.steps = item.rule_steps.get(0);
                            }
                            if ("2".equals(id)) {
                                item.steps = item.rule_steps.get(1);
                            }
                            uploadSteps();
                            return null;
                        }).negativeButton(null, ResUtils.getString(R.string.Cancel), messageDialog -> {
                            messageDialog.dismiss();
                            return null;
                        }).show();
                    }
                }
            }, null);
        } else {
            // The cached entry is parsed as an OrderSelectItem; only a non-null result with steps
            // counts as saved progress.
            OrderSelectItem save = JsonUtils.fromJson(CacheStore.getInstance().getString(item.order_type + "-" + item.type + "-" + item.travel_order_id, ""), OrderSelectItem.class);
            if (save != null && !CollectionUtils.isEmpty(save.steps)) {
                //进行对比跳转哪一步
                item.play_index = save.play_index;
                // With a saved step order, the saved steps replace the server's list outright;
                // without one, progress is merged step by step.
                if (!TextUtils.isEmpty(save.rule_step_select)) {
                    item.rule_step_select = save.rule_step_select;
                    item.steps = save.steps;
                } else {
                    // Merges by step id: each server step takes the saved fields of the saved step
                    // with the same id. Server steps with no match keep their fetched values, and
                    // saved steps whose id no longer appears are dropped.
                    for (OrderSelectItem.StepsItem temp : item.steps) {
                        for (OrderSelectItem.StepsItem _stepsItem : save.steps) {
                            if (!TextUtils.equals(temp.id, _stepsItem.id)) {
                                continue;
                            }
                            temp.allow_upload = _stepsItem.allow_upload;
                            temp.camera = _stepsItem.camera;
                            temp.file = _stepsItem.file;
                            // Image, submit time, selection lists, select value and location are
                            // copied only when the saved value is present, so an empty saved value
                            // can't clear one fetched from the server; the other fields are copied
                            // as they are.
                            if (!TextUtils.isEmpty(_stepsItem.image)) {
                                temp.image = _stepsItem.image;
                            }
                            temp.width = _stepsItem.width;
                            temp.height = _stepsItem.height;
                            if (!TextUtils.isEmpty(_stepsItem.submit_time)) {
                                temp.submit_time = _stepsItem.submit_time;
                            }
                            temp.is_jump = _stepsItem.is_jump;
                            temp.delivery_time = _stepsItem.delivery_time;
                            temp.is_delivery_time = _stepsItem.is_delivery_time;
                            if (!CollectionUtils.isEmpty(_stepsItem.select_item)) {
                                temp.select_item = _stepsItem.select_item;
                            }
                            if (!CollectionUtils.isEmpty(_stepsItem.survey_item)) {
                                temp.survey_item = _stepsItem.survey_item;
                            }
                            if (_stepsItem.select_value != null) {
                                temp.select_value = _stepsItem.select_value;
                            }
                            temp.chance_id = _stepsItem.chance_id;
                            temp.is_play = _stepsItem.is_play;
                            temp.local_select_name = _stepsItem.local_select_name;
                            temp.local_select_item = _stepsItem.local_select_item;
                            temp.local_select_order = _stepsItem.local_select_order;
                            temp.is_showed_hint = _stepsItem.is_showed_hint;
                            temp.proof = _stepsItem.proof;
                            temp.limit_time = _stepsItem.limit_time;
                            if (_stepsItem.location != null) {
                                temp.location = _stepsItem.location;
                            }
                        }
                    }
                }
            } else {
                // 没有本地进度时，有排序规则则先选择打卡顺序
                if (!CollectionUtils.isEmpty(item.sort_rule) && !CollectionUtils.isEmpty(item.rule_steps)) {
                    sortRuleOptions.clear();
                    for (int i = 0; i < item.sort_rule.size(); i++) {
                        CommonData _data = new CommonData(i, item.sort_rule.get(i).name, item.sort_rule.get(i).id);
                        sortRuleOptions.add(_data);
                    }
                    Logger.log("----第一次进");
                    PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", sortRuleOptions, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            CommonData temp = sortRuleOptions.get(options1);
                            if (temp != null) {
                                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "请确定打卡步骤顺序").message(null, "该订单打卡顺序为" + sortRuleOptions.get(options1).getName() + "，确定后无法更改", null).positiveButton(null, ResUtils.getString(R.string.OK), messageDialog -> {
                                    messageDialog.dismiss();
                                    item.rule_step_select = sortRuleOptions.get(options1).getName();
                                    String id = sortRuleOptions.get(options1).getValue();
                                    if ("1".equals(id)) {
                                        item.steps = item.rule_steps.get(0);
                                    }
                                    if ("2".equals(id)) {
                                        item.steps = item.rule_steps.get(1);
                                    }
                                    uploadSteps();
                                    return null;
                                }).negativeButton(null, ResUtils.getString(R.string.Cancel), messageDialog -> {
                                    messageDialog.dismiss();
                                    return null;
                                }).show();
                            }
                        }
                    }, null);
                    return;
                }
            }
            // 进入打卡界面
            CacheStore.getInstance().putString(item.order_type + "-" + item.type + "-" + item.travel_order_id, JsonUtils.toJson(item));
            OrderClockInActivityV4.start(getHostActivity(), item, item.order_type + "-" + item.type + "-" + item.travel_order_id);
        }
    }

    /**
     * Replaces the list contents with the orders, puts the end-of-list footer after them, redraws
     * and ends any refresh in progress.
     */
    public final void showOrderList(OrderSelectBean _Order) {
        resetItems();
        appendItems(_Order.data);
        ListEndItem listEndItem = new ListEndItem();
        removeItem(listEndItem);
        appendItem(listEndItem);
        notifyAdapter();
        finishRefresh();
    }

    /**
     * Offers a reset button that lists the orders with saved progress; the button is set up only
     * when at least one such order exists.
     */
    public final void showResetOption(OrderSelectBean _Order) {
        resetOptions.clear();
        for (int index = 0; index < _Order.data.size(); index++) {
            OrderSelectItem temp = _Order.data.get(index);
            // Only orders with a non-empty cache entry under order_type-type-travel_order_id are
            // offered for reset. Option indices start at 1.
            if (!TextUtils.isEmpty(CacheStore.getInstance().getString(temp.order_type + "-" + temp.type + "-" + temp.travel_order_id, ""))) {
                // The label is chance_id-customer_name, and the value is the cache key that the
                // reset clears.
                CommonData _pick_data = new CommonData(index + 1, temp.chance_id + "-" + temp.order.customer_name, temp.order_type + "-" + temp.type + "-" + temp.travel_order_id);
                resetOptions.add(_pick_data);
            }
        }
        if (CollectionUtils.isEmpty(resetOptions)) {
            return;
        }
        topBarRightTitle.setText("重置");
        topBarRightTitle.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", resetOptions, pickedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "订单打卡").message(null, "确定要重置？数据一旦重置将无法恢复", null).positiveButton(null, "确定", messageDialog -> {
                            messageDialog.dismiss();
                            String key = resetOptions.get(options1).getValue();
                            // Writing an empty string makes startClockIn treat the order as fresh
                            // on its next tap; removing the option keeps the list in line with the
                            // cache.
                            CacheStore.getInstance().putString(key, "");
                            resetOptions.remove(options1);
                            return null;
                        }).negativeButton(null, "取消", messageDialog -> {
                            messageDialog.dismiss();
                            return null;
                        }).show();
                    }
                }, null);
            }
        });
    }

    /**
     * Latitude degrees scale by π·R/180, and longitude is also scaled by the cosine of the mean
     * latitude; hypot then combines the two. Example: 0.001° of latitude at the same longitude
     * gives about 111.19 m with R = 6370996.81 m. BigDecimal rounds the result half-up to two
     * decimals.
     */
    public Double calcDistanceMeters(double lat1, double lng1, double lat2, double lng2) {
        // 按平面近似计算两点距离（米），保留两位小数
        double EARTH_RADIUS = 6370996.81;
        double dlatD = (lat2 - lat1) * Math.PI * EARTH_RADIUS / 180.0;
        double dlngD = (lng2 - lng1) * Math.PI * EARTH_RADIUS * Math.cos((lat2 + lat1) / 2 * Math.PI / 180.0) / 180.0;
        double distanceD = Math.hypot(dlngD, dlatD);
        BigDecimal bigDecimal = new BigDecimal(distanceD);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInRefreshEvent event) {
        if (event != null) {
            needRefresh = true;
            initData();
        }
    }

    @SuppressLint("DefaultLocale")
    public Double calcDistanceKm(BDLocation location1, BDLocation location2) {
        double EARTH_RADIUS = 6378.137;
        Double result = null;
        // 0.017453292519943295 is π/180, so these values are in radians.
        double lat1 = 0.017453292519943295 * location1.getLatitude();
        double lat2 = 0.017453292519943295 * location2.getLatitude();

        double lon1 = 0.017453292519943295 * location1.getLongitude();
        double lon2 = 0.017453292519943295 * location2.getLongitude();

        // 求大圆劣弧与球心所夹的角(弧度)
        double radians = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1));

        result = radians * EARTH_RADIUS;

        if (result < 1) {
            return result * 1000;
        } else {
            return Double.valueOf(String.format(Locale.US, "%.2f", result * 1000));
        }
    }

}
