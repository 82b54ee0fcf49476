/*
 * Loads the same car schedule request as CarManageActivity but shows two fixed tabs, a
 * CarOrderFragment page and a CarRouteFragment page, instead of one tab per car. The reply handler
 * stores the CarScheduleBean and builds the pager and tab strip; the stored car list is then read
 * only by the add and location buttons. Pages no longer map to cars, so both buttons choose the
 * car through selectedScheduleIndex, which reads the is_selected flags on the stored list. The car
 * picked by a location tap therefore stays the target for later taps.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleData;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.tabs.TabPagerAdapter;
import app.bookingui.CarOrderFragment;
import app.bookingui.CarRouteFragment;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;

import library.view.viewPager.HackyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 车辆排班和调度页面--新版
 */
public class CarManageActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Tag set on the schedule request; onNetworkError compares its url argument with this value to
     * choose the schedule handling.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    public View statusBarView;

    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;

    /**
     * Locked in bindViews; the title click handlers and showScheduleData move it with
     * setCurrentItem.
     */
    public HackyViewPager viewPager;

    /**
     * After showScheduleData this holds two entries that parallel fragments, with the
     * CarOrderFragment page's title first.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter pagerAdapter;
    public ImageView addButton;

    /**
     * Last successful schedule response, null until one arrives. The is_selected flags on its list
     * are shared state: selectedScheduleIndex reads them and the location button writes them.
     */
    public CarScheduleBean scheduleBean;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_manage);
        // Reports the activity_car_manage event through DeviceTracker, with no extra data, each
        // time the content is set up.
        DeviceTracker.trackEvent(getActivityContext(), "activity_car_manage", null);
    }

    /**
     * Returns false; bindViews instead sizes the layout's own view_status_bar view to the status
     * bar height from ImmersionBar.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is replaced by showContent once the schedule reply reaches
        // onNetworkError, on success or failure.
        showLoading();
        requestSchedule();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        topBarRightImage.setImageResource(R.drawable.nav_btn_location);
        statusBarView = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);

        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setLocked(true);
        addButton = findViewById(R.id.iv_car_add);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (scheduleBean == null) {
                    return;
                }
                // A negative index means the stored list has no cars, so nothing is opened.
                int index = selectedScheduleIndex();
                if (index < 0) {
                    return;
                }
                CarScheduleNewActivity.start(v.getContext(), scheduleBean.data.list.get(index));
            }
        });

        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (scheduleBean == null) {
                    return;
                }
                // The index must be read before the flags are cleared below. Clearing first would
                // make selectedScheduleIndex fall back to 0 on every tap.
                int index = selectedScheduleIndex();
                if (index < 0) {
                    return;
                }
                // Clearing all flags and then setting one keeps a single car marked for
                // TrackLocationActivity. Example: with car 2 of three flagged, the index is 2 and
                // car 2 stays marked. With none flagged, car 0 becomes marked, and later add taps
                // target it too.
                for (CarScheduleItem carScheduleListItem : scheduleBean.data.list) {
                    carScheduleListItem.is_selected = false;
                }
                scheduleBean.data.list.get(index).is_selected = true;
                TrackLocationActivity.start(CarManageActivityV2.this, scheduleBean.data);
            }
        });
    }

    /**
     * Opens this screen through ActivityNavigator.startLoginCheckedActivity with the flag true,
     * not through a plain startActivity call.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarManageActivityV2.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The car marked selected by an earlier location tap, else the first car; -1 with no cars.
     * The two tabs are views, not cars, so the pager position is not a list index.
     */
    private int selectedScheduleIndex() {
        // The first flagged car wins if several are flagged. Example: three cars with only the
        // last flagged returns 2, three cars with none flagged returns 0, and an empty list skips
        // the loop and returns -1.
        int size = CollectionUtils.size(scheduleBean.data.list);
        for (int i = 0; i < size; i++) {
            if (scheduleBean.data.list.get(i).is_selected) {
                return i;
            }
        }
        return size > 0 ? 0 : -1;
    }

    private void requestSchedule() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // Same request as in CarManageActivity: no parameters added, request code 2001, the trip
        // car URL and REQUEST_DATA_KEY as tag, with the reply parsed as CarScheduleBean.
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderTripCarUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResultClass(CarScheduleBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        // Reply handler matched by REQUEST_DATA_KEY. Only a bean whose iRet equals "1" is cast,
        // stored and shown. Any other iRet keeps the previous scheduleBean, so the buttons still
        // act on the last good list, and shows the bean's info text as a toast.
        super.onNetworkError(url, requestCode, errorMsg, baseHaloBean);
        switch (url) {
            case REQUEST_DATA_KEY:
                showContent();

                if ("1".equals(baseHaloBean.iRet)) {
                    scheduleBean = (CarScheduleBean) baseHaloBean;
                    showScheduleData(scheduleBean.data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;
        }
    }

    /**
     * Builds the same two pages for any response; the car list itself stays in scheduleBean, where
     * the buttons read it. Each call replaces the adapter and navigator.
     */
    private void showScheduleData(CarScheduleData data) {
        titles.clear();
        fragments.clear();

        // The two fixed titles are added in the same order as the fragments added next, so title i
        // labels fragment i.
        titles.add("\u6309\u8ba2\u5355");
        titles.add("\u6309\u884c\u7a0b");
        fragments.add(CarOrderFragment.newInstance());
        fragments.add(CarRouteFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, so both pages stay loaded while switching tabs.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads titles each time it is asked, so the strip always shows the two entries
                // filled above.
                return titles == null ? 0 : titles.size();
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
            public IPagerTitleView getTitleView(Context context, int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding((int) context.getResources().getDimension(R.dimen.dp_10), 0, (int) context.getResources().getDimension(R.dimen.dp_10), 0);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Each title keeps its own position, so tapping it moves the pager to that page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding after the navigator is set lets pager page changes drive the indicator and the
        // title colors. The final setCurrentItem then selects the CarOrderFragment page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }
}
