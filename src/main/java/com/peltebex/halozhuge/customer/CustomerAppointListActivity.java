/*
 * Shows a customer's appointment schedules as tabs, with one list fragment for each schedule type
 * the server returns. bindViews reads the title and customer id from the intent, loadData requests
 * the types, and the reply reaches onNetworkError, which on success calls bindAppointDates. That
 * method fills the parallel titles and fragments lists, installs the pager adapter, and builds a
 * tab strip whose titles and indicator follow the pager.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.bean.CustomerAppointBean;
import com.peltebex.halozhuge.customer.bean.CustomerAppointData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import screen.ScreenUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.tabs.TabPagerAdapter;

import app.clothes.appoint.ClothesAppointListFragment;

import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 描述：顾客档案-档期列表
 */
public class CustomerAppointListActivity extends HaloBaseHttpAppActivity {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * titles and fragments are parallel lists: index i holds the tab label and the fragment for
     * the same schedule entry.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String customerId; // 顾客id
    public String title;
    public CommonNavigator commonNavigator;
    /**
     * Tag that routes the schedule type reply to onNetworkError.
     */
    public static final String REQUEST_CLOTHES_APPOINT_DATE_DATA = "REQUEST_CLOTHES_APPOINT_DATE_DATA";

    /**
     * Writes the extras that bindViews reads and launches through the login-checked navigation
     * helper.
     */
    public static void start(Context context, String title, String id) {
        Intent tip = new Intent(context, CustomerAppointListActivity.class);
        tip.putExtra("title", title);
        tip.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, tip, true);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_appoint_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A default heading is set first and then replaced by the intent's title whenever an
        // intent is present.
        setCenterTitle(ResourceUtil.getStringValue(R.string.Appointment_for_trial_wedding_dress));

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            customerId = getIntent().getStringExtra("id");
            setCenterTitle(title);
        }

    }

    @Override
    public void loadData() {
        super.loadData();

        // The loading state stays until the reply reaches onNetworkError, which switches to
        // content.
        showLoading();
        requestAppointDates();

    }

    private void requestAppointDates() {
        // The URL parts are the customer id, reserve and together; method code 2001 goes to the
        // base URL, and the reply is parsed as CustomerAppointBean under the tag above.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", customerId).addUrlPart("reserve").addUrlPart("together").build();
        HttpRequest.RequestBuilder2 requestBuilder2 =
                new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderBaseUrl).setTag(REQUEST_CLOTHES_APPOINT_DATE_DATA).setResponseClass(CustomerAppointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    public final void bindAppointDates(CustomerAppointBean appointBean) {
        // With no entries the pager and tab strip are left without adapters, so the screen stays
        // blank after showContent.
        if (CollectionUtils.isEmpty(appointBean.data)) {
            return;
        }

        // Cleared so a repeat bind does not duplicate tabs or fragments.
        titles.clear();
        fragments.clear();
        for (CustomerAppointData bean : appointBean.data) {
            titles.add(bean.title);
            // Each fragment gets its entry's title and type together with the customer id.
            fragments.add(ClothesAppointListFragment.newInstance(bean.title, bean.type, customerId));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so with three tabs,
        // switching between them does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);

        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator drawable has a fixed size of dp_24 by dp_4 and a y offset of dp_4.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context,
                        R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                // Tabs split the screen width evenly: a 1080 px screen with 3 titles gives 360 px
                // per tab.
                title.setWidth(ScreenUtils.getScreenWidth(context) / titles.size());
                title.setText(titles.get(position));
                // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                // Each position, first, last or middle, gets the same dp_10 horizontal padding.
                if (position == 0) {
                    title.setPadding(padding, 0, padding, 0);
                } else if (position == titles.size() - 1) {
                    title.setPadding(padding, 0, padding, 0);
                } else {
                    title.setPadding(padding, 0, padding, 0);
                }
                title.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                title.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title selects its page, and ViewPagerHelper.bind below carries swipes
                // back to the indicator.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return title;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, errorMsg, baseHaloBean);
        switch (type) {
            case REQUEST_CLOTHES_APPOINT_DATE_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    bindAppointDates((CustomerAppointBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
}
