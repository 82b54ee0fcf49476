/*
 * Hosts two order list tabs, built with status arguments "0" and "1". Each tab's fragment receives
 * the city, the manager flag and the chosen plan uuid when it is created. On load, the activity
 * fetches dressmaker data first. That response sets managerFlag, fills the plan picker and
 * preselects the current user's entry, and only then builds the tabs, so the fragments see those
 * values. When a manager picks another plan, its uuid is posted as a TextBean on the default
 * EventBus instead of rebuilding the tabs.
 */
package com.peltebex.halozhuge.shopping.clothes;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.CarScheduleNewActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.shopping.clothes.bean.DressMakerBean;
import com.peltebex.halozhuge.shopping.clothes.bean.DressMakerItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.bean.TextBean;
import app.clothes.appoint.ClothesOrderListFragment;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import library.view.viewPager.HackyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 订单列表页
 */
public class OrderListActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Tag of the dressmaker request, matched in onNetworkError.
     */
    public static final String USER_DATA_REQUEST = "request_data_user";
    public View statusBarView;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public HackyViewPager viewPager;
    public ImageView carAddButton;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public LinearLayout planLayout;

    public String city;
    public String cityCode;
    /**
     * Copied from is_manager in the dressmaker response. Only "1" shows the plan picker, and the
     * value is passed to both tab fragments.
     */
    public String managerFlag;
    /**
     * Each picker entry holds an index, a label of the form name(alias) and the uuid as its value.
     * Entries follow the response order, so selectedPlanIndex points to the same position in both
     * this list and the response list.
     */
    public List<CommonData> planItems = new ArrayList<>();
    public TextView planNameView;
    public int selectedPlanIndex;
    /**
     * Stays null until the response matches the current user or a plan is picked. Fragments
     * created before that receive null.
     */
    public String selectedPlanUuid;
    public CarScheduleBean carSchedule;
    public DressMakerBean dressMaker;

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadDressMaker();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both extras come from start(). They are read here, before the tabs are built, because
        // initTabs passes them to the fragments.
        cityCode = getIntent().getStringExtra("city_code");
        city = getIntent().getStringExtra("city");

        statusBarView = findViewById(R.id.view_status_bar);
        // The layout's status bar view takes the bar height because the base class placeholder is
        // turned off.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setLocked(false);

        carAddButton = findViewById(R.id.iv_car_add);
        planLayout = findViewById(R.id.ll_plan);
        planNameView = findViewById(R.id.tv_plan_name);
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a response yet, or with an empty plan list, a toast is shown instead of
                // the picker.
                if (dressMaker == null || CollectionUtils.isEmpty(dressMaker.data.list)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                    return;
                }
                PickerDialogs.showOptionPicker(getHostActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        planItems,
                        selectedPlanIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // On selection, the index, uuid and label are updated together,
                                // and the uuid is posted so subscribers can react to the new plan.
                                if (planItems.get(options1) != null) {
                                    selectedPlanIndex = options1;
                                    selectedPlanUuid = planItems.get(options1).getValue();
                                    planNameView.setText(planItems.get(options1).getName());
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextBean(selectedPlanUuid));
                                }
                            }
                        }, null);
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        carAddButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // While carSchedule is null the button does nothing. Otherwise it opens the
                // schedule entry at the current tab position, so the schedule list needs at least
                // as many entries as there are tabs.
                if (carSchedule == null) {
                    return;
                }
                CarScheduleNewActivity.start(v.getContext(), carSchedule.data.list.get(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_manage);
    }

    private void initTabs() {
        // Both lists are cleared first so that a repeated response does not append a second pair
        // of tabs.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add("进行中");
        tabTitles.add("已完成");
        fragments.add(ClothesOrderListFragment.newInstance("0", cityCode, city, managerFlag, selectedPlanUuid));
        fragments.add(ClothesOrderListFragment.newInstance("1", cityCode, city, managerFlag, selectedPlanUuid));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so both fragments stay created while the other
        // tab is showing.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(tabTitles));
        navigator = new CommonNavigator(getHostActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a drawable with an exact size taken from the dp_16 and dp_3
                // dimensions, offset vertically by dp_4.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset(Float.valueOf(context.getResources().getDimension(R.dimen.dp_4)).intValue());
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title switches between the normal and selected colors as the pager scrolls,
                // and tapping a title jumps to its page.
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setText(tabTitles.get(index));
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_16));
                pagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = Float.valueOf(context.getResources().getDimension(R.dimen.dp_10)).intValue();
                pagerTitleView.setPadding(padding, 0, padding, 0);
                pagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets the indicator follow pager scrolls. setCurrentItem(0) then starts the
        // screen on the first tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    private void loadDressMaker() {
        // The dressmaker request carries no parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder().setListener(this)
                .setRequestType(2001).setUrl(AppConfig.marketDressmakerUrl)
                .setTag(USER_DATA_REQUEST).setResponseClass(DressMakerBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), requestBuilder);
    }

    public static void start(Context context, String cityCode, String city) {
        Intent intent = new Intent(context, OrderListActivityV2.class);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        // The launch goes through the login-checked navigator, with the city code and city name
        // passed as extras.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String url, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorType, message, baseHaloBean);
        switch (url) {
            case USER_DATA_REQUEST:
                // The tabs are built whether or not the request succeeded. On failure, managerFlag
                // and selectedPlanUuid keep their earlier values, which are null on the first
                // load.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    dressMaker = (DressMakerBean) baseHaloBean;
                    bindDressMakerData(dressMaker);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            baseHaloBean.info);
                }
                initTabs();
                break;
        }
    }

    public final void bindDressMakerData(DressMakerBean bean) {
        // Missing data or a non-manager hides the picker and leaves planItems as they were.
        // managerFlag is still recorded for non-managers before the picker is hidden.
        if (bean == null || bean.data == null) {
            planLayout.setVisibility(View.GONE);
            return;
        }
        managerFlag = bean.data.is_manager;
        if (!"1".equals(managerFlag)) {
            planLayout.setVisibility(View.GONE);
            return;
        }
        planLayout.setVisibility(View.VISIBLE);
        planItems.clear();
        List<DressMakerItem> list = bean.data.list;
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                DressMakerItem item = list.get(i);
                CommonData data = new CommonData(i, item.name + "(" + item.alias_name + ")", item.uuid);
                planItems.add(data);
                // Preselection compares each item's uuid with the logged-in user's uuid. With no
                // stored user, items are still added but none is preselected. If several items
                // match, the last one wins; if none match, the label and index keep their earlier
                // values. For example, with items A, B and C where the user's uuid equals B's,
                // index 1 and B's label are selected.
                if (UserInfoStore.getUserInfo(getActivityContext()) == null) {
                    continue;
                }
                if (TextUtils.equals(item.uuid, UserInfoStore.getUserInfo(getActivityContext()).uuid)) {
                    planNameView.setText(planItems.get(i).getName());
                    selectedPlanUuid = item.uuid;
                    selectedPlanIndex = i;
                }
            }
        }
    }
}
