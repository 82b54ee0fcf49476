/*
 * Builds a tabbed financial statistics screen for one StatisticsItem passed in the Intent.
 * bindViews reads the item, takes type from its value and the current month formatted as yyyy-MM.
 * requestOverall sends type, month and uuid "all", so it relies on those being set. The response
 * reaches onNetworkError and then showData. showData turns each returned user into a tab title
 * plus a fragment and binds a ViewPager and a MagicIndicator navigator over the shared titles and
 * fragments lists.
 */
package com.peltebex.halozhuge.statistics;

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
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.view.ScaleBoldTransitionPagerTitleView;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsBean;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.tabs.TabPagerAdapter;
import app.util2.DateUtils2;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import http.HttpRequest;
import app.brinetix.FinancialRankFragment;
import app.brinetix.FinancialStatisticsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 财务统计详情-类似选项卡
 *
 */
public class FinancialStatisticsActivity extends HaloBaseHttpAppActivity {
    /**
     * Intent key under which start stores the serialized StatisticsItem and bindViews reads it
     * back.
     */
    public static final String STATISTICS_DATA = "statistics_data"; // 传递的数据

    public static final String REQUEST_OVERALL_TAG = "REQUEST_FINANCE_USER_OVERALL"; // 用户总览请求标记

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Index-matched with fragments: entry i titles the page at position i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter adapter;
    public CommonNavigator navigator;
    public StatisticsItem statisticsItem;
    /**
     * Taken from statisticsItem.value and sent as the "type" parameter.
     */
    public String type;
    /**
     * Current month as yyyy-MM from the device clock, sent as the "month" parameter.
     */
    public String month;

    public static void start(Context mContext, StatisticsItem statisticsItem) {
        Intent intent = new Intent(mContext, FinancialStatisticsActivity.class);
        intent.putExtra(STATISTICS_DATA, statisticsItem);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_financial_statistics);
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestOverall();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(STATISTICS_DATA);
        //获取当前月份
        SimpleDateFormat paiDateFormat = new SimpleDateFormat("yyyy-MM");
        month = DateUtils2.formatDate(Calendar.getInstance().getTime(), paiDateFormat);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The header is "财务统计-" followed by the item's title.
        setCenterTitle("财务统计" + "-" + statisticsItem.title);
        if (getIntent() != null) {
            type = statisticsItem.value;
        }

    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        switch (tag) {
            case REQUEST_OVERALL_TAG:
                showContent();
                // An iRet of "1" builds the tabs; any other value toasts the server's info and
                // shows the empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    showData((FinancialStatisticsBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    public final void showData(FinancialStatisticsBean baseHaloBean) {
        // With no data or an empty user list the method returns without building tabs, leaving the
        // content already shown by onNetworkError.
        if (baseHaloBean.data == null || CollectionUtils.isEmpty(baseHaloBean.data.user_list)) {
            return;
        }
        // Clearing both lists first keeps them the same length and free of duplicates if the
        // method runs again.
        titles.clear();
        fragments.clear();
        for (FinancialStatisticsData.UserItem item : baseHaloBean.data.user_list) {
            titles.add(item.name);
            //排名
            if ("all".equals(item.uuid)) {
                fragments.add(FinancialRankFragment.newInstance(statisticsItem, item.uuid));
            } else {
                fragments.add(FinancialStatisticsFragment.newInstance(statisticsItem, item.uuid));
            }

        }
        // The pager adapter wraps the same list objects that the navigator adapter reads through
        // getTitles.
        adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);

        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows the titles list, so it matches the number of pager pages.
                return getTitles(FinancialStatisticsActivity.this) == null ? 0 : getTitles(FinancialStatisticsActivity.this).size();
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed drawable 30 dp wide and 7 dp high, offset 4 dp
                // vertically.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_30));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_7));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.data_tab));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleBoldTransitionPagerTitleView titleView = new ScaleBoldTransitionPagerTitleView(context);
                // The raw ArrayList from getTitles needs a cast to CharSequence for setText.
                titleView.setText((CharSequence) getTitles(FinancialStatisticsActivity.this).get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_17));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setMinScale(0.83f);
                //内边距
                int dp10 = (int) context.getResources().getDimension(R.dimen.dp_10);
                if (index == 0) {
                    titleView.setPadding(dp10, 0, dp10, 0);
                } else if (index == getTitles(FinancialStatisticsActivity.this).size() - 1) {
                    titleView.setPadding(dp10, 0, dp10, 0);
                } else {
                    titleView.setPadding(dp10, 0, dp10, 0);
                }
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that tab's page.
                        getViewPager(FinancialStatisticsActivity.this).setCurrentItem(index);
                    }
                });

                return titleView;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with pager swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void requestOverall() {
        // uuid "all" asks for the overview, whose user_list becomes the tab set.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", type)
                .add("uuid", "all")
                .add("month", month)
                .build();

        ApiRequestHelper.sendZhugeRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketFinanceUserOverallUrl)
                .setTag(REQUEST_OVERALL_TAG)
                .setBeanClass(FinancialStatisticsBean.class)
                .setParams(entity));


    }


    /**
     * Static accessors let the anonymous navigator adapter read the activity's titles and pager.
     */
    public static ArrayList getTitles(FinancialStatisticsActivity activity) {
        return activity.titles;
    }

    public static ViewPager getViewPager(FinancialStatisticsActivity activity) {
        return activity.viewPager;
    }


}
