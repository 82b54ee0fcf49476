/*
 * Shows ride reservation slots as one pager tab per date the server returns, filtered by a
 * province and an optional date. The city picker and the date picker each update a filter field
 * (provinceCode or date), show a transparent dialog and resend the reserve request. onNetworkError
 * routes that response by tag to showReservation, which rebuilds the titles, fragments, pager
 * adapter and tab navigator. The city list starts with four seeded entries and is replaced by the
 * server's list when that request returns a non-empty one. The chosen province is saved in shared
 * preferences and restored at startup.
 */
package com.peltebex.halozhuge.execute.freeride;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bookingui.TruckReservationFragment;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.tabs.TabPagerAdapter;
import storage.SpUtil;
import http.HttpRequest;
import screen.ScreenUtils;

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

public class FreeRideListActivity extends HaloBaseHttpAppActivity {

    /**
     * Last successful reserve response, assigned only in the reserve branch of onNetworkError just
     * before showReservation uses it.
     */
    public TruckReservationBean reservationBean;

    /**
     * Each tag labels a request through setTag and selects its branch in onNetworkError, so the
     * two uses must stay identical.
     */
    public static final String vanReserveRequestKey = "REQUEST_VAN_RESERVE";
    public static final String cityDataRequestKey = "REQUEST_CITY_DATA";

