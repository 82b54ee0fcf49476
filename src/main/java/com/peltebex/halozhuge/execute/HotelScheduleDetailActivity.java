/*
 * Loads a banquet hall's schedule header, turns each returned month key into a tab, and shows one
 * HotelScheduleFragment per month in a ViewPager. loadData sends the request built by requestDate.
 * onNetworkError handles the response whose url argument equals REQUEST_DATE_TAG: it calls
 * bindDate on success, or shows a toast and the empty layout otherwise. bindDate fills several
 * lists that share one index per month and builds the MagicIndicator navigator, whose title views
 * read per-month price and colour strings from the prices and colors maps. onEvent writes
 * HeaderPriceEvent values into those maps and redraws the titles. The date picker and tab
 * selection keep dateView, selectedValue and the current page in step.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.HotelScheduleDateBean;
import com.peltebex.halozhuge.execute.bean.HotelScheduleTimePeriodItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.HeaderPriceEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookingui.HotelScheduleFragment;

import android.app.Dialog;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;
import log.Logger;
import bus.EventBusHelper;
import app.toast.ToastUtil;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 宴会厅档期详情，按月份分页展示
 */
public class HotelScheduleDetailActivity extends HaloBaseHttpAppActivity {
    /**
     * Sent as the request tag in requestDate and matched as the url argument in onNetworkError, so
     * the two uses must stay equal.
     */
    public static final String REQUEST_DATE_TAG = "REQUEST_DATE_DATA";
    public MagicIndicator indicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public TextView dateTitleView;
    public TextView placeTitleView;
    public LinearLayout dateLayout;
    public TextView dateView;
    public ArrayList<String> tabYears = new ArrayList<>();
    /**
     * Raw month keys, with the current month first, index-aligned with tabTitles and fragments;
     * these keys, not the display titles, index prices and colors.
     */
    public ArrayList<String> tabKeys = new ArrayList<>();
    /**
     * Subtitle text per month key; it starts as the 查询中 placeholder and is replaced by onEvent.
     */
    public Map<String, String> prices = new ArrayMap<>();
    /**
     * Subtitle colour per month key; an empty string, or any value without '#', makes onDeselected
     * use the default colour.
     */
    public Map<String, String> colors = new ArrayMap<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public Calendar calendar = Calendar.getInstance();
    public String tabId;
    public String headerPrice;
    public String headerColor;
    public String hallId;
    /**
     * Display title of the chosen month, matched against tabTitles by selectTab; both the picker
     * and onSelected write it.
     */
    public String selectedValue;
    public Dialog dataHelper;
    /**
     * Picker entries built in bindDate, each with its name and value both set to the tab title.
     */
    public List<CommonData> pickerOptions = new ArrayList<CommonData>();
    public String isForeign;
    public String packageId;

