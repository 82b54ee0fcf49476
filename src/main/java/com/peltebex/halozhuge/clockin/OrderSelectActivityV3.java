/*
 * Lists the user's check-in orders and turns a chosen order into a saved step list before opening
 * a clock-in screen. loadData and onRefresh call requestOrders, whose reply reaches onNetworkError
 * under TAG_REQUEST_ORDER. It is shown either as one list, when every dated order is today's, or
 * as yesterday/today/tomorrow tabs of OrderSelectFragment. Tapping a list item sets selectedItem
 * and itemKey, then requests that order's steps; the reply is merged with any copy CheckInStorage
 * holds under itemKey and passed to openClockIn. openClockIn either asks for a sort rule and
 * uploads the chosen steps, or saves the item and launches a clock-in activity chosen by type; a
 * ClockInSuccessEvent reloads the orders while keeping the last clicked tab.
 */
package com.peltebex.halozhuge.clockin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemBean;
import com.peltebex.halozhuge.clockinen.EnOrderSelectActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;

import event.ClockInSuccessEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import clockin2.OrderSelectFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import clockin.adapter.OrderSelectAdapter2;

import app.util2.DateUtils2;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.toast.ToastUtil;
import http.HttpRequest;
import screen.ScreenUtils;
import log.Logger;
import app.tabs.TabPagerAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import multitype.ItemActionListener;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class OrderSelectActivityV3 extends HaloBaseRecyclerActivity {

    /**
     * onNetworkError switches on these tags and casts the reply to the bean class set on the
     * matching request, so each tag and its bean class must stay paired.
     */
    public static final String TAG_REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public static final String TAG_REQUEST_STEPS_DATA = "REQUEST_STEPS_DATA";
    public static final String TAG_REQUEST_ORDER = "REQUEST_ORDER";
    /**
     * Storage key under which setupTabs saves the whole order response as JSON.
     */
    public static final String KEY_ORDER_SELECT_LIST = "order_select_list_key";
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator commonNavigator;
    /**
     * Order whose steps are being fetched or uploaded. It is set on item tap and read by the
     * TAG_REQUEST_STEPS_DATA and TAG_REQUEST_STEPS_UPLOAD replies and by uploadSteps, so it must
     * be set before those requests go out.
     */
    public OrderSelectItem selectedItem;
    public LinearLayout llTab;
    /**
     * Tab opened at the end of setupTabs; only a tab title click changes it, swiping the pager
     * does not.
     */
    public int currentIndex = 0;
    /**
     * CheckInStorage key for selectedItem, built from order_type, type and travel_order_id in
     * onAdapterReady.
     */
    public String itemKey;
    /**
     * Set when a ClockInSuccessEvent arrives and not cleared anywhere here; while true, setupTabs
     * no longer forces the today tab.
     */
    public boolean hasChanged = false;

    /**
     * The intent targets EnOrderSelectActivity and is handed to
     * ActivityNavigator.startLoginCheckedActivity with true.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EnOrderSelectActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_select);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registering with the event bus lets onChangeEvent receive ClockInSuccessEvent.
        setEventBusEnabled(true);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Order_selection));
        // Both refresh gestures are switched off; orders load through loadData instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        llTab = findViewById(R.id.ll_tab);
    }

    @Override
    public void onRefresh() {
        // Reloads the order list the same way loadData does, without showing the loading view.
        requestOrders();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays until the TAG_REQUEST_ORDER branch of onNetworkError calls
        // showContentView.
        showLoading();
        requestOrders();
    }

    @Override
    public void onNetworkError(String action, int errorType, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(action, errorType, errorMsg, baseBean);
        switch (action) {
            case TAG_REQUEST_ORDER:
                showContentView();
                if (TextUtils.equals("1", baseBean.iRet)) {
                    OrderSelectBean bean = (OrderSelectBean) baseBean;
                    // An empty order list shows the empty view and builds neither the list nor the
                    // tabs.
                    if (CollectionUtils.isEmpty(bean.data)) {
                        stateLayout.showEmptyView(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                    } else {
                        // When every dated order is today's, the orders fill this activity's own
                        // list and the tab strip is hidden; otherwise they are split into day
                        // tabs.
                        if (isAllTodayOrder(bean)) {
                            showOrders(bean);
                            llTab.setVisibility(View.GONE);
                        } else {
                            llTab.setVisibility(View.VISIBLE);
                            setupTabs(bean);
                        }
                    }
                } else {
                    // A failed order request shows the server message and then the empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
            case TAG_REQUEST_STEPS_DATA:
                // The transparent dialog opened by requestStepsData is closed whatever the result.
                dismissTransparentDialog();
                if (TextUtils.equals("1", baseBean.iRet)) {
                    OrderSelectItemBean bean = (OrderSelectItemBean) baseBean;
                    // Server steps, when present, are merged with the stored copy before clock-in
                    // opens; with no steps the current selectedItem goes to openClockIn as it
                    // stands.
                    if (bean.data != null && bean.data.images != null && !CollectionUtils.isEmpty(bean.data.images.steps)) {
                        mergeLocalSteps(bean.data.images);
                    } else {
                        openClockIn(selectedItem);
                    }
                } else {
                    // On failure no clock-in screen opens; only the server message is shown.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case TAG_REQUEST_STEPS_UPLOAD:
                dismissTransparentDialog();
                if (TextUtils.equals("1", baseBean.iRet)) {
                    // On success the local copy is saved and clock-in opens. Any iRet other than
                    // "1" leaves the item unsaved and only shows the server message.
                    CheckInStorage.saveOrderSelectItem(itemKey, selectedItem);
                    if ("perform".equals(selectedItem.type) || "flower_art".equals(selectedItem.type)
                            || "photographer".equals(selectedItem.type) || "cameraman".equals(selectedItem.type)
                            || "planner".equals(selectedItem.type) || "dresser".equals(selectedItem.type)) {
                        OrderClockInOptimizeActivity.start(getActivityContext(), itemKey);
                    } else {
                        OrderClockInActivityV5.start(getActivityContext(), itemKey);
                    }
                }
                // The server message is shown on success and on failure alike.
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
        }
    }

    /**
     * 合并本地保存的步骤数据后保存并进入打卡
     */
    public final void mergeLocalSteps(OrderSelectItem item) {
        // Every server step is compared with every stored step, and mergeStepsItem copies only
        // between equal types, so when the stored list holds two steps of one type the later one
        // wins. For example, server steps [A, B] and stored steps [A1, A2], where A1 and A2 share
        // A's type, leave A carrying A2's data.
        if (CheckInStorage.getOrderSelectItem(itemKey) != null) {
            OrderSelectItem selectItem = CheckInStorage.getOrderSelectItem(itemKey);
            if (!CollectionUtils.isEmpty(item.steps) && !CollectionUtils.isEmpty(selectItem.steps)) {
                for (int i = 0; i < item.steps.size(); i++) {
                    for (int j = 0; j < selectItem.steps.size(); j++) {
                        mergeStepsItem(item.steps.get(i), selectItem.steps.get(j));
                    }
                }
            }
        }
        CheckInStorage.saveOrderSelectItem(itemKey, item);
        // The call passes selectedItem; the merged data reaches openClockIn only through the copy
        // just saved under itemKey, which openClockIn looks up.
        openClockIn(selectedItem);
    }

    /**
     * 是否所有订单都是今天的
     */
    public final boolean isAllTodayOrder(OrderSelectBean bean) {
        // Items without an order are skipped, so a list with no dated orders counts as all today;
        // the first date that is not today returns false.
        for (OrderSelectItem item : bean.data) {
            if (item.order != null) {
                if (!DateUtils2.isToday(item.order.date)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests the order list with no extra parameters; the reply is handled in onNetworkError
     * under TAG_REQUEST_ORDER.
     */
    public final void requestOrders() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinOrdersV4Url)
                .setTag(TAG_REQUEST_ORDER)
                .setBeanClass(OrderSelectBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 获取是否明天的订单
     */
    public final boolean hasTomorrowOrder(OrderSelectBean bean) {
        // Returns true on the first order that DateUtils2.isFutureDate accepts; items with no
        // order are skipped.
        for (OrderSelectItem item : bean.data) {
            if (item.order != null) {
                if (DateUtils2.isFutureDate(item.order.date)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取是否昨日的订单
     */
    public final boolean hasYesterdayOrder(OrderSelectBean bean) {
        // Returns true on the first order that DateUtils2.isPastDate accepts; items with no order
        // are skipped.
        for (OrderSelectItem item : bean.data) {
            if (item.order != null) {
                if (DateUtils2.isPastDate(item.order.date)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setupTabs(OrderSelectBean bean) {
        // Titles and fragments are rebuilt from scratch, so a reload after ClockInSuccessEvent
        // does not duplicate tabs. Pages are added in day order, one to three of them: today ("0")
        // always, yesterday ("-1") before it and tomorrow ("1") after it only when such orders
        // exist.
        titles.clear();
        fragments.clear();
        // The full response is stored as JSON under KEY_ORDER_SELECT_LIST before any tab is built.
        CheckInStorage.saveString(KEY_ORDER_SELECT_LIST, JsonUtils.toJson(bean));
        if (hasYesterdayOrder(bean)) {
            titles.add(ResourceUtil.getStringValue(R.string.Yesterday_order));
            // Each fragment receives the whole response together with its day marker.
            fragments.add(OrderSelectFragment.newInstance(bean, "-1"));
        }
        titles.add(ResourceUtil.getStringValue(R.string.Today_order));
        fragments.add(OrderSelectFragment.newInstance(bean, "0"));

        if (hasTomorrowOrder(bean)) {
            titles.add(ResourceUtil.getStringValue(R.string.Tomorrow_order));
            fragments.add(OrderSelectFragment.newInstance(bean, "1"));
        }
        // A new adapter and navigator are created on each call, replacing those from an earlier
        // load.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the tab count keeps every day page alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        commonNavigator = new CommonNavigator(getActivityContext());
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
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Each title takes an equal share of the screen width; for example, 1080 px over
                // three tabs gives 360 px each.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                titleView.setText(titles.get(index));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                final int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this click updates currentIndex, so a reload after clock-in returns
                        // to the last clicked tab.
                        currentIndex = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding ties the pager's scrolling to the indicator, so swiping moves the highlighted
        // title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // When a yesterday tab exists, index 1 is the today tab, so it is opened first. After an
        // ClockInSuccessEvent the index the user last clicked is kept instead.
        if (hasYesterdayOrder(bean) && !hasChanged) {
            currentIndex = 1;
        }
        Logger.logWithTag("current_index", currentIndex + "");
        Logger.logWithTag("current_index", hasChanged + "");
        viewPager.setCurrentItem(currentIndex);
    }

    public final void requestStepsData(OrderSelectItem item) {
        // The dialog shown here is closed in the TAG_REQUEST_STEPS_DATA branch of onNetworkError.
        showTransparentDialog();
        // These three values identify the order's step set; uploadSteps sends the same three
        // values again.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("chance_id", item.chance_id)
                .add("type", item.type)
                .add("order_type", item.order_type)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(TAG_REQUEST_STEPS_DATA)
                .setBeanClass(OrderSelectItemBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Sends the whole selectedItem as JSON in the steps field, including the steps and
     * rule_step_select set by the rule picker. The reply is handled under
     * TAG_REQUEST_STEPS_UPLOAD, where success saves and launches clock-in.
     */
    public final void uploadSteps() {
        showTransparentDialog();
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("chance_id", selectedItem.chance_id)
                .add("type", selectedItem.type)
                .add("order_type", selectedItem.order_type)
                .add("steps", JsonUtils.toJson(selectedItem))
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(TAG_REQUEST_STEPS_UPLOAD)
                .setBeanClass(BaseHaloBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Picker options built from sort_rule, with id and value set to the rule's index. For example,
     * the third rule becomes CommonData(2, name, "2"), and that value is later parsed back to
     * index rule_steps.
     */
    public List<CommonData> sortOptions = new ArrayList<>();

    /**
     * Prepares selectItem and then either launches clock-in or stops to ask for a sort rule. With
     * nothing stored under itemKey it starts fresh; with a stored copy it restores play_index, the
     * chosen rule and step data from that copy. Whenever the rule picker is shown, the method
     * returns early and the launch waits for a successful uploadSteps.
     */
    public final void openClockIn(OrderSelectItem selectItem) {
        Logger.log("--key-1-" + itemKey);
        if (CheckInStorage.getOrderSelectItem(itemKey) == null) {
            // play_index is drawn from 0 to the step count minus 3. For example, 5 steps give
            // nextInt(3), that is 0, 1 or 2, and two or fewer steps give 0. It is drawn from the
            // server steps before any rule replaces them.
            if (selectItem.steps.size() - 2 > 0) {
                selectItem.play_index = new Random().nextInt(selectItem.steps.size() - 2);
            } else {
                selectItem.play_index = 0;
            }
            // Orders with sort rules need a one-time choice. Confirming stores the index with a
            // "-new" suffix, swaps in that rule's steps and uploads them; cancelling saves
            // nothing.
            if (!CollectionUtils.isEmpty(selectItem.sort_rule) && !CollectionUtils.isEmpty(selectItem.rule_steps)) {
                sortOptions.clear();
                for (int i = 0; i < selectItem.sort_rule.size(); i++) {
                    sortOptions.add(new CommonData(i, selectItem.sort_rule.get(i).name, i + ""));
                }
                Logger.log("----第一次进");
                OnOptionsSelectListener onOptionSelectListener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (sortOptions.get(options1) != null) {
                            new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, ResourceUtil.getStringValue(R.string.Checkin_Please_confirm))
                                    .message(null, ResourceUtil.getStringValue(R.string.Checkin_The_order_punching) + sortOptions.get(options1).getName() + ResourceUtil.getStringValue(R.string.Checkin_Cannot_be_changed), null)
                                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                        dialog.dismiss();
                                        selectItem.rule_step_select = sortOptions.get(options1).getValue() + "-new";
                                        String value = sortOptions.get(options1).getValue();
                                        selectItem.steps = selectItem.rule_steps.get(Integer.parseInt(value));
                                        uploadSteps();
                                        return null;
                                    })
                                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                        dialog.dismiss();
                                        return null;
                                    }).show();
                        }
                    }
                };
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", sortOptions, 0, onOptionSelectListener, null);
                // Returning here skips the save and launch below; they happen in the upload reply
                // instead.
                return;
            }
        } else {

            OrderSelectItem selectItem_local = CheckInStorage.getOrderSelectItem(itemKey);
            Logger.logWithTag("selectItem_local", "--" + JsonUtils.toJson(selectItem_local));
            // A stored copy with steps supplies play_index, so the random pick made on first entry
            // stays fixed across visits.
            if (selectItem_local != null && !CollectionUtils.isEmpty(selectItem_local.steps)) {
                selectItem.play_index = selectItem_local.play_index;
                if (!TextUtils.isEmpty(selectItem_local.rule_step_select)) {
                    selectItem.rule_step_select = selectItem_local.rule_step_select;
                    int select = 0;
                    // Stored selections come in two forms. "N-new" from the picker gives index N,
                    // so "1-new" selects rule_steps[1]. A plain value maps "2" to index 1, and "3"
                    // to index 2 when rule_steps has more than two entries; any other value
                    // selects index 0.
                    if (selectItem.rule_step_select.contains("-new")) {
                        select = Integer.parseInt(selectItem.rule_step_select.split("-")[0]);
                    } else {
                        if (TextUtils.equals("2", selectItem.rule_step_select)) {
                            select = 1;
                        }
                        if (TextUtils.equals("3", selectItem.rule_step_select) && selectItem.rule_steps.size() > 2) {
                            select = 2;
                        }
                    }
                    // When the chosen rule entry is present, its fresh steps are used and stored
                    // step data is merged in by type; a null entry falls back to the stored steps
                    // unchanged.
                    if (selectItem.rule_steps.get(select) != null) {
                        selectItem.steps = selectItem.rule_steps.get(select);
                        for (OrderSelectItem.StepsItem item : selectItem.steps) {
                            for (OrderSelectItem.StepsItem item_sub : selectItem_local.steps) {
                                mergeStepsItem(item, item_sub);
                            }
                        }
                    } else {
                        selectItem.steps = selectItem_local.steps;
                    }
                } else {
                    // Without a rule choice, the server steps are kept and stored data is merged
                    // into them by type.
                    for (OrderSelectItem.StepsItem item : selectItem.steps) {
                        for (OrderSelectItem.StepsItem item_sub : selectItem_local.steps) {
                            mergeStepsItem(item, item_sub);
                        }
                    }
                }
            } else {
                // A stored copy without steps is treated like no copy: the rule picker is offered
                // again when the order has sort rules.
                if (!CollectionUtils.isEmpty(selectItem.sort_rule) && !CollectionUtils.isEmpty(selectItem.rule_steps)) {
                    sortOptions.clear();
                    for (int i = 0; i < selectItem.sort_rule.size(); i++) {
                        sortOptions.add(new CommonData(i, selectItem.sort_rule.get(i).name, i + ""));
                    }
                    Logger.log("----第一次进");
                    OnOptionsSelectListener onOptionSelectListener = new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (sortOptions.get(options1) != null) {
                                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Checkin_Please_confirm))
                                        .message(null, ResourceUtil.getStringValue(R.string.Checkin_The_order_punching) + sortOptions.get(options1).getName() + ResourceUtil.getStringValue(R.string.Checkin_Cannot_be_changed), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                            dialog.dismiss();
                                            selectItem.rule_step_select = sortOptions.get(options1).getValue() + "-new";
                                            String value = sortOptions.get(options1).getValue();
                                            selectItem.steps = selectItem.rule_steps.get(Integer.parseInt(value));
                                            uploadSteps();
                                            return null;
                                        })
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        }).show();
                            }
                        }
                    };
                    PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", sortOptions, 0, onOptionSelectListener, null);
                    return;
                }
            }
        }
        // Both clock-in activities receive only itemKey, so the item is saved under that key
        // before either starts.
        CheckInStorage.saveOrderSelectItem(itemKey, selectItem);
        // Six types open OrderClockInOptimizeActivity; every other type, null included, opens
        // OrderClockInActivityV5.
        if ("perform".equals(selectItem.type) || "flower_art".equals(selectItem.type)
                || "photographer".equals(selectItem.type) || "cameraman".equals(selectItem.type)
                || "planner".equals(selectItem.type) || "dresser".equals(selectItem.type)) {
            OrderClockInOptimizeActivity.start(getActivityContext(), itemKey);
        } else {
            OrderClockInActivityV5.start(getActivityContext(), itemKey);
        }
    }

    /**
     * 将本地保存的同类型步骤数据合并到新步骤中
     */
    public final void mergeStepsItem(OrderSelectItem.StepsItem item, OrderSelectItem.StepsItem item_sub) {
        // Nothing is copied unless the two steps share a type. Most fields are overwritten from
        // the stored step even when they are null there. image, materials, submit_time,
        // select_item, input_item, survey_item, select_value and location are taken only when the
        // stored value is non-empty, so fresh server values survive a blank stored one.
        if (TextUtils.equals(item.type, item_sub.type)) {
            item.camera = item_sub.camera;
            item.file = item_sub.file;
            item.file_length = item_sub.file_length;
            item.file_num = item_sub.file_num;
            item.original_raw_num = item_sub.original_raw_num;
            if (!TextUtils.isEmpty(item_sub.image)) {
                item.image = item_sub.image;
            }
            if (!CollectionUtils.isEmpty(item_sub.materials)) {
                item.materials = item_sub.materials;
            }
            item.width = item_sub.width;
            item.height = item_sub.height;
            if (!TextUtils.isEmpty(item_sub.submit_time)) {
                item.submit_time = item_sub.submit_time;
            }
            // A server is_jump of "1" is kept; any other server value is replaced by the stored
            // one, so server "0" with stored "1" gives "1".
            if (!TextUtils.equals("1", item.is_jump)) {
                item.is_jump = item_sub.is_jump;
            }
            item.is_delivery_time = item_sub.is_delivery_time;
            if (!CollectionUtils.isEmpty(item_sub.select_item)) {
                item.select_item = item_sub.select_item;
            }
            if (!CollectionUtils.isEmpty(item_sub.input_item)) {
                item.input_item = item_sub.input_item;
            }
            if (!CollectionUtils.isEmpty(item_sub.survey_item)) {
                item.survey_item = item_sub.survey_item;
            }
            if (item_sub.select_value != null) {
                item.select_value = item_sub.select_value;
            }
            item.chance_id = item_sub.chance_id;
            item.localMedia = item_sub.localMedia;
            item.localImage = item_sub.localImage;
            item.localFile = item_sub.localFile;
            item.is_play = item_sub.is_play;
            item.local_select_name = item_sub.local_select_name;
            item.local_select_item = item_sub.local_select_item;
            item.local_select_order = item_sub.local_select_order;
            item.is_showed_hint = item_sub.is_showed_hint;
            item.check_status = item_sub.check_status;
            item.proof = item_sub.proof;
            item.limit_time = item_sub.limit_time;
            item.is_deposit = item_sub.is_deposit;
            if (item_sub.location != null) {
                item.location = item_sub.location;
            }
        }
    }

    /**
     * 在界面上更新数据
     */
    public final void showOrders(OrderSelectBean bean) {
        // Used only when every order is today's; the list is rebuilt as all orders followed by one
        // end item.
        resetItems();
        appendItems(bean.data);
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItem(listEndItem);

        startRefresh();
        notifyAdapter();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2()
                .setActionListener(new ItemActionListener<OrderSelectItem>() {
                    @Override
                    public void onAction(OrderSelectItem item, String... type) {
                        // A tap sets the shared selection before steps are requested. The key
                        // joins order_type, type and travel_order_id with dashes, so "2",
                        // "perform" and "105" give "2-perform-105".
                        selectedItem = item;
                        itemKey = selectedItem.order_type + "-" + selectedItem.type + "-" + selectedItem.travel_order_id;
                        requestStepsData(selectedItem);
                    }
                })
        );
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onLoadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInSuccessEvent result) {
        // hasChanged is set before reloading so that setupTabs keeps currentIndex instead of
        // jumping to the today tab.
        if (result != null) {
            hasChanged = true;
            loadData();
        }
    }


    /**
     * Copies only survey progress between steps of the same type: survey items with their submit
     * time and limit_time start_time, plus proof.is_play_completion.
     */
    public final void mergeSurveyItem(OrderSelectItem.StepsItem item, OrderSelectItem.StepsItem item_sub) {
        if (TextUtils.equals(item.type, item_sub.type)) {
            if (!CollectionUtils.isEmpty(item_sub.survey_item)) {
                if (!TextUtils.isEmpty(item_sub.submit_time)) {
                    item.submit_time = item_sub.submit_time;
                }
                item.survey_item = item_sub.survey_item;
                // Index 0 exists here because item.survey_item has just been set to the stored
                // list, which was checked as non-empty.
                Logger.log("--survey_item---" + item.survey_item.get(0).survey_value.toString());
                Logger.log("--survey_item---" + item_sub.survey_item.get(0).survey_value.toString());
                // The start time is copied only when both limit_time objects exist and the stored
                // start time is non-empty; a null limit_time on either side leaves the step as it
                // is.
                if (item.limit_time != null && item_sub.limit_time != null) {
                    if (!TextUtils.isEmpty(item_sub.limit_time.start_time)) {
                        item.limit_time.start_time = item_sub.limit_time.start_time;
                    }
                }
            }
            // Proof completion is copied whether or not survey items were, but only into an
            // existing proof and only from a non-empty value.
            if (item.proof != null && item_sub.proof != null) {
                if (!TextUtils.isEmpty(item_sub.proof.is_play_completion)) {
                    item.proof.is_play_completion = item_sub.proof.is_play_completion;
                }

            }
        }
    }
}
