/*
 * Shows a three-page pager of year, month and day fragments and, before the content appears, loads
 * filter data in two chained requests. The first response is rebuilt into a three-level
 * FilterTypeItem tree in FilterManager.filterTypeList, and only then is the plan request sent,
 * whose response replaces FilterManager.selectedFilterTypes. Both responses are handled in
 * onNetworkError and routed by their request tags. Event bus handlers switch pager pages or open
 * the bottom filter dialog, which onDestroy dismisses.
 */
package com.peltebex.halozhuge.timepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.manager.FilterManager;
import com.peltebex.halozhuge.timepage.bean.FilterHotelBean;
import com.peltebex.halozhuge.timepage.bean.FilterHotelItem;
import com.peltebex.halozhuge.timepage.bean.FilterPlanBean;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.halozhuge.timepage.dialog.TimePageFilterDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.IndexBeanX;
import app.bean.PointBean;
import app.bean.OpenFilterEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import timepage.DayFragment;
import timepage.MonthFragment;
import timepage.YearViewFragment;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页 - 已弃用
 */
@Deprecated
public class HomePageActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag of the first filter request; onNetworkError's switch matches its url argument against
     * this value to pick the hotel branch.
     */
    public static final String FILTER_HOTEL_REQUEST = "REQUEST_FILTER_HOTEL_DATA";
    /**
     * Tag of the second filter request, matched the same way to pick the plan branch.
     */
    public static final String FILTER_PLAN_REQUEST = "REQUEST_FILTER_PLAN_DATA";
    public ViewPager viewPager;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Last dialog opened by showFilterDialog, kept so onDestroy can dismiss it; null until the
     * first open.
     */
    public TimePageFilterDialog filterDialog;


    private void initViewPager() {
        // Titles and fragments are index-aligned, so the adapter pairs 年 with the year view, 月
        // with the month view and 日 with the day view; the month page sits at index 1, which the
        // PointBean handler relies on.
        titles.add("年");
        titles.add("月");
        titles.add("日");
        fragments.add(YearViewFragment.newInstance());
        fragments.add(MonthFragment.newInstance());
        fragments.add(DayFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three titles the limit is 3, so every page stays created while swiping instead of
        // being rebuilt.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
    }


    public static void start(Context context) {
        // Starts the HomePageActivity class from the homepage package rather than this one,
        // handing the intent to ActivityNavigator.startLoginCheckedActivity.
        Intent intent = new Intent(context, com.peltebex.halozhuge.homepage.HomePageActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    /*************************
     * 网络请求相关
     *******************************************/

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the plan response calls showContent, or until either
        // response shows the empty layout.
        showLoading();
        // Only the first request starts here; the plan request is chained from its successful
        // response.
        requestFilterHotelData();
    }

    public final void requestFilterHotelData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2();
        requestBuilder2.callback(this);
        // The tag set here is what onNetworkError later switches on to route the parsed
        // FilterHotelBean.
        requestBuilder2.method(2001).url(AppConfig.scheduleHotelAreaUrl).tag(FILTER_HOTEL_REQUEST)
                .beanClass(FilterHotelBean.class).params(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    public final void requestFilterPlanData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2();
        requestBuilder2.callback(this);
        // Parsed as FilterPlanBean and routed by FILTER_PLAN_REQUEST.
        requestBuilder2.method(2001).url(AppConfig.scheduleDestinationServiceUrl).tag(FILTER_PLAN_REQUEST)
                .beanClass(FilterPlanBean.class).params(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, requestCode, errorMsg, baseHaloBean);
        // Each case casts baseHaloBean to the bean class its request named, so a tag must stay
        // paired with the beanClass set when that request was built.
        switch (url) {
            case FILTER_HOTEL_REQUEST:
                // An iRet of "1" is taken as success; any other value, including null, shows the
                // empty layout and toasts the server's info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    FilterHotelBean hotelBean = (FilterHotelBean) baseHaloBean;
                    // Clearing first means a reload rebuilds the tree instead of appending a
                    // second copy.
                    FilterManager.filterTypeList.clear();
                    // Builds top item, hotel and hall nodes; for example, one top item with two
                    // hotels of one hall each yields one top node, two children and one grandchild
                    // under each. Hall nodes keep a null list, and a null list anywhere in the
                    // response throws NullPointerException.
                    for (FilterHotelItem hotelItem : hotelBean.data.list) {
                        FilterTypeItem typeItem = new FilterTypeItem();
                        typeItem.id = hotelItem.id;
                        typeItem.title = hotelItem.name;
                        typeItem.list = new ArrayList<>();
                        FilterManager.filterTypeList.add(typeItem);
                        for (FilterHotelItem.HotelBean hotelChildBean : hotelItem.hotel) {
                            FilterTypeItem hotelTypeItem = new FilterTypeItem();
                            hotelTypeItem.id = hotelChildBean.id;
                            hotelTypeItem.title = hotelChildBean.name;
                            hotelTypeItem.list = new ArrayList<>();
                            typeItem.list.add(hotelTypeItem);
                            for (FilterHotelItem.HotelBean.HallBean hallBean : hotelChildBean.hall) {
                                FilterTypeItem hallTypeItem = new FilterTypeItem();
                                hallTypeItem.id = hallBean.id;
                                hallTypeItem.title = hallBean.name;
                                hotelTypeItem.list.add(hallTypeItem);
                            }
                        }
                    }
                    // Sent only after the whole tree is built, so both shared lists are filled
                    // before the content shows.
                    requestFilterPlanData();
                } else {
                    showEmptyLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case FILTER_PLAN_REQUEST:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Content appears only here, after both requests have succeeded.
                    showContent();
                    FilterPlanBean planBean = (FilterPlanBean) baseHaloBean;
                    FilterManager.selectedFilterTypes.clear();
                    // Replaces the shared selection with the server's plan list rather than
                    // merging into it.
                    FilterManager.selectedFilterTypes.addAll(planBean.data.list);
                } else {
                    showEmptyLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /****************************************
     * Event
     *******************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexBeanX beanX) {
        // Jumps the pager to the page index carried by the event.
        viewPager.setCurrentItem(beanX.index);
    }

    /**
     * 显示过滤器
     */
    public final void showFilterDialog() {
        // Each call builds a new dialog and overwrites filterDialog; it can be cancelled but not
        // by touching outside, and dimming is off.
        filterDialog = (TimePageFilterDialog) new TimePageFilterDialog(this)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.BOTTOM).setWidth(-1).setHeight(-1)
                .setDimEnabled(false).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last opened dialog so its window is not left attached to a destroyed
        // activity.
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenFilterEvent event) {
        showFilterDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PointBean pointBean) {
        // Always moves to index 1, the month page, with a smooth scroll, whatever the event holds.
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timepage);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Enables the event bus so the three handlers receive IndexBeanX, OpenFilterEvent and
        // PointBean on the main thread.
        setEventBusEnabled(true);
        setStatusBarColor(R.color.black);
        statusBar.statusBarDarkFont(false).init();
        // The pager must be found before initViewPager, which sets its adapter on it.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initViewPager();
    }
}