    @Override
    public void onNetworkError(String url, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(url, errorType, errorMsg, bean);
        switch (url) {
            case REQUEST_DATE_TAG:
                showContent();
                // iRet "1" counts as success, and the bean is cast to HotelScheduleDateBean, the
                // response class set in requestDate.
                if ("1".equals(bean.iRet)) {
                    bindDate((HotelScheduleDateBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    public static void start(Context mContext, String hallId, String tabId, String packageId) {
        Intent intent = new Intent(mContext, HotelScheduleDetailActivity.class);
        intent.putExtra("hall_id", hallId);
        intent.putExtra("tab_id", tabId);
        intent.putExtra("package_id", packageId);
        // Both launchers hand the intent to ActivityNavigator.startLoginCheckedActivity instead of
        // starting it directly; startForeign differs only in adding the is_foreign extra.
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    public static void startForeign(Context mContext, String hallId, String tabId, String packageId, String isForeign) {
        Intent intent = new Intent(mContext, HotelScheduleDetailActivity.class);
        intent.putExtra("hall_id", hallId);
        intent.putExtra("tab_id", tabId);
        intent.putExtra("package_id", packageId);
        intent.putExtra("is_foreign", isForeign);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_schedule_detail);
        hallId = getIntent().getStringExtra("hall_id");
        tabId = getIntent().getStringExtra("tab_id");
        packageId = getIntent().getStringExtra("package_id");
        isForeign = getIntent().getStringExtra("is_foreign");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDate();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        indicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dateTitleView = (TextView) findViewById(R.id.tv_title_data);
        placeTitleView = (TextView) findViewById(R.id.tv_title_place);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // There is nothing to pick until bindDate has filled the options, so taps before
                // the data arrives are ignored.
                if (CollectionUtils.isEmpty(pickerOptions)) {
                    return;
                }
                // 默认选中当前显示的月份
                int currentIndex = 0;
                // Preselects the option whose name matches the text in dateView; with no match,
                // the picker opens on the first month.
                for (int j = 0; j < pickerOptions.size(); j++) {
                    if (TextUtils.equals(dateView.getText().toString(), pickerOptions.get(j).getName())) {
                        currentIndex = j;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", pickerOptions, currentIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View view) {
                        if (pickerOptions.get(option1) != null) {
                            dateView.setText(pickerOptions.get(option1).getName());
                            // Because each option's value equals its name, selectedValue becomes a
                            // tab title, which selectTab then finds in tabTitles.
                            selectedValue = pickerOptions.get(option1).getValue();
                            selectTab();
                        }
                    }
                }, null);
            }
        });
    }

    public final void bindDate(HotelScheduleDateBean bean) {
        // Does nothing when the bean, its data or next_header_arr is null or empty, so no tabs are
        // built in that case.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.next_header_arr)) {
            dateTitleView.setText(bean.data.hall_name);
            placeTitleView.setText(bean.data.hotel_name);
            tabTitles.clear();
            fragments.clear();
            tabKeys.clear();
            pickerOptions.clear();
            tabYears.clear();
            // This current-month key becomes the first tab and the date of the HeaderPriceEvent
            // posted below.
            String now = DateUtils2.formatEpoch(DateUtils2.now(), DateUtils2.yearMonthFormat);
            // 当前月份作为第一个标签
            bean.data.next_header_arr.add(0, now);
            // The insert above changes the bean's own list, so tabKeys and the loop below both
            // have the current month at index 0.
            tabKeys.addAll(bean.data.next_header_arr);
            String[] data;
            for (int i = 0; i < bean.data.next_header_arr.size(); i++) {
                String date = bean.data.next_header_arr.get(i);
                // Each month starts with a 查询中 subtitle and an empty colour; entries for other
                // keys remain, since the maps are never cleared.
                prices.put(date, "查询中");
                colors.put(date, "");
                // A key such as YYYY-MM splits into YYYY and MM and becomes YYYY年MM月. A key
                // without '-' is shown as it stands, and its year label is then the whole key plus
                // 年.
                data = date.split("-");

                String name;
                if (data.length > 1) {
                    name = data[0] + "年" + data[1] + "月";
                } else {
                    name = date;
                }
                tabTitles.add(name);
                pickerOptions.add(new CommonData(i, name, name));
                tabYears.add(data[0] + "年");
                // Each fragment receives its tab index i and the raw month key.
                fragments.add(HotelScheduleFragment.newInstance(hallId, date, i, tabId, packageId, isForeign, null));
            }
            // Takes header_price and header_color from the time period whose id equals tabId. If
            // several match, the last one wins; if none match, the previous values stay. tabId is
            // dereferenced, so it must be non-null whenever time_period has items.
            for (HotelScheduleTimePeriodItem item : bean.data.time_period) {
                if (tabId.equals(item.id)) {
                    headerPrice = item.header_price;
                    headerColor = item.header_color;
                }
            }
            // Posted before the navigator exists; if onEvent receives it at that point, the price
            // is still stored in prices under now, and the title views built below read it from
            // there.
            EventBusHelper.getDefault().post(new HeaderPriceEvent(headerPrice,now,headerColor));
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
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
                    indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_50));
                    indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_2));
                    indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_0c8eff_bg));
                    indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_0));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    CommonPagerTitleView colorTransitionPagerTitleView = new CommonPagerTitleView(context);
                    colorTransitionPagerTitleView.setContentView(R.layout.item_hotel_schedule_detail_tab);
                    TextView title = (TextView) colorTransitionPagerTitleView.findViewById(R.id.tv_tab_title);
                    TextView subTitle = (TextView) colorTransitionPagerTitleView.findViewById(R.id.tv_sub_title);
                    LinearLayout llTab = (LinearLayout) colorTransitionPagerTitleView.findViewById(R.id.ll_tab);
                    title.setText(tabTitles.get(index));
                    // The subtitle is looked up by the raw key at the same index, because prices
                    // is keyed by month key, not display title.
                    subTitle.setText(prices.get(tabKeys.get(index)));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_17);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_17);
                    colorTransitionPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onSelected(int index, int totalCount) {
                            title.setTextColor(ContextCompat.getColor(context, R.color.a0C8EFF));
                            subTitle.setTextColor(ContextCompat.getColor(context, R.color.a0C8EFF));
                            // Selecting a tab, by swipe or by tap, copies its title into dateView
                            // and selectedValue, so the picker later opens on the month being
                            // shown.
                            dateView.setText(tabTitles.get(index));
                            selectedValue = tabTitles.get(index);
                        }

                        @Override
                        public void onDeselected(int index, int totalCount) {
                            title.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                            // Only a stored colour containing '#' is parsed, so the empty
                            // placeholder falls back to R.color.a697280.
                            if (!TextUtils.isEmpty(colors.get(tabKeys.get(index))) && colors.get(tabKeys.get(index)).contains("#")) {
                                subTitle.setTextColor(Color.parseColor(colors.get(tabKeys.get(index))));
                            } else {
                                subTitle.setTextColor(ContextCompat.getColor(context, R.color.a697280));
                            }
                        }

                        @Override
                        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                        }

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        }
                    });
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.logPair("index", "index" + index);
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }


            });
            indicator.setNavigator(navigator);
            ViewPagerHelper.bind(indicator, viewPager);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeaderPriceEvent event) {
        if (event != null) {
            Logger.log("date---" + event.date + "-price-" + event.price);
            // 价格有变化时刷新标签
            if (TextUtils.isEmpty(prices.get(event.date)) || !TextUtils.equals(event.price, prices.get(event.date))) {
                // Also reached when no price is stored yet. For example, a stored 查询中 replaced by
                // a real price triggers a redraw, while a repeated identical price does not; the
                // colour is written only together with a changed price.
                prices.put(event.date, event.price);
                colors.put(event.date, event.color);
                if (navigator != null) {
                    // Rebuilds the title views so they re-read prices and colors; before bindDate
                    // creates the navigator, the values are only stored.
                    navigator.notifyDataSetChanged();
                }
            }
        }
    }

    public final void selectTab() {
        // An empty selectedValue goes to the first month. Otherwise the first tab whose title
        // equals it is chosen, and with no match the page does not change.
        if (TextUtils.isEmpty(selectedValue)) {
            viewPager.setCurrentItem(0);
        } else {
            for (int i = 0; i < tabTitles.size(); i++) {
                if (TextUtils.equals(selectedValue, tabTitles.get(i))) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    public final void requestDate() {
        // The hall id goes into the URL path, while package_id and foreign_package_id both carry
        // packageId.
        HLRequestParamsEntity entityParams = new HLRequestParamsEntity()
                .addUrlPart(hallId)
                .add("package_id", packageId)
                .add("foreign_package_id", packageId)
                .build();
        // An is_foreign value of "1" selects the foreign hall URL; any other value, including null
        // from start, selects the regular one.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestCode(2001)
                .url("1".equals(isForeign) ? AppConfig.marketTravelOrderEnquiryForeignHallUrl : AppConfig.marketTravelOrderEnquiryHallUrl)
                .tag(REQUEST_DATE_TAG)
                .responseClass(HotelScheduleDateBean.class)
                .params(entityParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);

    }
}
