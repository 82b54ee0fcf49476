/*
 * Shows bookable appointment dates as swipeable tabs for one appointment type, scoped to a chosen
 * city. The type arrives through start's Intent extra and sets the title, while the city comes
 * from the cache or, on first use, from a default picked out of the fetched city list. loadData
 * fires the city request and, when a province is already known, the date request. Both replies
 * come back through onNetworkError, which dispatches on the request tag. A successful date reply
 * rebuilds titles, dates and fragments together, so the three lists stay index-aligned with the
 * ViewPager pages that the submit button reads.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.ResourceUtil;
import app.util2.CacheManager;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.clothes.appoint.ClothesAppointListFragment2;
import app.clothes.appoint.ClothesAppointListFragment3;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Description：万用预约选好了日期列表
 */
public class ClothesAppointListActivity extends HaloBaseHttpAppActivity {
    /**
     * Submit bar, made visible only for the host type; its button opens the booking page for the
     * date of the current tab.
     */
    private FrameLayout submitLayout;
    private TextView submitTextView;
    //顶部Tab
    MagicIndicator magicIndicator;
    //有多个Fragment时使用的ViewPager
    ViewPager viewPager;
    //顶部导航条
    CommonNavigator navigator;
    //Tab标题数据
    private ArrayList<String> titles = new ArrayList<>();
    //各Tab对应的日期
    private ArrayList<String> dates = new ArrayList<>();
    //需要添加的Fragment数据
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Rebuilt on every successful date reply, over the same titles and fragments lists that
     * showAppointDates refills.
     */
    TabPagerAdapter pagerAdapter;
    //预约类型
    private String appointType;

    private LinearLayout cityLayout;
    private TextView cityTextView;
    /**
     * Picker options built from the city reply in reply order; each entry carries the city name as
     * label and the province code as value.
     */
    private List<CommonData> cityList = new ArrayList<>();
    /**
     * Maps city name to city code; a name repeated in the reply keeps the code of its last
     * occurrence.
     */
    private Map<String, String> cityCodeMap = new HashMap<>();
    /**
     * An empty province code means no city has been chosen yet; loadData, the city reply and the
     * showContent calls all branch on it.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    /**
     * These tags route each reply in onNetworkError; they are compile-time constants so they can
     * serve as switch case labels.
     */
    public static final String CITY_REQUEST_TAG = "REQUEST_CITY_DATA";
    public static final String DATE_REQUEST_TAG = "REQUEST_CLOTHES_APPOINT_DATE_DATA";

