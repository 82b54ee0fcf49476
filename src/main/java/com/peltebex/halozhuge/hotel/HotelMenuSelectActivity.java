/*
 * Loads a hotel's menus, or its packages, from the server and shows them as swipeable tabs, one
 * fragment per distinct category or year. initLayout reads the launch extras, bindViews finds the
 * views and picks the request type from the launch type, and loadData shows the loading state
 * before calling requestMenuData. The response tagged REQUEST_DATA is handled in onNetworkError,
 * which renders it through showMenus and buildTabs when iRet is "1". The year picker from
 * showDatePicker stores the chosen year in shared fields and re-runs the same request, so each
 * pick or reset rebuilds every tab.
 */
package com.peltebex.halozhuge.hotel;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.hotel.bean.HotelMenuBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;
import app.util.LocaleUtil;
import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import http.HttpRequest.RequestBuilder2;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import fragments.HotelMenuSelectFragment;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import com.bigkoo.pickerview.view.TimePickerView;

public class HotelMenuSelectActivity extends HaloBaseHttpAppActivity {

    /**
     * Intent extra keys read back in initLayout; REQUEST_DATA is both the request tag and the case
     * matched in onNetworkError.
     */
    public static final String EXTRA_HOTEL_ID = "hotel_id";
    public static final String EXTRA_HALL_ID = "hall_id";
    public static final String EXTRA_HOTEL_NAME = "hotel_name";
    public static final String REQUEST_DATA = "request_data";
    public String hotelId;
    public String hallId;
    public String hotelName = "";
    public String type = "";
    /**
     * Sent as the "type" query parameter; it stays "menu" unless bindViews sees one of the two
     * package-style launch types.
     */
    public String requestType = "menu";
    public View statusBarView;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> categories = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public LinearLayout dateLayout;
    public TextView dateText;
    public TimePickerView datePicker;
    public Calendar calendar = Calendar.getInstance();
    /**
     * selectedDate holds the display form with the 年 suffix, while selectedYear holds the bare
     * four digits sent as the "year" parameter. Both become empty strings on reset.
     */
    public String selectedDate;
    public String selectedYear;
    /**
     * Set to true by the picker's reset button and back to false when a year is confirmed.
     */
    public boolean yearCleared;

