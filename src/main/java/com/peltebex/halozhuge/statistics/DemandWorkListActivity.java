/*
 * Lists work orders for one staff uuid and month as tabs, one tab for each distinct group title,
 * each tab a BrineTixFragment over that group's data. loadData and pull-to-refresh both call
 * requestWorkList, which picks the endpoint from the title passed to start. The reply comes back
 * in onNetworkError under REQUEST_TAG. A successful non-empty reply goes through showWorkData to
 * populateTabs, which rebuilds the titles, fragments, pager adapter and indicator navigator from
 * scratch each time, first moving completed items to the end in groups whose title contains 已超时.
 */
package com.peltebex.halozhuge.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.statistics.bean.BrineTixBean;
import com.peltebex.halozhuge.statistics.bean.BrineTixData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import me.drakeet.multitype.MultiTypeAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.tabs.TabPagerAdapter;
import http.HttpRequest;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import app.brinetix.BrineTixFragment;

public class DemandWorkListActivity extends HaloBaseRecyclerActivity {

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Parallel lists: tab i shows tabTitles[i] and tabFragments[i], and populateTabs keeps them in
     * step.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();

    public TabPagerAdapter pagerAdapter;
    public View statusBarView;
    public CommonNavigator navigator;
    /**
     * Title from the intent; it selects the endpoint and the screen title, and it is passed to
     * every fragment.
     */
    public String workTitle;
    public String uuid;
    public String month;

    @Override
    public void onNetworkError(String requestTag, int type, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(requestTag, type, msg, baseBean);
        switch (requestTag) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    showWorkData((BrineTixBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestWorkList();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        // Only load-more is switched off; pull-to-refresh stays on and calls onRefresh.
        refreshLayout.setEnableLoadMore(false);

        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the placeholder view to the status bar height so the content starts below the bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // An empty or missing title falls back to a fixed default title.
        if (TextUtils.isEmpty(workTitle)) {
            setCenterTitle("本月关键成果工单");
        } else {
            setCenterTitle(workTitle);
        }
    }

    @Override
    public void onRefresh() {
        requestWorkList();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
    }

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_key_complete_work_list);
        if (getIntent() != null) {
            uuid = getIntent().getStringExtra("uuid");
            workTitle = getIntent().getStringExtra("title");
            month = getIntent().getStringExtra("month");
        }
    }

    public final void populateTabs(BrineTixBean workBean) {
        tabTitles.clear();
        tabFragments.clear();
        // Entries whose title already has a tab are skipped, so only the first group with a given
        // title is shown; titles A, B, A give two tabs over the first and second entries.
        for (int i = 0; i < workBean.data.size(); i++) {
            if (!tabTitles.contains(workBean.data.get(i).title)) {
                tabTitles.add(workBean.data.get(i).title);
                // Any title containing 已超时 gets its items reordered so completed ones come last.
                if ("已超时".equals(workBean.data.get(i).title) || workBean.data.get(i).title.contains("已超时")) {
                    tabFragments.add(BrineTixFragment.newInstance(moveCompletedToEnd(workBean.data.get(i)), workTitle));
                } else {
                    tabFragments.add(BrineTixFragment.newInstance(workBean.data.get(i), workTitle));
                }
            }
        }
        // A new adapter replaces the previous tabs on every reply. The pager returns to the first
        // tab and keeps up to two pages on each side alive, so with three tabs none is destroyed
        // while switching.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        // 初始化tab控制器
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Each tab is underlined by a drawable indicator sized dp_24 by dp_4 with a dp_4
                // vertical offset.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Every tab gets the same dp_10 horizontal padding whichever branch runs.
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else if (index == tabTitles.size() - 1) {
                    titleView.setPadding(padding, 0, padding, 0);
                } else {
                    titleView.setPadding(padding, 0, padding, 0);
                }
                // Tabs share the screen width equally; 1080 px over 3 tabs gives 360 px each.
                titleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                titleView.setNormalColor( ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor( ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and ViewPagerHelper.bind below keeps
                        // the indicator in step with swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public final void showWorkData(BrineTixBean workBean) {
        // A null bean, null data or an empty list shows the empty state and returns before
        // finishRefresh, leaving any existing tabs untouched.
        if (workBean == null || workBean.data == null || CollectionUtils.isEmpty(workBean.data)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        refreshLayout.finishRefresh();
        populateTabs(workBean);
    }

    /**
     * Stable partition of data.list: items whose complete_status is not "1" keep their order at
     * the front, and items with "1" follow in their own order, so statuses 1,0,1,0 become 0,0,1,1.
     * The passed object is changed in place and returned; null or an empty list comes back
     * unchanged.
     */
    public final BrineTixData moveCompletedToEnd(BrineTixData data) {
        if (data != null && !CollectionUtils.isEmpty(data.list)) {
            List<BrineTixItem> inProgressList = new ArrayList<>();
            List<BrineTixItem> completedList = new ArrayList<>();

            for (int i = 0; i < data.list.size(); i++) {
                if (!"1".equals(data.list.get(i).complete_status)) {
                    inProgressList.add(data.list.get(i));
                } else {
                    completedList.add(data.list.get(i));
                }
            }
            // data.list already points to inProgressList when the completed items are appended, so
            // they land in data.list too.
            data.list = inProgressList;
            inProgressList.addAll(completedList);
        }
        return data;
    }

    private void requestWorkList() {
        String url = AppConfig.marketStaffPerformanceWorkUrl;
        // the title may be missing; then the default work list is requested
        if (!TextUtils.isEmpty(workTitle) && workTitle.contains("A部分")) {
            url = AppConfig.marketStaffPerformanceDemandUrl;
        }
        if (!TextUtils.isEmpty(workTitle) && workTitle.contains("B部分")) {
            url = AppConfig.marketStaffPerformanceBugUrl;
        }
        // uuid and month go out exactly as the intent gave them; the reply is parsed as
        // BrineTixBean under REQUEST_TAG and sent through sendZhugeAltRequest.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("uuid", uuid)
                .add("month", month).build();
        HttpRequest.RequestBuilder2 header = new HttpRequest.RequestBuilder2().setListener(this)
                .setMethod(2001).setUrl(url).setTag(REQUEST_TAG).setBeanClass(BrineTixBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), header);
    }

    public static final String REQUEST_TAG = "request_data";

    /**
     * Puts the three extras that initContentView reads, and slides the new screen in from the
     * right when the caller is an Activity.
     */
    public static void start(Context context, String uuid, String month, String title) {
        Intent intent = new Intent(context, DemandWorkListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("month", month);
        intent.putExtra("title", title);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
