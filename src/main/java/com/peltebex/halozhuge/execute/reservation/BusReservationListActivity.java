/*
 * Shows a date-tabbed list of vehicle reservations or vehicle-use applications, with filters for
 * province, date and driver, and lets the user open their own records or add a new one. The page
 * type passed to launch picks the list endpoint, the driver request type and the button labels.
 * Each filter change stores its value in a field, shows a transparent dialog and calls
 * requestReservation, whose response arrives in onNetworkError under VAN_RESERVE_TAG. That handler
 * caches the bean and calls renderReservation, which rebuilds the tab titles, dates, fragments,
 * adapter and indicator from scratch and hands the current filter fields to each new fragment. The
 * city and driver picker lists start from local defaults and are replaced when their own requests
 * return non-empty data.
 */
package com.peltebex.halozhuge.execute.reservation;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.TruckReservationBean;
import com.peltebex.halozhuge.execute.reservation.bean.DriverBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;
import app.util.LocaleUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.tabs.TabPagerAdapter;
import app.reservation.ReservationListFragment;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;
import storage.SpUtil;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * The public fields are shared state across handlers: selectedIndex stays -1 until a city or
 * driver pick stores the current tab, after which every render reopens that tab; calendar holds
 * the last picked day and seeds the picker; apiUrl defaults to the guest car reservation endpoint;
 * reservationBean keeps the last successful list response so the expand toggle can re-render
 * without a request.
 */
public class BusReservationListActivity extends HaloBaseHttpAppActivity {
    /**
     * 表头
     */
    public MagicIndicator magicIndicator;

    /**
     * 页面
     */
    public ViewPager viewPager;

    /**
     * 页面适配器
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * 导航
     */
    public CommonNavigator navigator;

    /**
     * 底部发布按钮
     */
    public TextView submitText;

    /**
     * 标题数组
     */
    public ArrayList<String> titles = new ArrayList<>();

    /**
     * 标题日期
     */
    public ArrayList<String> dates = new ArrayList<>();

    /**
     * fragments
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 所有城市
     */
    public List<CommonData> cityList = new ArrayList<>();

    /**
     * 所有驾驶员
     */
    public List<CommonData> driverList = new ArrayList<>();

    /**
     * 当前指示器位置
     */
    public int selectedIndex = -1;

    /**
     * 日历
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * 城市布局
     */
    public LinearLayout cityLayout;

    /**
     * 城市
     */
    public TextView cityText;

    /**
     * 日期布局
     */
    public LinearLayout dateLayout;

    /**
     * 日期
     */
    public TextView dateText;

    /**
     * 筛选布局
     */
    public LinearLayout filterLayout;

    /**
     * 显示样式布局
     */
    public LinearLayout showTypeLayout;

    /**
     * 显示样式
     */
    public TextView showTypeText;

    /**
     * 显示样式图标
     */
    public ImageView showTypeIcon;

    /**
     * 经手人
     */
    public LinearLayout driverLayout;

    /**
     * 经手人姓名
     */
    public TextView driverNameText;

    /**
     * 时间选择器
     */
    public TimePickerView timePicker;

    /**
     * Each request is sent with one of these tags, and onNetworkError matches its url argument
     * against them to route the response.
     */
    public static final String VAN_RESERVE_TAG = "REQUEST_VAN_RESERVE";
    public static final String VAN_RESERVE_USER_TAG = "REQUEST_VAN_RESERVE_USER";
    public static final String CITY_DATA_TAG = "REQUEST_CITY_DATA";
    public String title;
    /**
     * 数据类型
     */
    public String pageType;
    /**
     * 日期
     */
    public String date;

    /**
     * 省份代码（海南：460000；云南：530000）
     */
    public String provinceCode;

    /**
     * 展开状态（展开：1；收起：0)
     */
    public String expandState;

    /**
     * 司机id
     */
    public String driverUuid;

    /**
     * 当前请求的接口
     */
    public String apiUrl = AppConfig.marketGuestCarReserveUrl;

    /**
     * 租车预约数据
     */
    public TruckReservationBean reservationBean;