    /**
     * Passes no hall id and no type, so type reads back as null and requestType keeps its "menu"
     * default.
     */
    public static void start(Context context, String hotelId, String hotelName) {
        Intent intent = new Intent(context, HotelMenuSelectActivity.class);
        intent.putExtra(EXTRA_HOTEL_ID, hotelId);
        intent.putExtra(EXTRA_HOTEL_NAME, hotelName);
        context.startActivity(intent);
        // The slide animation can only be applied when the caller is an Activity; other contexts
        // launch with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void startWithType(Context context, String hotelId, String hotelName, String type) {
        Intent intent = new Intent(context, HotelMenuSelectActivity.class);
        intent.putExtra(EXTRA_HOTEL_ID, hotelId);
        intent.putExtra(EXTRA_HOTEL_NAME, hotelName);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * The hall id becomes the hall_id parameter of the menu request, and type decides both the
     * request type and how tabs are grouped.
     */
    public static void startWithHallAndType(Context context, String hallId, String hotelId, String hotelName, String type) {
        Intent intent = new Intent(context, HotelMenuSelectActivity.class);
        intent.putExtra(EXTRA_HALL_ID, hallId);
        intent.putExtra(EXTRA_HOTEL_ID, hotelId);
        intent.putExtra(EXTRA_HOTEL_NAME, hotelName);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String url, int status, String error, BaseHaloBean cacheData) {
        super.onNetworkError(url, status, error, cacheData);
        // Only REQUEST_DATA is handled here; other tags fall through to the base class handling
        // alone.
        switch (url) {
            case REQUEST_DATA:
                // Loading dialogs are cleared first so that showMenus can still replace the
                // content with the empty state.
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" counts as success and the cached bean is rendered; any other
                // value shows the server's info message as a toast.
                if ("1".equals(cacheData.iRet)) {
                    showMenus((HotelMenuBean) cacheData);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), cacheData.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays up until onNetworkError clears it.
        showLoading();
        requestMenuData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the spacer view to the real status bar height so the content starts below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        // Relies on initLayout having already read type. The two package-style types switch the
        // request to "package", and buildTabs then groups by year instead of cate.
        if (TextUtils.equals("type_hotel_service", type) || TextUtils.equals("type_hotel_hall_package", type)) {
            requestType = "package";
        }
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_hotel_menu_select);
        // All four extras can be null; hallId and type are null when the shorter start helpers are
        // used.
        if (getIntent() != null) {
            hotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
            hotelName = getIntent().getStringExtra(EXTRA_HOTEL_NAME);
            hallId = getIntent().getStringExtra(EXTRA_HALL_ID);
            type = getIntent().getStringExtra("type");
        }
    }

    private void requestMenuData() {
        // Builds the path from hotelId plus "menus". The year and hall_id filters are added only
        // when non-empty, so an empty year after a reset drops the year filter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(hotelId).addUrlPart("menus").add("type", requestType)
                .build();
        if (!TextUtils.isEmpty(selectedYear)) {
            entity.add("year", selectedYear);
        }
        if (!TextUtils.isEmpty(hallId)) {
            entity.add("hall_id", hallId);
        }
        // The REQUEST_DATA tag routes the reply back to this activity's onNetworkError case.
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketHotelAltUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(HotelMenuBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    public final void showMenus(HotelMenuBean bean) {
        // Tabs are built only when the bean, its data and a non-empty list all exist; otherwise
        // the state layout shows the empty page.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                buildTabs(bean);
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    /**
     * Builds a year-only dialog picker ranging from currentDate up to endDate, with the shared
     * calendar preselected. After build, its cancel button is relabelled as Reset and its submit
     * button as OK.
     */
    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(Calendar currentDate) {
        //时间选择器
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December. For example, in 2024 the range ends
        // on 2025-12-31, and in 2027 it ends on 2027-12-31.
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);
        // On confirm, a date in 2025 gives selectedDate "2025年" and selectedYear "2025". Chinese
        // locales show the suffixed form, and the menus are then re-requested with that year.
        datePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                //年月日内容显示
                calendar.setTime(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

                selectedDate = DateUtils2.formatDate(date, sdf);
                selectedYear = DateUtils2.formatDate(date, yearFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateText.setText(selectedDate);
                } else {
                    dateText.setText(selectedYear);
                }
                yearCleared = false;
                requestMenuData();
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call onTimeSelect above with the
                                // current wheel value.
                                datePicker.returnData();
                                datePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset clears the year, restores the placeholder label, moves
                                // both the shared calendar and the picker back to today, and
                                // re-requests without a year filter.
                                yearCleared = true;
                                selectedDate = "";
                                selectedYear = "";
                                dateText.setText(R.string.Date);
                                Calendar currentDate = Calendar.getInstance();
                                calendar.setTime(currentDate.getTime());
                                datePicker.setDate(currentDate);
                                requestMenuData();
                                datePicker.dismiss();
                            }
                        });

                    }
                }).isCyclic(true).setDate(calendar).setRangDate(currentDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日",
                        "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();

        ((TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);

    }

    /**
     * Collects the tab keys in first-seen order without duplicates: years for the two package
     * types, cate otherwise. For example, cates A, B, A, C give tabs A, B, C. Each fragment
     * receives the whole bean plus its own key.
     */
    public final void buildTabs(HotelMenuBean bean) {
        // Cleared first so that a re-request after a year change replaces the tabs instead of
        // appending to them.
        categories.clear();
        fragments.clear();
        for (int i = 0; i < bean.data.list.size(); i++) {
            if (TextUtils.equals("type_hotel_service", type) || TextUtils.equals("type_hotel_hall_package", type)) {
                if (!categories.contains(bean.data.list.get(i).year)) {
                    categories.add(bean.data.list.get(i).year);
                }
            } else {
                if (!categories.contains(bean.data.list.get(i).cate)) {
                    categories.add(bean.data.list.get(i).cate);
                }
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            fragments.add(HotelMenuSelectFragment.newInstance(hotelId, bean, categories.get(i), type));
        }
        // A fresh adapter is built on each call because the category and fragment lists are
        // rebuilt.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), categories, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the same categories list that the adapter uses, so titles
                // and pages stay aligned.
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                // In exact mode the indicator uses the fixed dp_24 by dp_4 drawable size, lifted
                // by dp_4.
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(categories.get(position));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                // All three branches apply the same horizontal padding.
                if (position == 0) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else if (position == categories.size() - 1) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else {
                    titleView.setPadding(padding, 0, padding, 0);
                }
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with swipes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
