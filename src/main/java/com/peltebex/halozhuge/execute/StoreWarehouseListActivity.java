/*
 * Shows one tabbed page for each category string passed at launch. Each page is a
 * MonitorListFragment built for its category. A MagicIndicator bar above the ViewPager shows bold
 * titles with a fixed-size drawable underline. bindViews reads the categories from the intent, and
 * loadData builds the pages through setupPages. A success for REQUEST_CLOTHES_APPOINT_DATE_DATA
 * also calls setupPages. If the categories are null or empty, no pager adapter and no indicator
 * are set up.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;

import app.bookingui.MonitorListFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.tabs.TabPagerAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.toast.ToastUtil;

/**
 * Function: 店仓实况
 */
public class StoreWarehouseListActivity extends HaloBaseHttpAppActivity {

    public static final String REQUEST_CLOTHES_APPOINT_DATE_DATA = "REQUEST_CLOTHES_APPOINT_DATE_DATA";

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator navigator;
    /**
     * Filled from categories in setupPages and read by the navigator adapter for both the tab
     * count and the tab text.
     */
    public ArrayList<String> titles = new ArrayList<>(); //tab的title
    public ArrayList<String> categories;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;

    /**
     * The "cate" extra is read back in bindViews; the start goes through ActivityNavigator's
     * login-checked path.
     */
    public static void launch(Context activity, ArrayList<String> categories) {
        Intent intent = new Intent(activity, StoreWarehouseListActivity.class);
        intent.putStringArrayListExtra("cate", categories);
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_appoint_list);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setCenterTitle("店仓实况");
        // If the extra is missing, categories stays null and setupPages returns early.
        if (getIntent() != null) {
            categories = getIntent().getStringArrayListExtra("cate");
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        setupPages();
    }

    /**
     * On failure, the server's info text is shown as a toast and the empty layout is shown; on
     * success, the pages are built again.
     */
    @Override
    public void onNetworkError(String type, int status, String info, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, status, info, baseHaloBean);
        switch (type) {
            case REQUEST_CLOTHES_APPOINT_DATE_DATA:
                showContent();
                if (!"1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                } else {

                    setupPages();
                }
                break;
        }
    }

    private void setupPages() {
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        // Each category adds one title and one fragment, so tab i shows the fragment made for
        // category i.
        titles.clear();
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i));
            fragments.add(MonitorListFragment.newInstance(categories.get(i)));
        }
        // The pager adapter receives the titles and fragments lists themselves.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        //顶部的指示器
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles and is 0 while titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline is a drawable of exact size, dp_24 wide and dp_4 high, shifted by
                // dp_4 on the y axis.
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

                titleView.setText(titles.get(index));

                // getDimension already returns pixels, so the PX unit keeps the size resolved from
                // dp_15 without scaling it a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // All three branches below apply the same dp_10 horizontal padding to both sides.
                int mTitlePaddingH = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) { //如果是第一个
                    titleView.setPadding(mTitlePaddingH, 0, mTitlePaddingH, 0);
                } else if (index == titles.size() - 1) {  //最后一个
                    titleView.setPadding(mTitlePaddingH, 0, mTitlePaddingH, 0);
                } else {
                    titleView.setPadding(mTitlePaddingH, 0, mTitlePaddingH, 0);
                }
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                // Tapping a title selects its page; the binding below carries the pager's scroll
                // and selection back to the indicator.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);

                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and page-selection events to the indicator so the underline
        // and title colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void requestAppointDates() {

        // The request sends a single fixed "type" parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", " ")
                .build();
        // The tag routes the result to onNetworkError, which rebuilds the pages when the result is
        // a success.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setNetId(2001)
                .setUrl(AppConfig.marketTravelOrderDressDateUrl)
                .setTag(REQUEST_CLOTHES_APPOINT_DATE_DATA)
                .setBeanClass(ClothesAppointDateListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

}