    /**
     * Passes pageType as the "page" extra and the title as "title", and starts the screen through
     * the navigator's login-checked path.
     */
    public static void launch(Context mContext, String pageType, String title) {
        Intent intent = new Intent(mContext, BusReservationListActivity.class);
        intent.putExtra("page", pageType);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bus_reservation_list);
        // Both extras may be absent, leaving pageType and title null; any pageType other than
        // "guest_car_reserve", null included, takes the application branch of every later check.
        if (getIntent() != null) {
            pageType = getIntent().getStringExtra("page");
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        submitText = findViewById(R.id.tv_submit);
        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        filterLayout = findViewById(R.id.ll_filter);
        showTypeLayout = findViewById(R.id.ll_show_type);
        showTypeText = findViewById(R.id.tv_show_type);
        showTypeIcon = findViewById(R.id.iv_show_type);
        driverLayout = findViewById(R.id.ll_driver);
        driverNameText = findViewById(R.id.tv_driver_name);
        setCenterTitle(title);
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Guest car reservation keeps the default apiUrl; every other page type switches the list
        // request to the company car application endpoint and relabels the bottom button, and
        // apiUrl is not changed anywhere after this.
        if ("guest_car_reserve".equals(pageType)) {
            topBarRightTitle.setText("我的预约");
        } else {
            topBarRightTitle.setText("我的申请");
            submitText.setText("我要用车");
            apiUrl = AppConfig.marketCompanyCarApplyUrl;
        }
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dates is filled only by renderReservation, so before any data arrives the button
                // does nothing; otherwise the current tab's date and title are passed, the two
                // lists sharing indexes because they are appended in the same loop.
                if (CollectionUtils.isEmpty(dates)) {
                    return;
                }
                MyReservationListActivityV2.start(getActivityContext(), pageType, dates.get(viewPager.getCurrentItem()), titles.get(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(cityList)) {
                    return;
                }
                // Preselects the row whose name matches the shown city text, falling back to row 0
                // when nothing matches.
                int selectIndex = 0;
                for (int i = 0; i < cityList.size(); i++) {
                    if (TextUtils.equals(cityText.getText().toString(), cityList.get(i).getName())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", cityList, selectIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Picking the city that is already shown is ignored, so an unchanged
                        // filter sends no request.
                        if (cityList.get(options1) != null && !TextUtils.equals(cityText.getText().toString(), cityList.get(options1).getName())) {
                            cityText.setText(cityList.get(options1).getName());
                            //本地记录选择的城市code
                            provinceCode = cityList.get(options1).getValue();
                            // The preference holds "name-value", for example "海南-460000", which
                            // onBeforeInitViews splits back on "-"; an entry with an empty code,
                            // such as the local "全部" row, clears the stored value instead.
                            if (TextUtils.isEmpty(provinceCode)) {
                                SpUtil.getInstance().putString("province_code_guest_car", null);
                            } else {
                                SpUtil.getInstance().putString("province_code_guest_car", cityList.get(options1).getName() + "-" + cityList.get(options1).getValue());
                            }
                            // Remembering the current tab makes the next render reopen it instead
                            // of jumping to today's tab.
                            selectedIndex = viewPager.getCurrentItem();
                            showTransparentDialog();
                            requestReservation();
                        }
                    }
                }, null);
            }
        });
        driverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(driverList)) {
                    return;
                }
                // Same preselection as the city picker, matched against the displayed driver
                // label.
                int selectIndex = 0;
                for (int i = 0; i < driverList.size(); i++) {
                    if (TextUtils.equals(driverNameText.getText().toString(), driverList.get(i).getName())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", driverList, selectIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The chosen value becomes driverUuid, which requestReservation sends as
                        // driver_uuid or user_uuid by page type; the "全部" row carries an empty
                        // value.
                        if (driverList.get(options1) != null && !TextUtils.equals(driverNameText.getText().toString(), driverList.get(options1).getName())) {
                            driverNameText.setText(driverList.get(options1).getName());
                            driverUuid = driverList.get(options1).getValue();
                            selectedIndex = viewPager.getCurrentItem();
                            showTransparentDialog();
                            requestReservation();
                        }
                    }
                }, null);
            }
        });
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the add form that matches the page type, passing an empty first argument.
                if ("guest_car_reserve".equals(pageType)) {
                    //专车预约
                    EditAddBusReservationActivity.launch(getActivityContext(), "", "添加行程信息");
                } else {
                    //用车申请
                    EditAddCarApplyActivity.start(getActivityContext(), "", "用车申请");
                }
            }
        });
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Seeds the wheels from calendar, so the picker opens on the last picked day, or
                // on today before any pick.
                timePicker.setDate(calendar);
                com.peltebex.hlpickview.TimePickerHelper.show(getContext(), timePicker, null);
            }
        });
        showTypeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The label text is the toggle state: "展开" switches to expanded ("1"), any other
                // text to collapsed ("0").
                if (TextUtils.equals("展开", showTypeText.getText().toString())) {
                    //记录展开状态
                    expandState = "1";
                    showTypeText.setText("收缩");
                    showTypeIcon.setImageResource(R.drawable.ico_more_arrow_s);
                } else {
                    //记录收起状态
                    expandState = "0";
                    showTypeText.setText("展开");
                    showTypeIcon.setImageResource(R.drawable.ico_more_arrow);
                }
                // Re-renders from the cached bean without a request so the new fragments get the
                // new expandState; with no cached bean renderReservation shows the empty state.
                renderReservation(reservationBean);
            }
        });
    }

    /**
     * Builds the day picker once: the select listener applies a picked day, and the custom layout
     * wires the confirm and reset buttons.
     */
    private void initTimePicker() {
        OnTimeSelectListener timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // calendar always takes the picked day, but a reload happens only when the
                // formatted string differs from the label, so choosing the shown day again sends
                // nothing.
                calendar.setTime(date);
                BusReservationListActivity.this.date = DateUtils2.formatDate(date, DateUtils2.dateFormat);
                if (!TextUtils.equals(dateText.getText().toString(), BusReservationListActivity.this.date)) {
                    dateText.setText(BusReservationListActivity.this.date);
                    showTransparentDialog();
                    requestReservation();
                }
            }
        };

        CustomListener layoutListener = new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the wheels' current date to the select listener above
                        // before the dialog closes.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏日期
                        date = "";
                        dateText.setText(R.string.Date);
                        timePicker.dismiss();
                        showTransparentDialog();
                        requestReservation();
                    }
                });
            }
        };

        // Calendar months are zero-based, so month 0 is January and month 11 is December, bounding
        // the wheels from the first day of the first year to the last day of the last year.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        // Only the year, month and day wheels are shown; the six unit labels are Chinese under a
        // Chinese locale and single spaces otherwise.
        timePicker = new TimePickerBuilder(getActivityContext(), timeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, layoutListener)
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        // The button texts are set after build on the inflated dialog layout, so the cancel button
        // reads as reset, matching what its handler does.
        View timeView = timePicker.getDialogContainerLayout();
        TextView clearText = timeView.findViewById(R.id.btnCancel);
        clearText.setText(R.string.Reset);
        TextView submitText = timeView.findViewById(R.id.btnSubmit);
        submitText.setText(R.string.OK);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        //选择城市
        cityList.add(new CommonData(0L, "全部", ""));
        cityList.add(new CommonData(1L, "海南", "460000"));
        cityList.add(new CommonData(2L, "云南", "530000"));
        //展示记录的城市
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("province_code_guest_car", ""))) {
            String[] city = SpUtil.getInstance().getString("province_code_guest_car", "").split("-");
            cityText.setText(city[0]);
            provinceCode = city[1];
        }
        requestCityData();
        initTimePicker();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestReservation();
        requestDrivers();
    }

    private void renderReservation(TruckReservationBean bean) {
        // A null bean, missing data or empty list shows the empty state and leaves the previous
        // tabs and adapter as they were.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // All three lists are rebuilt together so that index i in titles, dates and fragments
        // always describes the same tab.
        titles.clear();
        dates.clear();
        fragments.clear();
        //记录当前日期的列表位置
        int currentDatePosition = 0;
        for (ClothesAppointDateListItem listItem : bean.data.list) {
            titles.add(listItem.title);
            dates.add(listItem.date);
            // Today's tab is the item whose date string contains today's month-day text; if
            // several contain it the last match wins, and with none the first tab is used.
            String todayDate = DateUtils2.formatDate(new Date(), DateUtils2.monthDayFormat);
            if (listItem.date.contains(todayDate)) {
                currentDatePosition = bean.data.list.indexOf(listItem);
            }
            // Each fragment captures the current filters when it is created, so a filter change
            // only reaches the lists through a new render.
            fragments.add(ReservationListFragment.newInstance(listItem.date, pageType, provinceCode, date, expandState, driverUuid));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        //记忆最新选中页签
        int finalPosition;
        // A tab remembered from a city or driver change takes priority over today's tab.
        if (selectedIndex != -1) {
            finalPosition = selectedIndex;
        } else {
            finalPosition = currentDatePosition;
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps at most five pages on each side alive: 8 tabs give a limit of 5, 3 tabs give 2.
        viewPager.setOffscreenPageLimit(titles.size() - 1 > 5 ? 5 : titles.size() - 1);
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is the same list renderReservation refills, so the count follows the
                // latest render.
                return (titles == null) ? 0 : titles.size();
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
            public IPagerTitleView getTitleView(Context context, int position) {
                // Each title gets an equal share of the screen width for up to five tabs: on a
                // 1080 px screen, 3 tabs are 360 px wide and 8 tabs are 216 px, so more than five
                // tabs run past the screen edge.
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                //定义宽度
                titleView.setWidth(ScreenUtils.getScreenWidth(context) /
                        (CollectionUtils.size(titles) <= 5 ? CollectionUtils.size(titles) : 5));
                //去掉文字间隔
                titleView.setPadding(0, 0, 0, 0);
                titleView.setText(titles.get(position));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is this title's tab index, so a tap selects the matching page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets the indicator follow page swipes, and the final setCurrentItem moves both
        // the pager and the indicator to the chosen tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(finalPosition);
    }

    private void requestCityData() {
        // The city request carries no parameters; its result only replaces the picker entries.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        RequestBuilder2 params =
                new RequestBuilder2()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketWeddingDressCityUrl)
                        .setTag(CITY_DATA_TAG)
                        .setBeanClass(ClothesCityListBean.class)
                        .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    private void requestReservation() {
        // province_code and date are sent as currently held, which may be null or cleared by the
        // pickers.
        HLRequestParamsEntity requestParamsEntity =
                new HLRequestParamsEntity().add("province_code", provinceCode).add("date", date).build();
        // The same driverUuid field is sent under a key chosen by page type.
        if ("guest_car_reserve".equals(pageType)) {
            requestParamsEntity.add("driver_uuid", driverUuid);
        } else {
            requestParamsEntity.add("user_uuid", driverUuid);
        }
        RequestBuilder2 params =
                new RequestBuilder2()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(apiUrl)
                        .setTag(VAN_RESERVE_TAG)
                        .setBeanClass(TruckReservationBean.class)
                        .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    private void requestDrivers() {
        HLRequestParamsEntity requestParamsEntity =
                new HLRequestParamsEntity().build();
        // The type value follows the page type, so the driver list matches the same kind of
        // booking as the reservation list.
        if ("guest_car_reserve".equals(pageType)) {
            requestParamsEntity.add("type", "guest_car");
        } else {
            requestParamsEntity.add("type", "company_car");
        }
        RequestBuilder2 params =
                new RequestBuilder2()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketAllHistoryReserveUserUrl)
                        .setTag(VAN_RESERVE_USER_TAG)
                        .setBeanClass(DriverBean.class)
                        .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    @Override
    public void onNetworkError(String url, int errorType, String errorCode, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorType, errorCode, baseHaloBean);
        switch (url) {
            case CITY_DATA_TAG:
                // A successful but empty city response keeps the current list; otherwise entries
                // are numbered from 0 in response order with city_code as the value.
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean listBean = (ClothesCityListBean) baseHaloBean;
                    if (listBean.data != null && !CollectionUtils.isEmpty(listBean.data.list)) {
                        cityList.clear();
                        for (int i = 0; i < listBean.data.list.size(); i++) {
                            cityList.add(new CommonData(i, listBean.data.list.get(i).city, listBean.data.list.get(i).city_code));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case VAN_RESERVE_TAG:
                // Both the initial loading state and the reload dialog are cleared before either
                // outcome, so neither stays on screen after a reply.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Caching the bean lets the expand toggle re-render without another request.
                    reservationBean = (TruckReservationBean) baseHaloBean;
                    renderReservation(reservationBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // On failure the empty layout replaces the tabs, while the previous
                    // reservationBean stays cached.
                    showEmptyLayout();
                }
                break;
            case VAN_RESERVE_USER_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    DriverBean listBean = (DriverBean) baseHaloBean;
                    if (listBean.data != null && !CollectionUtils.isEmpty(listBean.data.list)) {
                        // "全部" is re-added first with an empty value so picking it removes the
                        // driver filter; real drivers get ids from 1 and a "name(alias)" label.
                        driverList.clear();
                        //默认选择全部经手人
                        driverList.add(new CommonData(0L, "全部", ""));
                        for (int i = 0; i < listBean.data.list.size(); i++) {
                            driverList.add(new CommonData(i + 1, listBean.data.list.get(i).name + "(" + listBean.data.list.get(i).alias_name + ")", listBean.data.list.get(i).uuid));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }
}