    /**
     * Passes the type under the "type" extra, which bindViews reads; the Intent is handed to the
     * navigator rather than started directly.
     */
    public static void start(Context context, String appointType) {
        Intent intent = new Intent(context, ClothesAppointListActivity.class);
        intent.putExtra("type", appointType);//预约类型
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_appoint_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        submitLayout = findViewById(R.id.fl_submit);
        submitTextView = findViewById(R.id.tv_submit);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        submitTextView.setEnabled(true);
        // Default title, kept when the type matches none of the cases below.
        setCenterTitle(ResourceUtil.getStringValue(R.string.Appointment_for_trial_wedding_dress));
        if (null != getIntent()) {
            // The type extra must be present, since switching on a null String throws
            // NullPointerException; only the host type shows the submit bar.
            appointType = getIntent().getStringExtra("type");
            switch (appointType) {
                case "host":
                    //主持人预约
                    setCenterTitle(ResourceUtil.getStringValue(R.string.Master_of_ceremonies_appointment));
                    submitLayout.setVisibility(View.VISIBLE);
                    break;
                case "shop"://去店铺预约
                    setCenterTitle(ResourceUtil.getStringValue(R.string.Make_an_appointment_to_the_store));
                    break;
                case "dress"://婚纱礼服预约
                    setCenterTitle(ResourceUtil.getStringValue(R.string.Appointment_for_trial_wedding_dress));
                    break;
                case "make_up"://化妆造型预约
                    setCenterTitle(ResourceUtil.getStringValue(R.string.Makeup_appointment));
                    break;
            }
        }
        cityTextView = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        cityLayout.setVisibility(View.VISIBLE);
        //缓存取出之前的城市设置
        provinceCode = CacheManager.getInstance().getString(getContext(), "province_code");
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
        // Only a cached province code counts as a stored choice; the city code is read but not
        // checked.
        if (!TextUtils.isEmpty(provinceCode)) {
            cityName = CacheManager.getInstance().getString(getContext(), "province");
            cityTextView.setText(cityName);
        }

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the picker on the current city; with no break the last entry with
                // that name wins, and 0 is used when none matches or the list is still empty.
                int currentIndex = 0;
                for (int i = 0; i < cityList.size(); i++) {
                    if (TextUtils.equals(cityName, cityList.get(i).getName())) {
                        currentIndex = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", cityList, currentIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (cityList.get(options1) != null) {
                            cityTextView.setText(cityList.get(options1).getName());
                            provinceCode = cityList.get(options1).getValue();
                            cityName = cityList.get(options1).getName();
                            // The city code is looked up by name, since cityList entries carry
                            // only the province code as their value.
                            cityCode = cityCodeMap.get(cityName);
                            //缓存当前的城市设置
                            CacheManager.getInstance().putString(getContext(), "province_code", provinceCode);
                            CacheManager.getInstance().putString(getContext(), "city_code", cityCode);
                            CacheManager.getInstance().putString(getContext(), "city", cityName);
                            CacheManager.getInstance().putString(getContext(), "province", cityName);
                            // Loading is shown before the new date request, and the date reply
                            // ends it with showContent.
                            showLoading();
                            requestAppointDates();
                        }
                    }

                }, null);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        submitTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //跳转到下一步
                if (dates.isEmpty()) {
                    return;
                }
                // Dates stay empty until a date reply with items arrives; after that the pager's
                // current item indexes the date list, because pages and dates come from the same
                // loop.
                MakeAppointmentClothesActivity.launch(getActivityContext(), dates.get(viewPager.getCurrentItem()), "", appointType);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loading stays up until a reply calls showContent: the date reply always does, the city
        // reply only when no province is set, since then no date request is pending.
        showLoading();
        // On first use there is no cached province, so the date request waits for the city reply
        // to pick a default.
        if (!TextUtils.isEmpty(provinceCode)) {
            //获取底下数据
            requestAppointDates();
        }
        //获取城市列表
        requestCityData();
    }

    private void requestCityData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(CITY_REQUEST_TAG)
                .setBeanClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestAppointDates() {
        // Sends the type with the province and city codes, so those fields must already be set by
        // the cache, the picker or the city reply.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", appointType).build();
        entity.add("province_code", provinceCode);
        entity.add("city", cityCode);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketTravelOrderDressDateUrl)
                .setTag(DATE_REQUEST_TAG)
                .setBeanClass(ClothesAppointDateListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        // Both successful and failed replies arrive here; an iRet of "1" is treated as success,
        // and anything else shows the reply's info text as a toast.
        switch (tag) {
            case CITY_REQUEST_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean mData = (ClothesCityListBean) baseHaloBean;
                    // An empty city list leaves the picker's old options in place; content is
                    // shown here only when no date request will follow.
                    if (mData.data == null || CollectionUtils.isEmpty(mData.data.list)) {
                        if (TextUtils.isEmpty(provinceCode)) {
                            showContent();
                        }
                        return;
                    }
                    cityList.clear();
                    cityCodeMap.clear();
                    // Worked case: with no province set and items A, B (code containing 460200)
                    // and C, the loop selects B, caches it and sends one date request. C is not
                    // checked because provinceCode is no longer empty.
                    for (int i = 0; i < mData.data.list.size(); i++) {
                        cityCodeMap.put(mData.data.list.get(i).city, mData.data.list.get(i).city_code);
                        //未选城市时默认选中城市编码含460200的城市
                        if (TextUtils.isEmpty(provinceCode)) {
                            // city_code must be non-null here, since contains is called on it.
                            if (mData.data.list.get(i).city_code.contains("460200")) {
                                provinceCode = mData.data.list.get(i).province_code;
                                cityCode = mData.data.list.get(i).city_code;
                                cityName = mData.data.list.get(i).city;
                                cityTextView.setText(cityName);
                                CacheManager.getInstance().putString(getContext(), "province_code", provinceCode);
                                CacheManager.getInstance().putString(getContext(), "city_code", cityCode);
                                CacheManager.getInstance().putString(getContext(), "city", cityName);
                                CacheManager.getInstance().putString(getContext(), "province", cityName);
                                requestAppointDates();
                            }
                        }
                        // The option id is the item's position as found by indexOf, its label the
                        // city name and its value the province code.
                        CommonData commonData = new CommonData(mData.data.list.indexOf(mData.data.list.get(i)), mData.data.list.get(i).city, mData.data.list.get(i).province_code);
                        cityList.add(commonData);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                // If no default matched, nothing else will end the loading state, so content is
                // shown here.
                if (TextUtils.isEmpty(provinceCode)) {
                    showContent();
                }
                break;
            case DATE_REQUEST_TAG:
                // Content is shown first, whatever the result, so the loading state always ends on
                // a date reply.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesAppointDateListBean bean = (ClothesAppointDateListBean) baseHaloBean;
                    showAppointDates(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();//展示空布局
                }
                break;
            default:
                break;
        }
    }

    //展示日期列表
    private void showAppointDates(ClothesAppointDateListBean bean) {
        // An empty list returns early and leaves the previous tabs, dates and fragments as they
        // were; bean.data must be non-null.
        if (CollectionUtils.isEmpty(bean.data.list)) {
            return;
        }
        // Index of the tab shown first; it stays 0 when no title contains today's date.
        int firstIndex = 0;//是哪一天
        titles.clear();
        dates.clear();
        fragments.clear();
        for (ClothesAppointDateListItem item : bean.data.list) {
            titles.add(item.date_title);
            dates.add(item.date);
            //如果是当天，就默认展示
            String str = DateUtils2.formatDate(new Date(), DateUtils2.monthDayFormat);
            if (item.date_title.contains(str)) {
                firstIndex = bean.data.list.indexOf(item);
            }
            //创建Fragment,并添加数据和标题
            if ("dress".equals(appointType)) {
                fragments.add(ClothesAppointListFragment2.newInstance(item.date, appointType, provinceCode, cityCode));
            } else {
                fragments.add(ClothesAppointListFragment3.newInstance(item.date, appointType, provinceCode, cityCode));
            }
        }
        // A new adapter replaces the old one on each call, built over the titles and fragments
        // lists just refilled.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        //顶部Tab用到的导航条
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView clipPagerTitleView = new ColorTransitionPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(position));
                clipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                clipPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int paddingSize = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    clipPagerTitleView.setPadding(paddingSize, 0, paddingSize, 0);
                } else if (position == titles.size() - 1) {
                    clipPagerTitleView.setPadding(paddingSize, 0, paddingSize, 0);
                } else {
                    clipPagerTitleView.setPadding(paddingSize, 0, paddingSize, 0);
                }
                clipPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                clipPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title moves the pager, and ViewPagerHelper.bind below carries pager
                // moves back to the indicator.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return clipPagerTitleView;
            }

        });
        magicIndicator.setNavigator(navigator);
        //指示器与ViewPager联动
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //默认显示是当天的日期
        viewPager.setCurrentItem(firstIndex);
    }
}
