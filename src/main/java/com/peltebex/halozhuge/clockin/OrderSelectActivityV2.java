/*
 * Shows the orders the user can clock in for and prepares the chosen order's steps before opening
 * the clock-in page. The order list comes from one server request. If every dated order is for
 * today, the orders go into a flat recycler list. Otherwise a tab strip with a ViewPager shows
 * separate pages for yesterday, today and tomorrow. Tapping an order sets currentOrder and fetches
 * its steps. restoreSteps then merges those steps with progress cached under orderKey, and may ask
 * the user to pick a step order and upload it first. Only after that is OrderClockInActivityV2's
 * sibling page, OrderClockInActivityV5, opened with the key. currentOrder and orderKey are shared
 * by the tap handler, the request callbacks and restoreSteps, so each tap overwrites both before
 * any request is sent.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.TraceManager;

import log.Logger;

import listend.ListEndAdapter;

import app.util2.DateUtils2;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import http.HttpClient;
import app.config4.CheckInStorage;

import resource.ResUtils;

import library.util.JsonUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cache.CacheStore;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import listener.OnViewClickListener;

import event.ClockInRefreshEvent;

import screen.ScreenUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;

import multitype.ItemActionListener;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import androidx.core.content.ContextCompat;

import me.drakeet.multitype.MultiTypeAdapter;

import clockin2.OrderSelectFragment;

import clockin.adapter.OrderSelectAdapter2;

@Instrumented
public class OrderSelectActivityV2 extends HaloBaseRecyclerActivity {
    /**
     * Request tags that onRequestSuccess switches on to tell which response arrived and which bean
     * class it was parsed into.
     */
    public static final String STEPS_UPLOAD_REQUEST = "REQUEST_STEPS_UPLOAD";
    public static final String STEPS_DATA_REQUEST = "REQUEST_STEPS_DATA";
    public static final String ORDER_REQUEST = "REQUEST_ORDER";
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * Tab position selected at the end of setupTabs. Only taps on a tab title write it, and
     * setupTabs sets it to 1 when a yesterday tab exists and no refresh event has come in.
     */
    private int currentIndex = 0;
    /**
     * Set by onChangeEvent. While it is true, setupTabs keeps the previous currentIndex instead of
     * jumping to the today tab. The shown code never sets it back to false.
     */
    private boolean changedByEvent = false;
    private List<CommonData> extraOptions = new ArrayList<>();

    public static void launch(Context context) {
        ActivityNavigator.start(context, new Intent(context, OrderSelectActivityV2.class), true);
    }

    /**
     * Fetches the order list with no parameters, using method code 2001 (the same as the steps
     * fetch, while the upload uses 2002). The result comes back in onRequestSuccess under
     * ORDER_REQUEST as an OrderSelectBean.
     */
    private void requestOrders() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(ApiUrls.ORDER_SELECT_LIST)
                .setTag(ORDER_REQUEST)
                .setResponseClass(OrderSelectBean.class)
                .setParams(entity);
        HttpClient.request(getActivityContext(), builder);
    }

    /**
     * Options for the reset picker, filled by setupResetButton. selectedIndex is the picker's
     * starting position.
     */
    List<CommonData> resetList = new ArrayList<>();
    private int selectedIndex;
    /**
     * Sort-rule options for the step-order picker. The confirm lambdas read it by picker position,
     * so it must not change while a picker is open.
     */
    List<CommonData> pendingSelectList = new ArrayList<>();

    /**
     * Sends the tapped order's identifiers to fetch its step definitions. The loading dialog shown
     * here is hidden in the STEPS_DATA_REQUEST branch of onRequestSuccess.
     */
    private void requestSteps(OrderSelectItem item) {
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", item.chance_id)
                .add("type", item.type)
                .add("order_type", item.order_type)
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(ApiUrls.ORDER_CLOCK_IN_STEPS)
                .setTag(STEPS_DATA_REQUEST)
                .setResponseClass(OrderSelectItemBean.class)
                .setParams(entity);
        HttpClient.request(getActivityContext(), builder);
    }


    /**
     * Uploads the whole currentOrder as JSON, including the steps and rule_step_select chosen in
     * restoreSteps and the random play_index. This works because restoreSteps is called with
     * currentOrder and changes that same object before calling here.
     */
    private void uploadSteps() {
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", currentOrder.chance_id)
                .add("type", currentOrder.type)
                .add("order_type", currentOrder.order_type)
                .add("steps", JsonUtils.toJson(currentOrder))
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(ApiUrls.ORDER_CLOCK_IN_STEPS)
                .setTag(STEPS_UPLOAD_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        HttpClient.request(getActivityContext(), builder);
    }

    /**
     * super runs first, then the tag chooses the branch. In each branch, iRet "1" is the only
     * value treated as success.
     */
    @Override
    public void onRequestSuccess(String requestCode, int resultCode, String msg, BaseHaloBean data) {
        super.onRequestSuccess(requestCode, resultCode, msg, data);
        switch (requestCode) {
            case ORDER_REQUEST:
                showContentView();
                if ("1".equals(data.iRet)) {
                    OrderSelectBean orderSelectBean = (OrderSelectBean) data;
                    // An empty list shows the empty state and leaves both the list and the tabs as
                    // they were.
                    if (CollectionUtils.isEmpty(orderSelectBean.data)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                    } else if (allDatesValid(orderSelectBean)) {
                        showOrderList(orderSelectBean);
                        // The flat list is used, so the tab container is hidden. The tab branch
                        // below shows it again.
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        setupTabs(orderSelectBean);
                    }
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                    showErrorView();
                }
                break;
            case STEPS_DATA_REQUEST:
                hideLoadingDialog();
                if ("1".equals(data.iRet)) {
                    OrderSelectItemBean bean = (OrderSelectItemBean) data;
                    // The server-sent images are saved before restoreSteps runs, so a later
                    // restore can find them.
                    if (bean.data != null && bean.data.images != null) {
                        // Images from the server are saved under the order key before restoreSteps
                        // reads the cache, so the restore sees them. When the response has no
                        // images, restoreSteps builds the key.
                        orderKey = currentOrder.order_type + "-" + currentOrder.type + "-" + currentOrder.travel_order_id;
                        OrderSelectItemData step = bean.data;
                        CheckInStorage.saveOrderSelectItem(orderKey, step.images);
                    }
                    // Runs whether or not images were returned. If orderKey is still null here,
                    // restoreSteps builds it.
                    restoreSteps(currentOrder);
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                }
                break;

            case STEPS_UPLOAD_REQUEST:
                hideLoadingDialog();
                if ("1".equals(data.iRet)) {
                    // The confirmed item is cached under the same key the restore uses, then the
                    // clock-in page is opened with it. The server message is shown either way.
                    CheckInStorage.saveOrderSelectItem(orderKey, currentOrder);
                    //跳转到步骤列表页面
                    OrderClockInActivityV5.start(getActivityContext(), orderKey);
                }
                // The server's message is shown on failure as well as success. A failure leaves
                // nothing cached, so the next tap asks for the step order again.
                ToastUtil.show(data.info);
                break;

            default:
                break;
        }
    }

    private OrderSelectItem currentOrder;
    public String orderKey;

    /**
     * Pull-to-refresh reloads the whole list. finishRefresh is only called in the flat-list path.
     */
    @Override
    public void onRefresh() {
        requestOrders();
    }

    /**
     * Runs on the first load and again from onChangeEvent. Each time it shows the loading view
     * before the request.
     */
    @Override
    public void initData() {
        super.initData();
        showLoadingView();
        requestOrders();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Tapping an order clears orderKey so the key from the last order is not reused. The key
        // is then rebuilt, either in the images branch or in restoreSteps.
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2().setActionListener(new ItemActionListener<OrderSelectItem>() {
            @Override
            public void onAction(OrderSelectItem item, String... args) {
                currentOrder = item;
                orderKey = null;
                requestSteps(currentOrder);
            }
        }));
        // Renders the end-of-list footer that showOrderList appends after the orders.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initView() {
        super.initView();
        // Needed so onChangeEvent receives ClockInRefreshEvent.
        setEventBusEnabled(true);
        setTopBarTitle(ResUtils.getString(R.string.Order_selection));
        // The whole list comes from one request, so paging is turned off and onLoadMore does
        // nothing.
        refreshLayout.setEnableLoadMore(false);

        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.ll_tab);
    }

    /**
     * Replaces all list items with the orders, adds one footer item, then refreshes the adapter
     * and stops the refresh animation.
     */
    private void showOrderList(OrderSelectBean orderSelectBean) {
        resetItems();
        appendItems(orderSelectBean.data);
        ListEndItem end = new ListEndItem();
        setEndItemData(end);
        appendItem(end);
        notifyAdapter();
        finishRefresh();
    }

    private LinearLayout tabLayout;

    /**
     * Builds the tabs in the order yesterday, today, tomorrow. The today tab is always added, and
     * each fragment gets the full bean plus a day offset of "-1", "0" or "1". For example, with
     * orders for yesterday and today the titles are [Yesterday, Today], and currentIndex 1 selects
     * Today.
     */
    private void setupTabs(OrderSelectBean data) {
        tabTitles.clear();
        tabFragments.clear();

        if (hasYesterdayOrder(data)) {
            tabTitles.add(ResUtils.getString(R.string.Yesterday_order));
            tabFragments.add(OrderSelectFragment.newInstance(data, "-1"));
        }

        tabTitles.add(ResUtils.getString(R.string.Today_order));
        tabFragments.add(OrderSelectFragment.newInstance(data, "0"));

        if (hasTomorrowOrder(data)) {
            tabTitles.add(ResUtils.getString(R.string.Tomorrow_order));
            tabFragments.add(OrderSelectFragment.newInstance(data, "1"));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so all day fragments stay alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));

        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each title gets an equal share of the screen width. For example, 1080 px with
                // three tabs gives 360 px per title.
                simplePagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Remembers the tapped tab, so a rebuild after a refresh event can reopen it.
                simplePagerTitleView.setOnClickListener((v -> {
                    currentIndex = index;
                    viewPager.setCurrentItem(index);
                }));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4)); // 整体往下偏移
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Lets the indicator follow the pager's scroll and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // With a yesterday tab present, index 1 is the today tab. An event-driven rebuild keeps
        // the last tapped index instead.
        if (hasYesterdayOrder(data) && !changedByEvent) {
            currentIndex = 1;
        }
        Logger.print("current_index", currentIndex + "");
        Logger.print("current_index", changedByEvent + "");
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Returns on the first order dated tomorrow. Items without an order are ignored.
     */
    public boolean hasTomorrowOrder(OrderSelectBean data) {
        for (OrderSelectItem order : data.data) {
            if (order.order != null && DateUtils2.isTomorrow(order.order.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread because it rebuilds the UI through initData. The flag set first
     * makes setupTabs keep the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInRefreshEvent event) {
        if (event != null) {
            changedByEvent = true;
            initData();
        }
    }

    /**
     * Returns on the first order dated yesterday. It uses the same skipping rule as
     * hasTomorrowOrder.
     */
    public boolean hasYesterdayOrder(OrderSelectBean data) {
        for (OrderSelectItem order : data.data) {
            if (order.order != null && DateUtils2.isYesterday(order.order.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when every item that has an order is dated today. Items with a null order
     * don't count, so a list with only such items also returns true.
     */
    public boolean allDatesValid(OrderSelectBean data) {
        for (OrderSelectItem order : data.data) {
            if (order.order != null && !DateUtils2.isToday(order.order.date)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects orders that have a non-empty cached string under their travel_order_id. Each
     * option's id is its position plus one (index 3 gives id 4), its label is
     * chance_id-customer_name, and its value is type followed by travel_order_id.
     */
    private void setupResetButton(OrderSelectBean result) {
        resetList.clear();
        int idx = 1;
        for (int i = 0; i < result.data.size(); i++) {
            OrderSelectItem data = result.data.get(i);
            String orderKey = data.travel_order_id;
            String json = CacheStore.getInstance().getString(orderKey, "");
            if (!TextUtils.isEmpty(json)) {
                idx = i;
                idx++;
                resetList.add(new CommonData(idx, data.chance_id + "-" + data.order.customer_name, data.type + data.travel_order_id));
            }
        }

        // With nothing cached, the top-bar button is left unset.
        if (CollectionUtils.isEmpty(resetList)) {
            return;
        }

        topBarRightTitle.setText("重置");
        topBarRightTitle.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the option picker at selectedIndex. Choosing an option asks for
                // confirmation before anything is cleared.
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", resetList, selectedIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, "订单打卡")
                                        .message(null, "确定要重置？数据一旦重置将无法恢复", null)
                                        .positiveButton(null, "确定", (dialog) -> {
                                            dialog.dismiss();
                                            // On confirm, the cache entry under the option's value
                                            // is overwritten with an empty string. The option is
                                            // then removed, so it is not offered again while this
                                            // list lives.
                                            String orderIdentity = resetList.get(options1).getValue();
                                            CacheStore.getInstance().putString(orderIdentity, "");
                                            resetList.remove(options1);
                                            return null;
                                        })
                                        .negativeButton(null, "取消", (dialog) -> {
                                            dialog.dismiss();
                                            return null;
                                        })
                                        .show();
                            }
                        }, null);
            }
        });
    }


    /**
     * Rebuilds one order's step state and, unless a sort order must first be chosen, opens the
     * clock-in page with it. On a first visit with sort rules, nothing is opened here; the user must confirm an
     * order, which uploads the steps, and the upload response opens the page.
     */
    private void restoreSteps(OrderSelectItem data) {
        // 构建唯一 key
        if (TextUtils.isEmpty(orderKey)) {
            // Uses the same order_type-type-travel_order_id format as the images branch, for
            // example "2-1-88", so both paths read and write one entry.
            orderKey = data.order_type + "-" + data.type + "-" + data.travel_order_id;
        }
        // An empty cached string means a first visit for this key, and anything else means a
        // return visit.
        String oldSteps = CacheStore.getInstance().getString(orderKey, "");
        if (TextUtils.isEmpty(oldSteps)) {
            //如果是第一次进来
            // 首次加载，初始化播放进度并上传
            data.play_index = (data.steps.size() - 2) > 0 ? new Random().nextInt(data.steps.size() - 2) : 0;
            // A step-order choice is needed only when both sort_rule and rule_steps are non-empty.
            // Otherwise execution falls through to save the server steps and open the page.
            if (!CollectionUtils.isEmpty(data.sort_rule) && !CollectionUtils.isEmpty(data.rule_steps)) {
                pendingSelectList.clear();
                for (int i = 0; i < data.sort_rule.size(); i++) {
                    // Each option's id is its list position. Its name and value come from the sort
                    // rule, and the value later selects the step set.
                    pendingSelectList.add(new CommonData(i, data.sort_rule.get(i).name, data.sort_rule.get(i).id));
                }
                Logger.print("----第一次进");
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", pendingSelectList, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (pendingSelectList.get(options1) != null) {
                            new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, "请确定打卡步骤顺序")
                                    .message(null, "该订单打卡顺序为" + pendingSelectList.get(options1).getName() + "，确定后无法更改", null)
                                    .positiveButton(null, ResUtils.getString(R.string.OK), (dialog) -> {
                                        dialog.dismiss();
                                        // Value "1" takes the first rule step set and "2" the
                                        // second. Any other value keeps the server's default
                                        // steps. The upload response then caches the item and
                                        // opens the page.
                                        data.rule_step_select = pendingSelectList.get(options1).getName();
                                        String value = pendingSelectList.get(options1).getValue();
                                        if ("1".equals(value)) {
                                            data.steps = data.rule_steps.get(0);
                                        }
                                        if ("2".equals(value)) {
                                            data.steps = data.rule_steps.get(1);
                                        }
                                        uploadSteps();
                                        return null;
                                    })
                                    .negativeButton(null, ResUtils.getString(R.string.Cancel), (dialog) -> {
                                        dialog.dismiss();
                                        return null;
                                    })
                                    .show();
                        }
                    }
                }, null);
                // Returns early so the page is not opened before the order is chosen. The upload
                // response opens it instead.
                return;
            }
        } else {
            // 非首次打开，恢复缓存数据
            OrderSelectItem localStepsItem = CheckInStorage.getOrderSelectItem(orderKey);
            if (localStepsItem == null || CollectionUtils.isEmpty(localStepsItem.steps)) {
                // Without sort rules, this path falls through and saves the server's steps as they
                // are, keeping the random play_index set above only on the first-visit path.
                if (!CollectionUtils.isEmpty(data.sort_rule) && !CollectionUtils.isEmpty(data.rule_steps)) {
                    pendingSelectList.clear();
                    for (int i = 0; i < data.sort_rule.size(); i++) {
                        pendingSelectList.add(new CommonData(i, data.sort_rule.get(i).name, data.sort_rule.get(i).id));
                    }
                    Logger.print("----第一次进");
                    PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", pendingSelectList, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (pendingSelectList.get(options1) != null) {
                                new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, "请确定打卡步骤顺序")
                                        .message(null, "该订单打卡顺序为" + pendingSelectList.get(options1).getName() + "，确定后无法更改", null)
                                        .positiveButton(null, ResUtils.getString(R.string.OK), (dialog) -> {
                                            dialog.dismiss();
                                            data.rule_step_select = pendingSelectList.get(options1).getName();
                                            String value = pendingSelectList.get(options1).getValue();
                                            if ("1".equals(value)) {
                                                data.steps = data.rule_steps.get(0);
                                            }
                                            if ("2".equals(value)) {
                                                data.steps = data.rule_steps.get(1);
                                            }
                                            uploadSteps();
                                            return null;
                                        })
                                        .negativeButton(null, ResUtils.getString(R.string.Cancel), (dialog) -> {
                                            dialog.dismiss();
                                            return null;
                                        })
                                        .show();
                            }
                        }
                    }, null);
                    return;
                }
            } else {
                // Keeps the stored start index, so the random value chosen on the first visit is
                // not rolled again.
                data.play_index = localStepsItem.play_index;

                // Once a step order has been chosen, the cached step list replaces the server's
                // list wholesale.
                if (!TextUtils.isEmpty(localStepsItem.rule_step_select)) {
                    data.rule_step_select = localStepsItem.rule_step_select;
                    data.steps = localStepsItem.steps;
                } else {
                    // Otherwise the server's steps, in server order, take saved progress from
                    // cached steps with the same id. Server steps with no cached match stay fresh,
                    // and cached steps missing from the server list are dropped.
                    for (OrderSelectItem.StepsItem newStep : data.steps) {
                        for (OrderSelectItem.StepsItem localStep : localStepsItem.steps) {
                            if (TextUtils.equals(newStep.id, localStep.id)) {
                                newStep.allow_upload = localStep.allow_upload;
                                newStep.camera = localStep.camera;
                                newStep.file = localStep.file;
                                // image, submit_time, select_item, survey_item, select_value and
                                // location are copied only when the cached value is present. This
                                // keeps the server's value when nothing was saved locally, while
                                // the other fields are always overwritten.
                                if (!TextUtils.isEmpty(localStep.image)) {
                                    newStep.image = localStep.image;
                                }
                                newStep.width = localStep.width;
                                newStep.height = localStep.height;
                                if (!TextUtils.isEmpty(localStep.submit_time)) {
                                    newStep.submit_time = localStep.submit_time;
                                }
                                newStep.is_jump = localStep.is_jump;
                                newStep.delivery_time = localStep.delivery_time;
                                newStep.is_delivery_time = localStep.is_delivery_time;

                                if (!CollectionUtils.isEmpty(localStep.select_item)) {
                                    newStep.select_item = localStep.select_item;
                                }
                                if (!CollectionUtils.isEmpty(localStep.survey_item)) {
                                    newStep.survey_item = localStep.survey_item;
                                }
                                if (localStep.select_value != null) {
                                    newStep.select_value = localStep.select_value;
                                }

                                newStep.chance_id = localStep.chance_id;
                                newStep.localMedia = localStep.localMedia;
                                newStep.localImage = localStep.localImage;
                                newStep.localFile = localStep.localFile;
                                newStep.is_play = localStep.is_play;
                                newStep.local_select_name = localStep.local_select_name;
                                newStep.local_select_item = localStep.local_select_item;
                                newStep.local_select_order = localStep.local_select_order;
                                newStep.is_showed_hint = localStep.is_showed_hint;
                                newStep.proof = localStep.proof;
                                newStep.limit_time = localStep.limit_time;
                                if (localStep.location != null) {
                                    newStep.location = localStep.location;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Stores the rebuilt item under orderKey, then opens the clock-in page with that key.
        CheckInStorage.saveOrderSelectItem(orderKey, data);
        OrderClockInActivityV5.start(getContext(), orderKey);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout must contain magicIndicator, viewPager and ll_tab, which initView looks up.
        setContentView(R.layout.activity_order_select);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call in performance-trace begin and end calls,
        // so the time spent in that callback is recorded.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        AppInstrumentation.onActivityCreateEnd();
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
}
