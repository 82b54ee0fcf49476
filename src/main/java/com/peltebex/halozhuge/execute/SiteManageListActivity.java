/*
 * Fetches the site-cooperation categories from the server and shows them as tabs, with one tab and
 * one pager page per category. loadData shows a loading state and sends a request tagged
 * HOTEL_COOPERATION_REQUEST. The response comes back through onNetworkError, which passes the bean
 * to showSiteList when iRet is "1", and otherwise shows a toast and the empty layout. showSiteList
 * rebuilds three parallel lists (titles, subtitles and fragments) and wires a ViewPager and a
 * MagicIndicator to them. It relies on bindViews having already looked up both views.
 */
package com.peltebex.halozhuge.execute;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabPagerAdapter;
import app.bookingui.SiteManageCateFragment;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import log.Logger;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.SiteManageCateListItem;
import com.peltebex.halozhuge.execute.bean.SiteManageListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 场地管理列表
 */
public class SiteManageListActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag set on the list request so that the switch in onNetworkError can pick out its response.
     */
    public static final String HOTEL_COOPERATION_REQUEST = "REQUEST_HOTEL_COOPERATION";
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public ViewPager viewPager;
    /**
     * Titles, subtitles and page fragments are parallel lists: entry i of each belongs to the same
     * category, and the navigator adapter reads the title lists by pager position.
     */
    public ArrayList<String> mTitleDataList = new ArrayList<>();
    public TabPagerAdapter mPagerTabAdapter;
    public ArrayList<String> mSubTitleDataList = new ArrayList<>();
    public ArrayList<Fragment> mPagerList = new ArrayList<>();


    /**
     * Hands the intent to ActivityNavigator with the login-check flag set, instead of starting the
     * activity directly.
     */
    public static void start(Context context) {
        Intent in = new Intent(context, SiteManageListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, in, true);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_site_manage_list);
    }

    @Override
    public void onNetworkError(String tag, int httpCode, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, httpCode, message, baseHaloBean);
        // Only the list tag gets handling here; any other tag gets only the superclass handling
        // above.
        switch (tag) {
            case HOTEL_COOPERATION_REQUEST:
                hideLoading();
                // "1" is taken as success, and only then is the bean cast, which matches because
                // the request was built with SiteManageListBean as its response class.
                if ("1".equals(baseHaloBean.iRet)) {
                    SiteManageListBean bean = (SiteManageListBean) baseHaloBean;
                    showSiteList(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is hidden in onNetworkError when the tagged response
        // arrives, on both the success and the failure branch.
        showLoading();
        requestSiteList();
    }

    /**
     * 场地合作列表
     */
    private void requestSiteList() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        // The parsed SiteManageListBean is delivered back to this activity as the callback under
        // HOTEL_COOPERATION_REQUEST; no parameters are added before build.
        RequestBuilder2 builder2 = new RequestBuilder2().setCallback(this).setRequestType(2001).setUrl(AppConfig.marketHotelCooperationUrl).setTag(HOTEL_COOPERATION_REQUEST).setResponseClass(SiteManageListBean.class).setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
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

        setCenterTitle("\u573a\u5730\u7ba1\u7406");
    }

    public final void showSiteList(SiteManageListBean bean) {
        // An empty category list shows the empty view and returns before the lists, adapter or
        // navigator are touched.
        if (CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // Clearing first makes a repeated response replace the tabs instead of appending to them.
        mTitleDataList.clear();
        mSubTitleDataList.clear();
        mPagerList.clear();
        for (SiteManageCateListItem item : bean.data.list) {
            // The title is the cooperation level plus a fixed suffix, and the subtitle is the item
            // count plus another suffix; for example, level 3 with num 5 gives a title starting
            // with 3 and a subtitle starting with 5.
            mTitleDataList.add(item.cooperation_level + "\u7ea7");
            mSubTitleDataList.add(item.num + "\u4e2a");

            mPagerList.add(SiteManageCateFragment.newInstance(item));
        }
        // A new adapter and a new navigator are built on each call, so the pager and the indicator
        // reflect only the lists just filled.
        mPagerTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleDataList, mPagerList);
        viewPager.setAdapter(mPagerTabAdapter);
        commonNavigator = new CommonNavigator(getActivityContext());
        // Skim-over makes the navigator report onEnter and onLeave progress while the user swipes;
        // the title listener below leaves those callbacks empty.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list; the lists are created at declaration, so this is
                // normally their current size.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator draws the gradient drawable at the dp_24 by dp_3 dimensions under
                // the selected tab, with a dp_0 vertical offset.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                Drawable drawableFromSdCard = ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2);
                indicator.setIndicatorDrawable(drawableFromSdCard);
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_site_manage_tab);
                final TextView tvTabTitle = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                final TextView tvSubTitle = (TextView) commonPagerTitleView.findViewById(R.id.tv_sub_title);
                LinearLayout llTab = (LinearLayout) commonPagerTitleView.findViewById(R.id.ll_tab);
                // Each tab is at least the screen width divided by the tab count, so a few tabs
                // spread across the screen; for example, 1080 px and 4 tabs gives 270 px each. The
                // size is non-zero here because the adapter only asks for that many title views.
                llTab.setMinimumWidth(ScreenUtils.getScreenWidth(context) / mTitleDataList.size());
                tvTabTitle.setText(mTitleDataList.get(index));
                tvSubTitle.setText(mSubTitleDataList.get(index));

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTabTitle.getLayoutParams();
                // Selection only switches the text colour of both lines between the selected and
                // unselected colours.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTabTitle.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                        tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.a939CA8));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTabTitle.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                        tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.a373C42));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                // A tap moves the pager to this tab; ViewPagerHelper.bind below feeds pager
                // scrolling back into the indicator, so the two stay in step.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("index", "index" + index);
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
