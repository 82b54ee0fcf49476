/*
 * Shows the risk level configuration as tabs, each backed by an OrderRiskLevelFragment. loadData
 * sends one parameterless request, and a successful reply in onNetworkError reaches showList.
 * showList stores the data in riskData and calls setupTabs. setupTabs builds one tab per distinct
 * title in data.list, gives them to a TabPagerAdapter and binds a MagicIndicator CommonNavigator
 * to the ViewPager. The top bar's right button opens DeductionPathwayListActivity with whatever
 * riskData holds at the time of the click.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import http.HttpRequest;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import ui.click.DebouncedClickListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.bookingui.OrderRiskLevelFragment;

import app.tabs.TabPagerAdapter;

import screen.ScreenUtils;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

/**
 * 风险等级配置列表
 */
public class OrderRiskLevelDescListActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Tag used to recognise the list reply in onNetworkError.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Kept parallel with fragmentList: the title at index i labels the fragment at index i.
     */
    public ArrayList<String> titleList = new ArrayList<>();
    public ArrayList<Fragment> fragmentList = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    public String title;
    /**
     * Set only by a successful, non-empty reply. Before that the top bar button passes null.
     */
    public OrderRiskLevelDescData riskData;

    // 网络请求
    private void requestList() {
        HLRequestParamsEntity requestMap = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.orderRiskLevelDescUrl)
                .setTag(EXTRA_REQUEST_DATA)
                .setResponseClass(OrderRiskLevelDescBean.class)
                .setParams(requestMap);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    public static void start(Context mContext, String title) {
        Intent i = new Intent(mContext, OrderRiskLevelDescListActivityV2.class);
        i.putExtra("title", title);
        mContext.startActivity(i);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String type, int flag, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, flag, error, baseHaloBean);
        switch (type) {
            case EXTRA_REQUEST_DATA:
                // Hides the transparent dialog and loading state on every reply, whether it
                // succeeds or fails.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showList((OrderRiskLevelDescBean) baseHaloBean);
                } else {
                    // On failure only a toast is shown; tabs built earlier remain.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestList();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Set up before the views are bound; each tap passes the current riskData.
        topBarRightTitle.setText("扣减途径");
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DeductionPathwayListActivity.launch(getContext(), "扣减途径", riskData);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);

        if (getIntent() != null) {
            // The title is read from the intent and shown in the top bar.
            title = getIntent().getStringExtra("title");
        }

        setCenterTitle(title);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_level_desc_list);
    }


    private void showList(OrderRiskLevelDescBean listData) {
        // A null bean, missing data or empty list shows the empty view and leaves riskData and the
        // tabs unchanged.
        if (listData == null || listData.data == null || CollectionUtils.isEmpty(listData.data.list)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        riskData = listData.data;
        setupTabs(listData);
    }

    public final void setupTabs(OrderRiskLevelDescBean listData) {
        // Both lists are cleared so a rebuild starts from nothing and keeps titles and fragments
        // aligned.
        titleList.clear();
        fragmentList.clear();

        for (int i = 0; i < listData.data.list.size(); i++) {
            // Entries are grouped by title: the first entry with a given title gets a tab and
            // later ones with the same title are skipped. For example, titles A, B, A give two
            // tabs, A and B.
            if (!titleList.contains(listData.data.list.get(i).title)) {
                titleList.add(listData.data.list.get(i).title);
                fragmentList.add(OrderRiskLevelFragment.newInstance(listData.data.list.get(i).title, listData.data.list.get(i)));
            }
        }

        // A new adapter is created on each rebuild, over the lists just filled.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current page alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        navigator = new CommonNavigator(getCurrentActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads titleList on each call, so the count follows the current tabs.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 24dp by 4dp drawable indicator, lifted 4dp from the bottom.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);

                // Every title gets dp_10 of padding on its left and right.
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);

                if (index == 0) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else if (index == titleList.size() - 1) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else {
                    titleView.setPadding(padding, 0, padding, 0);
                }

                int screenWidth = ScreenUtils.getScreenWidth(context);
                // Tabs split the screen width evenly using integer division; for example, 1080 px
                // over 3 tabs gives 360 px each, while over 7 tabs gives 154 px, leaving 2 px
                // unused.
                int titleWidth = screenWidth / titleList.size();

                titleView.setWidth(titleWidth);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that tab.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });

        magicIndicator.setNavigator(navigator);

        // Links the indicator to the pager so page swipes move the indicator and title colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
