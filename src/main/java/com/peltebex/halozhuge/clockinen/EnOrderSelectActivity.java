/*
 * Lists the user's check-in orders fetched from the server, either as one plain list or as pager
 * tabs for yesterday, today and tomorrow. It then prepares the chosen order's step data before
 * opening EnOrderClockInOptimizeActivity. Tapping an item sets selectedItem and orderKey and
 * requests that order's steps. The reply goes through onNetworkError into mergeCachedSteps or
 * resolveStepRules, which fold earlier cached step data into the server data with mergeStepItem
 * and save the result in CheckInStorage under orderKey. When an order has sort rules and no usable
 * cache, the user must pick a rule, and the chosen step list is uploaded before the clock-in page
 * opens.
 */
package com.peltebex.halozhuge.clockinen;

import com.afollestad.materialdialogs.MaterialDialog;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import me.drakeet.multitype.MultiTypeAdapter;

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

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.LocaleStrings;

import event.ClockInSuccessEvent;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import app.util3.DateUtils2;

import clockin.adapter.OrderSelectAdapter2;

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

import storage.SpUtil;

import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import app.tabs.TabPagerAdapter;

import library.util.JsonUtils;

import listend.ListEndAdapter;

import multitype.ItemActionListener;

import ui.click.DebouncedClickListener;

import ui.OrderSelectFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 订单选择页面。
 * <p>
 * 页面根据本地语言展示中英文文案，按昨日/今日/明日拆分订单页签，
 * 并在进入打卡页面前合并本地缓存的打卡步骤数据。
 * </p>
 * */
public class EnOrderSelectActivity extends HaloBaseRecyclerActivity {
    /**
     * Tab strip used only when orders span more than one day; showOrderTabs gives it a new
     * navigator on every load.
     */
    public MagicIndicator indicator;
    /** 视图分页容器 */
    public ViewPager viewPager;
    /** 指示器导航 */
    public CommonNavigator navigator;
    /** 页签容器 */
    public LinearLayout tabContainer;
    /** 顶部tab标题集合 */
    public ArrayList<String> tabTitles = new ArrayList<>();
    /** 顶部tab视图集合 */
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /** 分页适配器 */
    public TabPagerAdapter pagerAdapter;
    /** 当前选中项对应的页签位置 */
    public int currentIndex = 0;
    /** 收到变更事件后置为 true，此后不再自动定位到今日页签 */
    public boolean forceReload = false;
    /** 当前选中的订单项 */
    public OrderSelectItem selectedItem;
    /** 排序规则选项数据 */
    public List<CommonData> sortRuleData = new ArrayList<>();
    /** 当前界面语言，zh/en */
    public String language = "";
    /** 订单选择列表本地缓存 key */
    public static final String ORDER_SELECT_LIST_KEY = "order_select_list_key";
    /** 打卡步骤数据接口 requestTag */
    public static final String REQUEST_STEPS_DATA = "REQUEST_STEPS_DATA";
    /** 订单信息接口 requestTag */
    public static final String REQUEST_ORDER = "REQUEST_ORDER";
    /** 打卡步骤上传接口 requestTag */
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    /** 当前订单的缓存 key */
    public String orderKey;
    /**
     * Records whether the last failed step upload already caused a resend; it is set back to false
     * after an upload reply with iRet "1".
     */
    private boolean stepsUploadRetried = false;