    /**
     * Filled from the "type" intent extra in onCreateView and passed unchanged to every tab
     * fragment.
     */
    public String truckType;
    /**
     * Filter date in DateUtils2.dateFormat, sent as the "date" parameter and handed to each
     * fragment; null until a date is picked and set to "" by the picker's reset button.
     */
    public String date;
    /**
     * titles and fragments are parallel lists: title i labels fragment i, and showReservation
     * clears and refills both together.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public LinearLayout dateLayout, cityLayout;
    public TimePickerView datePicker;
    public String title;
    public TextView dateText;
    public TextView cityText;
    /**
     * Options for the city picker as CommonData(index, name, code); the code becomes provinceCode.
     */
    public List<CommonData> cities = new ArrayList<>();
    public List<CommonData> cityOptions = new ArrayList<>();
    /**
     * Sent as "province_code"; null until restored or picked, and empty when the picked entry has
     * an empty code.
     */
    public String provinceCode;
    /**
     * -1 means no tab to restore. A city change stores the current tab here so the rebuilt pager
     * reopens that position; in the shown code nothing sets it back to -1.
     */
    public int selectedIndex = -1;
    /**
     * Holds the last picked date so the picker reopens on it.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Requests the city list with empty parameters; the reply arrives in onNetworkError under
     * cityDataRequestKey.
     */
    private void requestCityData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(cityDataRequestKey)
                .setResponseClass(ClothesCityListBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), rb);
    }

    /**
     * Both filters may be null or empty here, e.g. before any pick or after a reset.
     */
    private void requestVanReserve() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("province_code", provinceCode)
                .add("date", date)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(vanReserveRequestKey)
                .setResponseClass(TruckReservationBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), rb);
    }

    /**
     * Launches through a login-checked navigator; the extras become truckType and title in
     * onCreateView.
     */
    public static void start(Context context, String type, String title) {
        Intent intent = new Intent(context, FreeRideListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int code, String info, BaseHaloBean bean) {
        super.onNetworkError(tag, code, info, bean);
        switch (tag) {
            case cityDataRequestKey:
                // On success the cities are rebuilt with their list positions as ids, replacing
                // all four seeded entries; a missing or empty list leaves the current cities in
                // place.
                if ("1".equals(bean.iRet)) {
                    ClothesCityListBean cityListBean = (ClothesCityListBean) bean;
                    if (cityListBean.data != null && !CollectionUtils.isEmpty(cityListBean.data.list)) {
                        cities.clear();
                        for (int i = 0; i < cityListBean.data.list.size(); i++) {
                            cities.add(new CommonData(i, cityListBean.data.list.get(i).city, cityListBean.data.list.get(i).city_code));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case vanReserveRequestKey:
                // Loading state and dialog are cleared before the result is checked, so neither
                // stays on screen after a failure.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    reservationBean = (TruckReservationBean) bean;
                    showReservation(reservationBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is cleared in the reserve branch of onNetworkError.
        showLoading();
        requestVanReserve();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Seeded options used until the city request succeeds; the entry at index 0 has an empty
        // code, which the picker treats as clearing the saved province.
        cities.add(new CommonData(0, "全部", ""));
        cities.add(new CommonData(1, "海南", "460000"));
        cities.add(new CommonData(2, "云南", "530000"));
        cities.add(new CommonData(3, "新疆", "650000"));
        // The saved value has the form "name-code", e.g. "X-460000" gives the label "X" and
        // provinceCode "460000".
        if (!TextUtils.isEmpty(SpUtil.getPrefs().getString("province_code_truck", ""))) {
            String[] split = SpUtil.getPrefs().getString("province_code_truck", "").split("-");
            cityText.setText(split[0]);
            provinceCode = split[1];
        }
        requestCityData();
        // Builds datePicker here so it exists before the date row's click handler calls setDate on
        // it.
        initDatePicker();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        setCenterTitle("礼成共享顺风车预约");
        topBarRightImage.setImageResource(R.drawable.ico_free_ride_right);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cities there is nothing to pick, so no dialog opens.
                if (CollectionUtils.isEmpty(cities)) {
                    return;
                }
                // Preselects the row whose name matches the displayed city text; if none matches,
                // such as when nothing has been chosen yet, the picker opens at row 0.
                int position = 0;
                for (int i = 0; i < cities.size(); i++) {
                    if (TextUtils.equals(cityText.getText().toString(), cities.get(i).getName())) {
                        position = i;
                        break;
                    }
                }
                OnOptionsSelectListener onTimeUintSelect = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int index, int option2, int option3, View clickView) {
                        if (cities.get(index) != null) {
                            cityText.setText(cities.get(index).getName());
                            provinceCode = cities.get(index).getValue();
                            // Saved as "<city name>-<province code>"; an empty code clears the saved choice
                            if (TextUtils.isEmpty(provinceCode)) {
                                // A null value is stored when the code is empty, so no province is
                                // restored at the next start.
                                SpUtil.getPrefs().putString("province_code_truck", null);
                            } else {
                                SpUtil.getPrefs().putString("province_code_truck", cities.get(index).getName() + "-" + cities.get(index).getValue());
                            }
                            // Keeps the current tab so showReservation reopens the same position
                            // after the reload.
                            selectedIndex = viewPager.getCurrentItem();
                            showTransparentDialog();
                            requestVanReserve();
                        }
                    }
                };
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", cities, position, onTimeUintSelect, null);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the wheels to the last picked date each time the dialog opens.
                datePicker.setDate(calendar);
                TimePickerHelper.show(getContext(), datePicker, null);
            }
        });
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ReservationListActivity.start(getContext());
            }
        });
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_truck_reservation_list);
        if (getIntent() != null) {
            truckType = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * Builds a dialog picker showing only year, month and day (the first three flags), with a
     * custom layout whose confirm and cancel buttons are wired by hand. Calendar months are
     * zero-based, so 0 and 11 in the range bounds are the first and last months. The cancel button
     * is relabelled Reset and clears the date filter instead of only closing.
     */
    private void initDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        datePicker = new TimePickerBuilder(
                getActivityContext(),
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stores the picked date in calendar, formats it into the date filter,
                        // shows it and reloads the tabs.
                        calendar.setTime(date);
                        FreeRideListActivity.this.date = DateUtils2.formatDate(date,
                                DateUtils2.dateFormat);
                        dateText.setText(FreeRideListActivity.this.date);
                        showTransparentDialog();
                        requestVanReserve();
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time,
                        new CustomListener() {
                            @Override
                            public void customLayout(View view) {
                                final Button submitButton = (Button) view.findViewById(R.id.btnSubmit);
                                final Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View aView) {
                                        // returnData passes the wheel values to onTimeSelect,
                                        // which performs the reload.
                                        datePicker.returnData();
                                        datePicker.dismiss();
                                    }
                                });
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View aView) {
                                        // Reset clears the filter to an empty string, restores the
                                        // placeholder label and reloads without a date.
                                        FreeRideListActivity.this.date = "";
                                        dateText.setText(R.string.Date);
                                        datePicker.dismiss();
                                        showTransparentDialog();
                                        requestVanReserve();
                                    }
                                });
                            }
                        })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(),
                        getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ",
                        LocaleUtil.isChineseLocale() ? "月" : " ",
                        LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ",
                        LocaleUtil.isChineseLocale() ? "分" : " ",
                        LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(),
                        R.color.eeeeee))
                .build();
        ((TextView) datePicker.getDialogContainerLayout()
                .findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) datePicker.getDialogContainerLayout()
                .findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    /**
     * Builds one tab per returned date item and opens the remembered tab if there is one,
     * otherwise the item whose title contains the Today string. The loop keeps overwriting index,
     * so the last matching item wins. Example: seven items with Today at position 2 and
     * selectedIndex -1 open tab 2; after a city change made while on tab 4, tab 4 opens. A null or
     * empty list shows the empty state instead.
     */
    private void showReservation(TruckReservationBean reservationBean) {
        if (reservationBean != null && reservationBean.data != null && !CollectionUtils.isEmpty(reservationBean.data.list)) {
            titles.clear();
            fragments.clear();
            int index = 0;
            for (ClothesAppointDateListItem dateItem : reservationBean.data.list) {
                titles.add(dateItem.title);
                if (dateItem.title.contains(ResourceUtil.getStringValue(R.string.Today))) {
                    index = reservationBean.data.list.indexOf(dateItem);
                }
                // Each fragment receives the item's date and the current filters, so the fragments
                // reflect the filters in force when this response arrived.
                fragments.add(TruckReservationFragment.newInstance(dateItem.date, truckType, provinceCode, date));
            }
            // A fresh adapter is built on every reload, so tabs from an earlier filter are
            // dropped.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                    titles, fragments);
            int position = selectedIndex != -1 ? selectedIndex : index;
            viewPager.setAdapter(pagerAdapter);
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
                public IPagerTitleView getTitleView(Context context, int i) {
                    ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                    // Tab width is the screen width divided by the tab count, capped at five. E.g.
                    // a 1080px screen with seven tabs gives 216px each, so five fit at once and
                    // the rest scroll; three tabs get 360px each.
                    titleView.setWidth(ScreenUtils.getScreenWidth(context) / (CollectionUtils.size(titles) <= 5 ? CollectionUtils.size(titles) : 5));
                    titleView.setPadding(0, 0, 0, 0);
                    titleView.setText(titles.get(i));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                    titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(i);
                        }
                    });
                    return titleView;
                }
            });
            magicIndicator.setNavigator(navigator);
            // Binding happens before setCurrentItem so the indicator follows the jump to the
            // chosen tab.
            ViewPagerHelper.bind(magicIndicator, viewPager);
            viewPager.setCurrentItem(position);
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic,
                    R.string.no_data_detail);
        }
    }
}
