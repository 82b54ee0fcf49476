/*
 * Shows a device management screen with category tabs and two filter pickers. loadData sends two
 * requests at once: one for device categories and one for filter options. onNetworkError routes
 * each reply by its tag. A category reply builds one fragment per category, plus a leading "All"
 * tab holding the total count. A filter reply fills the brand and asset-user picker lists, each
 * starting with an "All" entry whose value is empty. Picking an option updates its label and posts
 * an OrderedPairBean with both current filter values, while incoming NamePairBeanN events rewrite
 * one tab's count and redraw the titles.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.DeviceManagementBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterDeviceManagementBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.OrderedPairBean;
import app.bean.NamePairBeanN;
import app.bookingui.EquipmentManagementFragment;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理列表
 */
public class DeviceManagementListActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag for the device-category request; onNetworkError switches on it to send the reply to
     * onDeviceManagementLoaded.
     */
    public static final String REQUEST_EQUIPMENT_MANAGER = "REQUEST_EQUIPMENT_MANAGER";
    /**
     * Tag for the filter-options request, which routes the reply to onFilterDataLoaded.
     */
    public static final String REQUEST_FILTER_DATA = "request_filter_data";

    public LinearLayout brandLayout;
    public TextView brandText;
    /**
     * Value of the chosen brand entry. It is null until the picker is first used and "" after
     * "All" is picked, because that entry carries an empty value.
     */
    public String brandName;
    /**
     * Row of the last brand pick, passed back to the picker so it reopens on that row.
     */
    public int brandIndex;
    public LinearLayout assetUserLayout;
    public TextView assetUserText;
    /**
     * User filter value with the same lifecycle as brandName: null at first and "" when "All" is
     * chosen.
     */
    public String userUuid;
    public int assetUserIndex;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;

    public ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Tab count text keyed by category name. onDeviceManagementLoaded fills it, onChangeEvent
     * overwrites entries and each title view reads it, so categories with the same name share one
     * count.
     */
    public Map<String, String> categoryCounts = new HashMap<>();
    public TabPagerAdapter categoryAdapter;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Picker rows for brands; once filter data has loaded, row 0 is the "All" entry.
     */
    public List<CommonData> brandList = new ArrayList<CommonData>();
    public List<CommonData> assetUserList = new ArrayList<>();
    /**
     * Holds the last successful filter reply after it has been applied to the picker lists.
     */
    public CheckFilterDeviceManagementBean filterBean;

    /**
     * Launches through ActivityNavigator.startLoginCheckedActivity instead of calling
     * startActivity directly.
     */
    public static void start(Context context) {
        Intent route = new Intent(context, DeviceManagementListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, route, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_management_list);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Device_management));
        // The top-bar search icon opens SearchDeviceManagementActivity.
        topBarRightImage.setImageResource(R.drawable.ico_search);
        topBarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到搜索页面
                SearchDeviceManagementActivity.start(getContext());
            }
        });
        // Relies on bindViews having already assigned brandLayout; a null field here would throw.
        brandLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        brandList, brandIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Storing options1 makes the next opening preselect this row; for
                                // example, picking the third row sets brandIndex to 2 and
                                // brandName to that row's value.
                                brandIndex = options1;
                                brandName = brandList.get(options1).getValue();
                                // When "All" is chosen the label falls back to the generic "Brand"
                                // caption; otherwise it shows the row's display name, which may
                                // end with an alias in parentheses.
                                if (ResourceUtil.getStringValue(R.string.All).equals(brandList.get(options1).getName())) {
                                    brandText.setText(ResourceUtil.getStringValue(R.string.Brand));
                                } else {
                                    brandText.setText(brandList.get(options1).getName());
                                }
                                // The event carries both current filters, so changing the brand
                                // keeps the earlier user choice in the pair, and the user picker
                                // below does the same for the brand.
                                EventBus.getDefault().post(new OrderedPairBean(brandName, userUuid));
                            }
                        }, null);
            }
        });
        assetUserLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        assetUserList, assetUserIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Mirrors the brand flow: keeps the row for preselection and takes
                                // its value as userUuid, which is "" for "All".
                                assetUserIndex = options1;
                                userUuid = assetUserList.get(options1).getValue();
                                if (ResourceUtil.getStringValue(R.string.All).equals(assetUserList.get(options1).getName())) {
                                    assetUserText.setText(ResourceUtil.getStringValue(R.string.Asset_user));
                                } else {
                                    assetUserText.setText(assetUserList.get(options1).getName());
                                }
                                EventBus.getDefault().post(new OrderedPairBean(brandName, userUuid));
                            }
                        }, null);
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        super.loadData();
        // Only the device-list reply calls showContent, so the loading state ends with that
        // request. Both requests are sent back to back without waiting, and either reply may
        // arrive first.
        showLoading();
        requestDeviceList();
        requestFilterData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on the base class's EventBus support, which onChangeEvent needs in order to
        // receive NamePairBeanN events.
        setEventBusEnabled(true);
        brandLayout = findViewById(R.id.ll_brand);
        brandText = findViewById(R.id.tv_brand);
        assetUserLayout = findViewById(R.id.ll_asset_user);
        assetUserText = findViewById(R.id.tv_asset_user);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NamePairBeanN changeEvent) {
        if (null != changeEvent) {
            categoryCounts.put(changeEvent.first, changeEvent.second);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * 请求设备管理列表数据
     */
    private void requestDeviceList() {
        // Sends the current brand and user filter values; on the first load from loadData both are
        // still null.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_name", brandName)
                .add("user_uuid", userUuid)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelToolEquipmentManagerUrl)
                .setTag(REQUEST_EQUIPMENT_MANAGER)
                .setResponseClass(DeviceManagementBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    private void requestFilterData() {
        // The filter-options request carries no parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelToolEquipmentConditionUrl)
                .setTag(REQUEST_FILTER_DATA)
                .setResponseClass(CheckFilterDeviceManagementBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    public final void onDeviceManagementLoaded(DeviceManagementBean bean) {
        // Stays true unless the reply has a non-empty list, so a null bean, null data or an empty
        // list all end in the empty-state view at the bottom.
        boolean isDataEmpty = true;
        if (null != bean) {
            if (null != bean.data) {
                if (!CollectionUtils.isEmpty(bean.data.list)) {
                    isDataEmpty = false;
                    // The three lists are cleared together so names, counts and fragments stay
                    // aligned by index when data is rebuilt.
                    categoryNames.clear();
                    categoryCounts.clear();
                    fragments.clear();
                    EquipmentTypeItem item = new EquipmentTypeItem();
                    item.cate_name = ResourceUtil.getStringValue(R.string.All);
                    // A synthetic "All" category is inserted at the head of the reply list; its
                    // own list is null, so it adds nothing to the total.
                    bean.data.list.add(0, item);
                    // Sums device counts across every category. Example: categories A with 3
                    // devices and B with 2 give tabs "All(5)", "A(3)", "B(2)".
                    int allCount = 0;
                    for (EquipmentTypeItem i : bean.data.list) {
                        if (!CollectionUtils.isEmpty(i.list)) {
                            allCount = allCount + i.list.size();
                        }
                    }
                    for (EquipmentTypeItem i : bean.data.list) {
                        categoryNames.add(i.cate_name);
                        // Matching is by name, so a real category whose name equals the "All"
                        // string would also be given the total.
                        if (item.cate_name.equals(i.cate_name)) {
                            categoryCounts.put(i.cate_name, String.valueOf(allCount));
                        } else {
                            // A category with a null list is shown with 0.
                            categoryCounts.put(i.cate_name, String.valueOf(i.list == null ? 0 : i.list.size()));
                        }
                        // Each tab gets its own fragment, built only from the category name.
                        fragments.add(EquipmentManagementFragment.newInstance(i.cate_name));
                    }
                    categoryAdapter = new TabPagerAdapter(getSupportFragmentManager(), categoryNames, fragments);
                    viewPager.setAdapter(categoryAdapter);

                    commonNavigator = new CommonNavigator(getActivityContext());
                    commonNavigator.setSkimOver(true);
                    // Keeps about half the tabs alive on each side of the current page: 5 tabs
                    // give 5 / 2 + 1 = 3.
                    viewPager.setOffscreenPageLimit(categoryNames.size() / 2 + 1);
                    commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                        @Override
                        public int getCount() {
                            return categoryNames == null ? 0 : categoryNames.size();
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            // The indicator is a fixed 24dp by 4dp drawable, offset 4dp
                            // vertically.
                            DrawableIndicator drawableIndicator = new DrawableIndicator(context);
                            drawableIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                            drawableIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                            drawableIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                            drawableIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                            drawableIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                            return drawableIndicator;
                        }
                @SuppressLint("SetTextI18n")
                        @Override
                        public IPagerTitleView getTitleView(Context context, int index) {
                            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                            // Falls back to "0" when the map has no entry for this name or holds
                            // an empty string.
                            String count = "0";
                            if (!TextUtils.isEmpty(categoryCounts.get(categoryNames.get(index)))) {
                                count = categoryCounts.get(categoryNames.get(index));
                            }
                            simplePagerTitleView.setText(categoryNames.get(index) + "(" + count + ")");
                            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));

                            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                            // Every branch below applies the same 10dp horizontal padding.
                            int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                            if (index == 0) {
                                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                            } else if (index == (categoryNames.size() - 1)) {
                                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                            } else {
                                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                            }
                            // The title color moves between these two colors as the pages scroll
                            // and select.
                            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping a title selects the matching page; tab and page
                                    // positions line up because both were built in categoryNames
                                    // order.
                                    viewPager.setCurrentItem(index);
                                }
                            });
                            return simplePagerTitleView;
                        }
                    });
                    // Binding lets page scrolls and selections on the ViewPager drive the
                    // indicator position.
                    magicIndicator.setNavigator(commonNavigator);
                    //绑定ViewPager和MagicIndicator
                    ViewPagerHelper.bind(magicIndicator, viewPager);
                }
            }
        }
        // Shows the no-data state with its picture and detail text.
        if (isDataEmpty) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    /**
     * Rebuilds both picker lists. They are cleared only when the reply has a non-empty list, so an
     * empty reply leaves the earlier entries in place.
     */
    public final void onFilterDataLoaded(CheckFilterDeviceManagementBean bean) {
        if (null != bean) {
            if (null != bean.data) {
                if (!CollectionUtils.isEmpty(bean.data.list)) {
                    brandList.clear();
                    assetUserList.clear();
                    for (CheckFilterData data : bean.data.list) {
                        // The filter group's key is accepted from either the field or the filed
                        // property, and a group with an empty item list is skipped.
                        if (("brand_name".equals(data.field) || "brand_name".equals(data.filed)) && !CollectionUtils.isEmpty(data.list)) {
                            for (CheckFilterItem filterItem : data.list) {
                                // Each row gets id = item position + 1, and label "name(alias)"
                                // when an alias is present or just name otherwise; indexOf gives
                                // the first matching item's position.
                                CommonData commonData = new CommonData(data.list.indexOf(filterItem) + 1, TextUtils.isEmpty(filterItem.alias_name) ? filterItem.name : filterItem.name + "(" + filterItem.alias_name + ")", filterItem.value);
                                brandList.add(commonData);
                            }
                            // "All" is put at the front after the loop, so real rows keep ids
                            // 1..n. Example: brands X and Y give rows All(0), X(1), Y(2).
                            brandList.add(0, new CommonData(0, ResourceUtil.getStringValue(R.string.All), ""));
                        }
                        // Same row building as for brands, applied to the asset-user group.
                        if (("user_uuid".equals(data.field) || "user_uuid".equals(data.filed)) && !CollectionUtils.isEmpty(data.list)) {
                            for (CheckFilterItem filterItem : data.list) {
                                CommonData commonData = new CommonData(data.list.indexOf(filterItem) + 1, TextUtils.isEmpty(filterItem.alias_name) ? filterItem.name : filterItem.name + "(" + filterItem.alias_name + ")", filterItem.value);
                                assetUserList.add(commonData);
                            }
                            assetUserList.add(0, new CommonData(0, ResourceUtil.getStringValue(R.string.All), ""));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNetworkError(String requestId, int iRet, String info, BaseHaloBean bean) {
        super.onNetworkError(requestId, iRet, info, bean);
        switch (requestId) {
            case REQUEST_EQUIPMENT_MANAGER:
                // Called before the branch so loading ends whether the reply succeeds or not.
                showContent();
                if ("1".equals(bean.iRet)) {
                    DeviceManagementBean deviceBean = (DeviceManagementBean) bean;
                    onDeviceManagementLoaded(deviceBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    // On any other iRet, shows the server's info text as a toast, then the empty
                    // layout.
                    showEmptyLayout();
                }
                break;
            case REQUEST_FILTER_DATA:
                if ("1".equals(bean.iRet)) {
                    filterBean = (CheckFilterDeviceManagementBean) bean;
                    onFilterDataLoaded(filterBean);
                } else {
                    // A failed filter reply only shows a toast; the pickers keep whatever rows
                    // they already had.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }
}