    /**
     * 从外部入口打开订单选择页面。
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, EnOrderSelectActivity.class);
        // The launch goes through ActivityNavigator rather than a plain startActivity, so every
        // entry uses the same login-checked start path.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * 页面初始入口，设置订单选择布局。
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_select);
    }

    /**
     * 初始化订单选择页面元素。
     * <p>
     * 关闭刷新和加载更多，配置语言切换按钮，并读取中英文偏好。
     * </p>
     */
    @Override
    public void bindViews() {
        // The base binding runs before refreshLayout and topBarRightImage are used; both are
        // fields inherited from the base class.
        super.bindViews();
        // Turns on EventBus delivery so that onChangeEvent receives ClockInSuccessEvent.
        setEventBusEnabled(true);
        // Pull-to-refresh and paging are both off, so the list reloads only through loadData, the
        // language toggle and the success event.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        indicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        tabContainer = findViewById(R.id.ll_tab);
        topBarRightImage.setVisibility(View.VISIBLE);
        // The language defaults to "en" when nothing is stored, and the right-hand icon shows the
        // current choice.
        language = SpUtil.getInstance().getString("clockin_language", "en");
        if ("zh".equals(language)) {
            topBarRightImage.setImageResource(R.drawable.ico_language_zh);
        } else {
            topBarRightImage.setImageResource(R.drawable.ico_language_en);
        }
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switches between zh and en, stores the choice and passes it to LocaleStrings. It
                // then redraws the title and asks for the orders again, so tab titles and the
                // empty-state text come back in the new language.
                if ("zh".equals(language)) {
                    language = "en";
                    topBarRightImage.setImageResource(R.drawable.ico_language_en);
                } else {
                    language = "zh";
                    topBarRightImage.setImageResource(R.drawable.ico_language_zh);
                }
                SpUtil.getInstance().putString("clockin_language", language);
                LocaleStrings.setLanguage(language);
                onBeforeInitViews();
                // The REQUEST_ORDER branch of onNetworkError dismisses this dialog when the reply
                // arrives.
                showTransparentDialog();
                requestOrder();

            }
        });

    }

    /**
     * 页面加载触发点，加载订单接口数据。
     */
    @Override
    public void loadData() {
        super.loadData();
        // The full loading state stays up until the REQUEST_ORDER reply, where showContent
        // replaces it.
        showLoading();
        requestOrder();
    }

    /**
     * 本地化标题栏文案，统一当前页面的中英文显示。
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("zh".equals(language) ? "订单选择" : "Order selection");
    }

    /**
     * 刷新订单选择页面。
     */
    @Override
    public void onRefresh() {
        requestOrder();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 注册订单列表项和列表结尾项的绑定器。
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // A tap stores the item and builds its cache key from order_type, type and
        // travel_order_id; for example "2", "1" and "88" give "2-1-88". Every later save and
        // lookup in CheckInStorage uses this key.
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2().setActionListener(new ItemActionListener<OrderSelectItem>() {
            @Override
            public void onAction(OrderSelectItem item, String... args) {
                selectedItem = item;
                orderKey = selectedItem.order_type + "-" + selectedItem.type + "-" + selectedItem.travel_order_id;
                // 点击订单项后，先请求步骤数据。
                requestStepsData(selectedItem);
            }
        }));
        // Renders the end-of-list row that showOrderList adds after the orders.
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInSuccessEvent event) {
        // forceReload is never set back to false here, so every later tab build keeps currentIndex
        // instead of jumping to the today tab.
        if (event != null) {
            forceReload = true;
            loadData();
        }
    }

    /**
     * 显示订单内容，按昨日、今日、明日有无订单动态生成页签。
     */
    private void showOrderTabs(OrderSelectBean result) {
        // Both lists are rebuilt from empty on each reply, so titles and fragments stay aligned by
        // index for the pager and the navigator.
        tabTitles.clear();
        tabFragments.clear();

        // 本地缓存订单选择列表数据。
        CheckInStorage.saveString(ORDER_SELECT_LIST_KEY, JsonUtils.toJson(result));
        if (hasYesterdayOrder(result)) {
            // When the stored language string is non-empty, the title follows the language field;
            // otherwise it comes from string resources.
            if (!TextUtils.isEmpty(SpUtil.getInstance().getString("clockin_language", "en"))) {
                tabTitles.add("zh".equals(language) ? "昨日订单" : "Yesterday's order");
            } else {
                tabTitles.add(ResourceUtil.getStringValue(R.string.Yesterday_order));
            }
            // 昨日订单
            OrderSelectFragment fragment1 = (OrderSelectFragment) OrderSelectFragment.newInstance(result, "-1");
            tabFragments.add(fragment1);
        }
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("clockin_language", "en"))) {
            // The today tab is added in every case, so it sits at index 0 without a yesterday tab
            // and at index 1 with one.
            tabTitles.add("zh".equals(language) ? "今日订单" : "Today's order");
        } else {
            tabTitles.add(ResourceUtil.getStringValue(R.string.Today_order));
        }
        // 今日订单
        OrderSelectFragment fragment2 = (OrderSelectFragment) OrderSelectFragment.newInstance(result, "0");
        tabFragments.add(fragment2);
        if (hasTomorrowOrder(result)) {
            if (!TextUtils.isEmpty(SpUtil.getInstance().getString("clockin_language", "en"))) {
                tabTitles.add("zh".equals(language) ? "明日订单" : "Tomorrow's order");
            } else {
                tabTitles.add(ResourceUtil.getStringValue(R.string.Tomorrow_order));
            }
            // 明日订单
            OrderSelectFragment fragment3 = (OrderSelectFragment) OrderSelectFragment.newInstance(result, "1");
            tabFragments.add(fragment3);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                tabTitles,
                tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so the pager keeps every tab's fragment
        // instead of recreating it on a swipe.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));

        // A new navigator is built on each load so that its adapter reads the rebuilt tabTitles.
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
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
                // Titles share the screen width evenly; with three tabs on a 1080 px screen, each
                // is 360 px wide.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Within this class only title clicks update currentIndex; a swipe moves
                        // the pager without changing it.
                        currentIndex = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);

        // Ties the indicator to the pager so the highlight follows page changes.
        ViewPagerHelper.bind(indicator, viewPager);
        // On a normal load with a yesterday tab, index 1 selects today; for example, tabs
        // [yesterday, today, tomorrow] on a first load give currentIndex 1. After a
        // ClockInSuccessEvent, the last clicked tab is kept.
        if (hasYesterdayOrder(result) && !forceReload) {
            currentIndex = 1;
        }
        Logger.debug("current_index", currentIndex + "");
        Logger.debug("current_index", forceReload + "");
        viewPager.setCurrentItem(currentIndex);
    }

    private boolean hasTomorrowOrder(OrderSelectBean result) {
        // Returns true at the first item whose order date DateUtils2 reports as in the future;
        // items without an order are skipped.
        for (OrderSelectItem selectItem : result.data) {
            if (selectItem.order != null) {
                if (DateUtils2.isFutureDate(selectItem.order.date)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasYesterdayOrder(OrderSelectBean result) {
        // Same scan as hasTomorrowOrder, but for past dates; its result decides both the yesterday
        // tab and the starting index.
        for (OrderSelectItem selectItem : result.data) {
            if (selectItem.order != null) {
                if (DateUtils2.isPastDate(selectItem.order.date)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断订单列表是否均为当天日期。
     * <p>
     * 全部为今日订单时直接展示列表；若存在昨日或明日订单，则拆分为页签展示。
     * </p>
     */
    private boolean allOrdersToday(OrderSelectBean result) {
        // Items with a null order are ignored, so a list holding only such items counts as
        // all-today and is shown as a plain list.
        for (OrderSelectItem selectItem : result.data) {
            if (selectItem.order != null) {
                if (!DateUtils2.isToday(selectItem.order.date)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求订单列表。
     */
    private void requestOrder() {
        // Only what HLRequestParamsEntity.build adds is sent; the reply is parsed as
        // OrderSelectBean and handled in onNetworkError under REQUEST_ORDER.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinOrdersV4Url)
                .setTag(REQUEST_ORDER)
                .setResultClass(OrderSelectBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 请求选中订单的打卡步骤数据。
     */
    private void requestStepsData(OrderSelectItem orderSelectItem) {
        // This dialog stays up until the REQUEST_STEPS_DATA reply dismisses it.
        showTransparentDialog();
        // chance_id, type and order_type select the order's steps; requestStepsUpload sends the
        // same three fields again.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(REQUEST_STEPS_DATA)
                .setResultClass(OrderSelectItemBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 上传选中订单的打卡步骤数据。
     */
    private void requestStepsUpload() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", selectedItem.chance_id)
                .add("type", selectedItem.type)
                .add("order_type", selectedItem.order_type)
                .add("steps", JsonUtils.toJson(selectedItem))
                .build();
        // Uses the same URL as requestStepsData with a different method code; only iRet and info
        // of the reply are read.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(REQUEST_STEPS_UPLOAD)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 合并拍摄步骤数据。
     * <p>
     * 类型相同时，将缓存步骤中的图片、文件、素材、提交时间、本地选择和状态等数据写入目标步骤。
     * </p>
     */
    private void mergeStepItem(OrderSelectItem.StepsItem targetStep, OrderSelectItem.StepsItem oldStep) {
        // Only steps with the same type are merged. Callers pair each server step with every
        // cached step, so when several cached steps share a type, the last one in the cached list
        // wins for the fields copied without a check.
        if (TextUtils.equals(targetStep.type, oldStep.type)) {
            // Camera and file fields, and the sizes, are taken from the cache even when they are
            // empty there, replacing the server values.
            targetStep.camera = oldStep.camera;

            targetStep.file = oldStep.file;
            targetStep.file_length = oldStep.file_length;
            targetStep.file_num = oldStep.file_num;
            targetStep.original_raw_num = oldStep.original_raw_num;

            // Image, materials, times, list selections and location replace the server values only
            // when the cached value is non-empty or non-null.
            if (!TextUtils.isEmpty(oldStep.image))
                targetStep.image = oldStep.image;
            if (!CollectionUtils.isEmpty(oldStep.materials))
                targetStep.materials = oldStep.materials;

            targetStep.width = oldStep.width;
            targetStep.height = oldStep.height;

            if (!TextUtils.isEmpty(oldStep.submit_time))
                targetStep.submit_time = oldStep.submit_time;
            if (!TextUtils.isEmpty(oldStep.date_time_original))
                targetStep.date_time_original = oldStep.date_time_original;
            // A server is_jump of "1" is kept; any other server value is replaced by the cached
            // one.
            if (!"1".equals(targetStep.is_jump))
                targetStep.is_jump = oldStep.is_jump;

            targetStep.is_delivery_time = oldStep.is_delivery_time;
            if (!CollectionUtils.isEmpty(oldStep.select_item)) {
                targetStep.select_item = oldStep.select_item;
            }
            if (!CollectionUtils.isEmpty(oldStep.input_item)) {
                targetStep.input_item = oldStep.input_item;
            }
            if (!CollectionUtils.isEmpty(oldStep.survey_item)) {
                targetStep.survey_item = oldStep.survey_item;
            }
            if (oldStep.select_value != null)
                targetStep.select_value = oldStep.select_value;


            targetStep.chance_id = oldStep.chance_id;

            // Local state such as picked media, play flag, check status, proof, limit_time and
            // wrong_num comes from the cache without a check.
            targetStep.localMedia = oldStep.localMedia;
            targetStep.localImage = oldStep.localImage;
            targetStep.localFile = oldStep.localFile;
            targetStep.is_play = oldStep.is_play;

            targetStep.local_select_name = oldStep.local_select_name;
            targetStep.local_select_item = oldStep.local_select_item;
            targetStep.local_select_order = oldStep.local_select_order;
            targetStep.is_showed_hint = oldStep.is_showed_hint;
            targetStep.check_status = oldStep.check_status;
            targetStep.proof = oldStep.proof;
            targetStep.limit_time = oldStep.limit_time;
            targetStep.is_deposit = oldStep.is_deposit;
            targetStep.wrong_num = oldStep.wrong_num;
            if (oldStep.location != null)
                targetStep.location = oldStep.location;
        }
    }

    /**
     * 合并打卡调查表单数据。
     * <p>
     * 类型相同时，仅合并调查表单结果、提交时间、限时开始时间和证明的播放完成状态。
     * </p>
     */
    private void mergeSurveyItem(OrderSelectItem.StepsItem targetStep, OrderSelectItem.StepsItem oldStep) {
        // Matches on type as mergeStepItem does, but touches only survey results, submit_time,
        // limit_time.start_time and proof.is_play_completion.
        if (TextUtils.equals(targetStep.type, oldStep.type)) {
            if (!CollectionUtils.isEmpty(oldStep.survey_item)) {
                if (!TextUtils.isEmpty(oldStep.submit_time))
                    targetStep.submit_time = oldStep.submit_time;
                targetStep.survey_item = oldStep.survey_item;
                // get(0) runs only after the non-empty check on oldStep.survey_item, and
                // targetStep now holds that same list.
                Logger.debug("--survey_item---" + targetStep.survey_item.get(0).survey_value.toString());
                Logger.debug("--survey_item---" + oldStep.survey_item.get(0).survey_value.toString());
                // start_time is written into the server's existing limit_time object, so the
                // object's other fields stay as the server sent them.
                if (targetStep.limit_time != null && oldStep.limit_time != null)
                    if (!TextUtils.isEmpty(oldStep.limit_time.start_time))
                        targetStep.limit_time.start_time = oldStep.limit_time.start_time;
            }
            // The proof play state is merged even when no survey results are cached.
            if (targetStep.proof != null && oldStep.proof != null) {
                if (!TextUtils.isEmpty(oldStep.proof.is_play_completion))
                    targetStep.proof.is_play_completion = oldStep.proof.is_play_completion;
            }
        }
    }

    /**
     * 合并接口返回步骤和本地缓存步骤。
     * <p>
     * 先恢复本地已填写内容，再保存到打卡缓存，并继续执行步骤规则判断。
     * </p>
     */
    private void mergeCachedSteps(OrderSelectItem result) {
        // With no cache for orderKey, the server steps are saved unchanged.
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            OrderSelectItem oldSelectedItem = CheckInStorage.getOrderSelectItem(orderKey);
            if (!CollectionUtils.isEmpty(result.steps) && !CollectionUtils.isEmpty(oldSelectedItem.steps)) {
                // Each server step is paired with every cached step, and mergeStepItem copies data
                // only when the types match.
                for (int i = 0; i < result.steps.size(); i++) {
                    // 遍历旧列表
                    for (int j = 0; j < oldSelectedItem.steps.size(); j++) {
                        mergeStepItem(result.steps.get(i), oldSelectedItem.steps.get(j));
                    }
                }
            }
        }

        // Because this save comes first, resolveStepRules finds a cache for orderKey with
        // non-empty steps and takes the branch that merges this saved item into selectedItem.
        CheckInStorage.saveOrderSelectItem(orderKey, result);
        // selectedItem, not result, is passed on; result reaches it only through the cache.
        resolveStepRules(selectedItem);
    }

    /**
     * 根据本地缓存和步骤规则确定当前打卡步骤。
     * <p>
     * 没有可用缓存且存在规则时弹出规则选择，确认后上传步骤；否则合并缓存后保存并进入打卡页面。
     * </p>
     */
    private void resolveStepRules(OrderSelectItem selectedItem) {
        Logger.debug("--key-1-" + orderKey);
        // The cache is null here only when the steps reply carried no steps and nothing was saved
        // earlier for this order.
        if (CheckInStorage.getOrderSelectItem(orderKey) == null) {
            // Random 返回介于 [0, n) 区间的值，不包括 n。
            selectedItem.play_index = selectedItem.steps.size() - 2 > 0 ? new Random().nextInt(selectedItem.steps.size() - 2) : 0;
            // Without both sort_rule and rule_steps there is no rule to choose, so the item is
            // saved and the clock-in page opens.
            if (CollectionUtils.isEmpty(selectedItem.sort_rule) || CollectionUtils.isEmpty(selectedItem.rule_steps)) {
                CheckInStorage.saveOrderSelectItem(orderKey, selectedItem);
                EnOrderClockInOptimizeActivity.start(getActivityContext(), orderKey);
                return;
            }

            sortRuleData.clear();
            for (int i = 0; i < selectedItem.sort_rule.size(); i++) {
                // Each option's id and value are its position in sort_rule, so the chosen value
                // later indexes rule_steps directly.
                sortRuleData.add(new CommonData(i, selectedItem.sort_rule.get(i).name, i + ""));
            }
            Logger.debug("----第一次进");
            PickerDialogs.showOptionPicker(
                    getActivityContext(),
                    R.layout.pickerview_my_option,
                    "",
                    sortRuleData,
                    0,
                    new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int index1, int index2, int index3, View v) {

                            if (sortRuleData.get(index1) != null) {
                                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, LocaleStrings.getConfirmStepOrderPrompt())
                                        .message(null, LocaleStrings.getStepOrderLockedMessage(sortRuleData.get(index1).getName()), null)
                                        .positiveButton(null, LocaleStrings.getConfirmLabel(), dialog -> {
                                            dialog.dismiss();
                                            // The "-new" suffix marks a choice made in this
                                            // picker, and resolveStepRules later reads the number
                                            // before the dash. Choosing option 1 stores "1-new"
                                            // and sets the steps to rule_steps.get(1).
                                            selectedItem.rule_step_select = sortRuleData.get(index1).getValue() + "-new";
                                            String rule_step = sortRuleData.get(index1).getValue();
                                            // Every caller passes the selectedItem field, so this
                                            // change lands on the same object that
                                            // requestStepsUpload serializes.
                                            selectedItem.steps = selectedItem.rule_steps.get(Integer.parseInt(rule_step));
                                            // The clock-in page opens only from the upload reply;
                                            // cancelling either dialog saves nothing.
                                            requestStepsUpload();
                                            return null;
                                        })
                                        .negativeButton(null, LocaleStrings.getCancelLabel(), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        }).show();

                            }
                        }
                    },
                    null);
            return;
        } else {
            OrderSelectItem oldSelectedItem = CheckInStorage.getOrderSelectItem(orderKey);
            Logger.debug("selectItem_local", "--" + JsonUtils.toJson(oldSelectedItem));
            // A cache whose steps list is empty is handled like no cache, except that play_index
            // is not drawn.
            if (oldSelectedItem == null || CollectionUtils.isEmpty(oldSelectedItem.steps)) {
                if (CollectionUtils.isEmpty(selectedItem.sort_rule) || CollectionUtils.isEmpty(selectedItem.rule_steps)) {
                    CheckInStorage.saveOrderSelectItem(orderKey, selectedItem);
                    EnOrderClockInOptimizeActivity.start(getActivityContext(), orderKey);
                    return;
                }
                // Same rule picker and upload flow as the branch with no cache.
                sortRuleData.clear();
                for (int i = 0; i < selectedItem.sort_rule.size(); i++) {
                    sortRuleData.add(new CommonData(i, selectedItem.sort_rule.get(i).name, i + ""));
                }
                Logger.debug("----第一次进");
                PickerDialogs.showOptionPicker(
                        getActivityContext(),
                        R.layout.pickerview_my_option,
                        "",
                        sortRuleData,
                        0,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int index1, int index2, int index3, View v) {

                                if (sortRuleData.get(index1) != null) {
                                    new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                            .title(null, LocaleStrings.getConfirmStepOrderPrompt())
                                            .message(null, LocaleStrings.getStepOrderLockedMessage(sortRuleData.get(index1).getName()), null)
                                            .positiveButton(null, LocaleStrings.getConfirmLabel(), dialog -> {
                                                dialog.dismiss();
                                                selectedItem.rule_step_select = sortRuleData.get(index1).getValue() + "-new";
                                                String rule_step = sortRuleData.get(index1).getValue();
                                                selectedItem.steps = selectedItem.rule_steps.get(Integer.parseInt(rule_step));
                                                requestStepsUpload();
                                                return null;
                                            })
                                            .negativeButton(null, LocaleStrings.getCancelLabel(), dialog -> {
                                                dialog.dismiss();
                                                return null;
                                            }).show();

                                }
                            }
                        },
                        null);
                return;

            } else {
                // The cached play_index is reused, so the order keeps the index drawn on its first
                // entry.
                selectedItem.play_index = oldSelectedItem.play_index;
                if (!TextUtils.isEmpty(oldSelectedItem.rule_step_select)) {
                    selectedItem.rule_step_select = oldSelectedItem.rule_step_select;

                    String rule_step = oldSelectedItem.rule_step_select;
                    int rule_step_position = 0;
                    // The "<index>-new" format comes from the picker, so "2-new" selects
                    // rule_steps.get(2).
                    if (rule_step.contains("-new")) {//选择过一次
                        rule_step_position = Integer.parseInt(selectedItem.rule_step_select.split("-")[0]);
                    } else {//老订单数据
                        // Values without the suffix map "2" to index 1. "3" maps to index 2 when
                        // rule_steps holds more than two lists, and anything else maps to 0.
                        rule_step_position = "2".equals(selectedItem.rule_step_select) ? 1 : ("3".equals(selectedItem.rule_step_select) && selectedItem.rule_steps.size() > 2) ? 2 : 0;
                    }

                    // When the chosen rule list is null, the cached steps are used as they stand.
                    if (selectedItem.rule_steps.get(rule_step_position) != null) {
                        selectedItem.steps = selectedItem.rule_steps.get(rule_step_position);

                        List<OrderSelectItem.StepsItem> rule_steps = selectedItem.steps;
                        for (int i = 0; i < rule_steps.size(); i++) {
                            // 遍历旧列表
                            for (int j = 0; j < oldSelectedItem.steps.size(); j++) {
                                mergeStepItem(rule_steps.get(i), oldSelectedItem.steps.get(j));
                            }
                        }
                    } else {
                        selectedItem.steps = oldSelectedItem.steps;
                    }
                } else {
                    // 遍历新列表
                    for (int i = 0; i < selectedItem.steps.size(); i++) {
                        // 遍历旧列表
                        for (int j = 0; j < oldSelectedItem.steps.size(); j++) {
                            mergeStepItem(selectedItem.steps.get(i), oldSelectedItem.steps.get(j));
                        }
                    }

                }
            }
        }
        // Saved before the clock-in page starts; that page is given only orderKey.
        CheckInStorage.saveOrderSelectItem(orderKey, selectedItem);
        EnOrderClockInOptimizeActivity.start(getActivityContext(), orderKey);
    }

    /**
     * 订单全部为今日订单时，以列表形式展示。
     */
    private void showOrderList(OrderSelectBean result) {
        // Items are replaced, not appended, and an end-of-list row follows them.
        resetItems();
        appendItems(result.data);

        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItem(listEndItem);

        startRefresh();
        notifyAdapter();
    }

    /**
     * 处理订单列表、步骤数据和步骤上传接口的返回结果。
     */
    @Override
    public void onNetworkError(String requestTag, int resultCode, String message, BaseHaloBean result) {
        // All three request tags arrive here, whether they succeed or fail. Each branch checks for
        // iRet "1" and casts result to the class set in its request builder.
        super.onNetworkError(requestTag, resultCode, message, result);
        switch (requestTag) {
            case REQUEST_STEPS_DATA:
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    OrderSelectItemBean orderSelectItemBean = ((OrderSelectItemBean) result);
                    // 返回了步骤数据时先与本地缓存合并。
                    if (orderSelectItemBean.data != null
                            && orderSelectItemBean.data.images != null
                            && !CollectionUtils.isEmpty(orderSelectItemBean.data.images.steps)) {
                        // Steps are read from data.images.steps; a reply without them skips the
                        // merge and goes straight to rule resolution.
                        mergeCachedSteps(((OrderSelectItemBean) result).data.images);
                    } else {
                        resolveStepRules(selectedItem);
                    }

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            case REQUEST_ORDER:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    OrderSelectBean orderSelectBean = ((OrderSelectBean) result);
                    // Empty data shows the empty state with LocaleStrings' rest message, and the
                    // tabs and list are not rebuilt.
                    if (CollectionUtils.isEmpty(orderSelectBean.data)) {
                        // 如果订单选择列表为空，则显示空状态。
                        stateLayout.showEmpty("", R.drawable.carry_ico_blank, LocaleStrings.getRestReminderMessage());
                    } else {
                        // 判断订单选择列表是否全是今天的订单。
                        if (allOrdersToday(orderSelectBean)) {
                            // 如果是全是今天的订单，则不用显示tab。
                            showOrderList(orderSelectBean);
                            // The day tab row is hidden when every order is today's and shown when
                            // any order falls on another day.
                            tabContainer.setVisibility(View.GONE);
                        } else {
                            tabContainer.setVisibility(View.VISIBLE);
                            // 如果有其它天数的订单，则显示tab。
                            showOrderTabs(orderSelectBean);
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    // A failed order reply shows the server's info as a toast and switches to the
                    // base empty layout.
                    showEmptyLayout();
                }
                break;
            case REQUEST_STEPS_UPLOAD:
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    // 上传打卡步骤数据成功，保存打卡步骤数据到本地后跳转到打卡页面。
                    CheckInStorage.saveOrderSelectItem(orderKey, selectedItem);
                    EnOrderClockInOptimizeActivity.start(getActivityContext(), orderKey);
                    stepsUploadRetried = false;
                } else {
                    // A failed upload is sent again at once, but only once; picking the order
                    // again uploads it anew. The clock-in page opens only after a response with
                    // iRet "1".
                    stepsUploadRetried = !stepsUploadRetried;
                    if (stepsUploadRetried) {
                        requestStepsUpload();
                    }
                }
                // info is shown as a toast after every upload reply, success or failure.
                ToastUtil.showToastWithoutContext(result.info);
                break;
        }
    }

}
