/*
 * Shows van reservations as one tab per date, filtered by a province and an optional date. Before
 * the views are set up, it seeds four default provinces, restores a saved "name-code" choice, asks
 * the server for the province list and builds the date picker. loadData then posts the reservation
 * request with the current province code and date. Both responses come back through onNetworkError
 * and are told apart by key: the province list replaces the picker options, and the reservation
 * list rebuilds every tab fragment in showReservation. Picking a province or a date, or resetting
 * the date, updates the filter fields and posts the reservation request again. After a province
 * change, selectedIndex keeps the user on the same tab.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.TruckReservationBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.bookingui.TruckReservationFragment;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.tabs.TabPagerAdapter;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import http.HttpRequest;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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

public class TruckReservationListActivity extends HaloBaseHttpAppActivity {

    /**
     * Passed unchanged into each tab fragment; the list request itself does not send it.
     */
    public String type;
    public String title;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator navigator;

    public LinearLayout llDate;//选择日期
    public TextView tvDate;
    /**
     * Date filter formatted with DateUtils2.dateFormat. It is null until a date is picked and ""
     * after a reset.
     */
    public String date;//日期
    public TimePickerView datePicker;
    /**
     * Last picked date, so the picker reopens on it. Before any pick it holds the time the
     * activity was created.
     */
    public Calendar calendar = Calendar.getInstance();
    public static final String VAN_RESERVE_REQUEST_KEY = "REQUEST_VAN_RESERVE";
    public static final String CITY_DATA_REQUEST_KEY = "REQUEST_CITY_DATA";

    public TextView tvCity;
    public LinearLayout llCity;
    public List<CommonData> cityList = new ArrayList<>();
    public List<CommonData> regionList = new ArrayList<>();
    public TabPagerAdapter adapter;
    /**
     * Empty for the "全部" option and null when nothing was chosen or restored; it is sent as is in
     * the request.
     */
    public String provinceCode;
    /**
     * Stays -1 until the user changes province. From then on, every rebuilt tab strip opens at
     * this index instead of today's tab.
     */
    public int selectedIndex = -1;

    /**
     * The type and title extras are read back in initContentView. The launch goes through the
     * login-checked navigator.
     */
    public static void start(Context context, String type, String title) {
        Intent intent = new Intent(context, TruckReservationListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    /**
     * Posts a request with no parameters for the province list. Both requests share request code
     * 2001, so the key is what routes each response in onNetworkError.
     */
    private void loadCityData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setKey(CITY_DATA_REQUEST_KEY)
                .setHttpType(ClothesCityListBean.class)
                .setRequestParamsEntity(entity);
        ApiRequestHelper.post(getContext(), builder);
    }

    /**
     * Sends province_code and date exactly as they stand, so on the first load either may still be
     * null.
     */
    private void loadReservation() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("province_code", provinceCode)
                .add("date", date)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setKey(VAN_RESERVE_REQUEST_KEY)
                .setHttpType(TruckReservationBean.class)
                .setRequestParamsEntity(entity);
        ApiRequestHelper.post(getContext(), builder);
    }

    /**
     * Last successful reservation response; showReservation renders it.
     */
    public TruckReservationBean reservation;

    @Override
    public void onNetworkError(String key, int requestCode, String e, BaseHaloBean result) {
        super.onNetworkError(key, requestCode, e, result);
        switch (key) {
            // A successful, non-empty list replaces the four seeded provinces with the server's,
            // renumbering ids from 0. A missing or empty list leaves the seeds in place.
            case CITY_DATA_REQUEST_KEY:
                if ("1".equals(result.iRet)) {
                    ClothesCityListBean cityListBean = (ClothesCityListBean) result;
                    if (cityListBean.data == null || CollectionUtils.isEmpty(cityListBean.data.list)) {
                        return;
                    }
                    cityList.clear();
                    for (int i = 0; i < cityListBean.data.list.size(); i++) {
                        cityList.add(
                                new CommonData(i, cityListBean.data.list.get(i).city, cityListBean.data.list.get(i).city_code)
                        );
                    }
                } else {
                    ToastUtil.showToast(result.info);
                }
                break;
            // The loading state and dialog are cleared before branching, so both outcomes clear
            // them. A failure shows the server's info text and the empty layout.
            case VAN_RESERVE_REQUEST_KEY:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    reservation = (TruckReservationBean) result;
                    showReservation(reservation);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * These static accessors let the anonymous listeners below read and write this activity's
     * fields.
     */
    public static TextView getCityView(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.tvCity;
    }

    public static List getCityList(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.cityList;
    }

    public static void setProvinceCode(TruckReservationListActivity truckReservationListActivity, String type_key) {
        truckReservationListActivity.provinceCode = type_key;
    }

    public static String getProvinceCode(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.provinceCode;
    }

    public static void setSelectedIndex(TruckReservationListActivity truckReservationListActivity, int currentItem) {
        truckReservationListActivity.selectedIndex = currentItem;
    }

    public static ViewPager getViewPager(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.viewPager;
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadReservation();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Fallback options used until the province request succeeds with a non-empty list. Each
        // value is a province code, and "全部" carries an empty code.
        cityList.add(new CommonData(0, "全部", ""));
        cityList.add(new CommonData(1, "海南", "460000"));
        cityList.add(new CommonData(2, "云南", "530000"));
        cityList.add(new CommonData(3, "新疆", "650000"));
        // The province picker writes the stored value as name, "-", code. For example, "海南-460000"
        // splits into the label "海南" and the code "460000".
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("province_code_truck", ""))) {
            String[] split = SpUtil.getInstance().getString("province_code_truck", "").split("-");
            tvCity.setText(split[0]);
            provinceCode = split[1];
        }
        // The province request runs alongside; until it answers, the picker offers the seeded
        // list.
        loadCityData();
        initDatePicker();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        llDate = (LinearLayout) findViewById(R.id.ll_date);
        tvDate = (TextView) findViewById(R.id.tv_date);

        topBarRightTitle.setText("我要预约");
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);

        // Debounced, so a double tap opens the reservation form once. It passes null for the
        // reservation item.
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EditAddTruckReservationActivityV2.start(getActivityContext(), null, "填写预约信息");
            }
        });

        setCenterTitle(title);
        tvCity = (TextView) findViewById(R.id.tv_city);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
    }


    @Override
    public void bindListeners() {
        super.bindListeners();
        llCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(getCityList(TruckReservationListActivity.this))) {
                    return;
                }
                // Falls back to the first option when the displayed text matches no name, for
                // example before any province is shown.
                int index = 0//必须初始化
                        ;
                // Finds the option whose name equals the text in the province view, so the picker
                // opens on the current choice.
                for (int j = 0; j < getCityList(TruckReservationListActivity.this).size(); j++) {
                    //判断数据相同
                    if (TextUtils.equals(getCityView(TruckReservationListActivity.this).getText().toString(), ((CommonData) getCityList(TruckReservationListActivity.this).get(j)).getName())) {
                        index = j;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", getCityList(TruckReservationListActivity.this), index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (getCityList(TruckReservationListActivity.this).get(options1) == null) {
                            return;
                        }
                        getCityView(TruckReservationListActivity.this).setText(((CommonData) getCityList(TruckReservationListActivity.this).get(options1)).getName());
                        // Choosing an option with an empty code, such as "全部", writes null to the
                        // stored preference in place of a name-code pair.
                        setProvinceCode(TruckReservationListActivity.this, ((CommonData) getCityList(TruckReservationListActivity.this).get(options1)).getValue());
                        if (TextUtils.isEmpty(getProvinceCode(TruckReservationListActivity.this))) {
                            SpUtil.getInstance().putString("province_code_truck", null);
                        } else {
                            SpUtil.getInstance().putString("province_code_truck", ((CommonData) getCityList(TruckReservationListActivity.this).get(options1)).getName() + "-" + ((CommonData) getCityList(TruckReservationListActivity.this).get(options1)).getValue());
                        }
                        // The current tab index is saved so the tab strip rebuilt by the reload
                        // opens on the same position.
                        setSelectedIndex(TruckReservationListActivity.this, getViewPager(TruckReservationListActivity.this).getCurrentItem());

                        showTransparentDialog();
                        reloadData(TruckReservationListActivity.this);
                    }
                }, null);
            }
        });

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the last chosen date, or on the creation time before any
                // choice.
                datePicker.setDate(getCalendar(TruckReservationListActivity.this));
                TimePickerHelper.show(getContext(), datePicker, null);
            }
        });
    }

    public static void reloadData(TruckReservationListActivity truckReservationListActivity) {
        truckReservationListActivity.loadReservation();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_truck_reservation_list);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * Rebuilds the whole tab strip on each successful response. Titles and fragments are cleared,
     * and each date item gets one fragment built from its date plus the current type, province
     * code and date filter. A new adapter and navigator are then attached.
     */
    public final void showReservation(TruckReservationBean reservationBean) {
        // A missing or empty list shows the empty state and returns before titles and fragments
        // are cleared.
        if (reservationBean == null || reservationBean.data == null || CollectionUtils.isEmpty(reservationBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        titles.clear();
        fragments.clear();
        int nearbyPosition = 0;
        for (ClothesAppointDateListItem item : reservationBean.data.list) {
            titles.add(item.title);
            // The tab whose date text contains today's month-day string becomes the default. With
            // several matches the last one wins, and with none the first tab is used.
            String today = DateUtils2.formatDate(new Date(), DateUtils2.monthDayFormat);
            if (item.date.contains(today)) {
                nearbyPosition = reservationBean.data.list.indexOf(item);
            }
            fragments.add(TruckReservationFragment.newInstance(item.date, type, provinceCode, date));
        }

        adapter = new TabPagerAdapter(getSupportFragmentManager(),
                titles, fragments);
        // Example: if the user changed province while on tab 3, selectedIndex is 3 and the rebuilt
        // pager opens on tab 3. Before any province change, it opens on today's tab.
        int currentItem = selectedIndex != -1 ? selectedIndex : nearbyPosition;
        viewPager.setAdapter(adapter);
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return getTitles(TruckReservationListActivity.this) == null ? 0 : getTitles(TruckReservationListActivity.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator nboIndicator = new DrawableIndicator(context);
                nboIndicator.setMode(DrawableIndicator.MODE_EXACTLY);
                nboIndicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));// 宽
                nboIndicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));// 高

                nboIndicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                nboIndicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));// 距离下沿的距离
                return nboIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each title gets the screen width divided by the tab count, capped at five. For
                // example, 3 tabs on a 1080 px screen are 360 px wide each, while 8 tabs are 216
                // px each, so five fit across. The early return for an empty list keeps the
                // divisor at least 1.
                simplePagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / (CollectionUtils.size(getTitles(TruckReservationListActivity.this)) <= 5 ? CollectionUtils.size(getTitles(TruckReservationListActivity.this)) : 5));
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setText((CharSequence) getTitles(TruckReservationListActivity.this).get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewPager(TruckReservationListActivity.this).setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Builds the date-only picker once. Its select and reset handlers both end by reloading the
     * reservation list with the new filter.
     */
    private void initDatePicker() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the selectable range runs from 1 January 2021 to 31
        // December 2050.
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        //时间选择器
        datePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is kept in calendar for the next opening, formatted into date
                // for the request, and shown in the date view before the reload.
                calendar.setTime(date);
                setDate(TruckReservationListActivity.this, DateUtils2.formatDate(date, DateUtils2.dateFormat));
                getDateView(TruckReservationListActivity.this).setText(getDate(TruckReservationListActivity.this));
                showTransparentDialog();
                reloadData(TruckReservationListActivity.this);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) view.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() fires onTimeSelect, which applies the date and reloads,
                                // before the dialog closes.
                                getDatePicker(TruckReservationListActivity.this).returnData();
                                getDatePicker(TruckReservationListActivity.this).dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This button is relabelled Reset below. It clears the date filter
                                // to an empty string, restores the placeholder label and reloads.
                                setDate(TruckReservationListActivity.this, "");
                                getDateView(TruckReservationListActivity.this).setText(R.string.Date);
                                getDatePicker(TruckReservationListActivity.this).dismiss();
                                showTransparentDialog();
                                reloadData(TruckReservationListActivity.this);
                            }
                        });
                    }
                })
                .isCyclic(true)//是否显示为对话框样式
                .setDate(calendar)//设置选中时间
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))//标题文字大小
                .setLabel(
                        LocaleUtil.isChineseLocale() ? "年" : " ",
                        LocaleUtil.isChineseLocale() ? "月" : " ",
                        LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ",
                        LocaleUtil.isChineseLocale() ? "分" : " ",
                        LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)//是否循环滚动
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))//分割线的颜色
                .build();
        // The custom layout's buttons are relabelled after build, so the cancel button reads Reset
        // to match the clearing handler above.
        TextView btnCancel = (TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        btnCancel.setText(R.string.Reset);
        TextView btnSubmit = (TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btnSubmit.setText(R.string.OK);
    }

    public static void setDate(TruckReservationListActivity truckReservationListActivity, String date) {
        truckReservationListActivity.date = date;
    }

    public static String getDate(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.date;
    }

    public static TextView getDateView(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.tvDate;
    }

    public static Calendar getCalendar(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.calendar;
    }

    public static TimePickerView getDatePicker(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.datePicker;
    }

    public static ArrayList getTitles(TruckReservationListActivity truckReservationListActivity) {
        return truckReservationListActivity.titles;
    }
}
