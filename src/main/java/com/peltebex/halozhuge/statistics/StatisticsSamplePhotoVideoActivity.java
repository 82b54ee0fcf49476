/*
 * Shows the statistics page for one sampled cameraman or photographer, based on a StatisticsItem
 * passed in the intent. initStatusBar reads the item. bindViews picks the detail URL, chart URL,
 * user type and title from the item's type string, and loadData sends the detail request.
 * Responses come back through onNetworkError, keyed by request tag. bindStatisticsData flattens
 * the detail bean into adapter items on a two-column grid, and picking a period on a line chart
 * sends requestChartData, whose result is copied into the matching chart item. When the response
 * carries a person's grade, the header alpha and status bar font follow the scroll position.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.GradeRewardAdapter;
import app.statistics.adapter.GradeTopAdapter;
import app.statistics.adapter.LabelValueAdapter;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.StatisticsTitleBinder;
import app.statistics.adapter.StatisticsTypeTitleAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.image2.ImageLoader2;
import library.util.Callback;
import listend.ListEndAdapter;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;
import app.binder.ListEmptyBinder;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.BarChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.GradeItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTypeTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StatisticsSamplePhotoVideoActivity extends HaloBaseRecyclerActivity {

    /**
     * Intent key for the StatisticsItem, read back in initStatusBar with getSerializableExtra.
     */
    public static final String EXTRA_STATISTICS_DATA = "statistics_data";
    /**
     * The two request tags are also the switch cases in onNetworkError, so each must stay distinct
     * and match what the request builders set.
     */
    public static final String EXTRA_DETAIL_REQUEST_TAG = "REQUEST_PLANNER_STATISTICS_DETAIL";
    public static final String EXTRA_CHART_REQUEST_TAG = "REQUEST_PLANNER_CHART_DATA";
    public StatisticsItem statisticsItem;//传递过来的实体
    public String pageTitle;//统计标题
    public FrameLayout topTitleLayout;//顶部标题布局
    public TextView titleView;
    public ImageView backButton;
    public View statusBarView;
    public ImageView shareButton;
    public View backgroundView;
    public CircleImageView avatarView;
    public View topView;
    /**
     * Status bar height plus 44dp, set in bindViews. It is the divisor for the header alpha in
     * onContentScrolled and the height of the spacer row on pages without a grade.
     */
    public int topBarHeight = 0;
    public GridLayoutManager gridLayoutManager;
    /**
     * Set only after a successful detail response. Chart items, and so chart requests, exist only
     * after bindStatisticsData has run on this bean, which the chart handler relies on when it
     * walks detailBean.data.charts.
     */
    public StatisticsLabelValueBean detailBean;
    public GradeItem gradeItem;//人员统计对象
    /**
     * Latest successful chart response, read by copyChartData right after it is stored.
     */
    public DatePointBean chartDataBean;//每个图表数据详情的bean
    public String userType;//统计人员的类型
    /**
     * Kept as a field because bindStatisticsData switches its display mode, so onAdapterReady must
     * have run before any detail is bound.
     */
    public LabelValueAdapter labelValueAdapter;
    /**
     * Both URLs are assigned only for the recognised type strings in bindViews and stay null
     * otherwise.
     */
    public String detailUrl;
    public String chartUrl;

    //************************************************外部调用区************************************************
    /**
     * 创建跳转方法
     *
     * @param fromContext
     * @param statisticsItem
     */
    public static void launch(Context fromContext, StatisticsItem statisticsItem) {
        Intent intent = new Intent(fromContext, StatisticsSamplePhotoVideoActivity.class);
        intent.putExtra(EXTRA_STATISTICS_DATA, statisticsItem);
        // The item travels as an extra; the started activity's own initStatusBar restores it.
        ActivityNavigator.startLoginCheckedActivity(fromContext, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        //分列显示不同样式的数据
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Label-value cells take one of the two columns so that consecutive ones pair up in a row;
        // every other item spans both. For example, five overall cells lay out as rows [0,1],
        // [2,3], [4].
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return gridLayoutManager;
    }

    //************************************************网络请求区************************************************

    /**
     * 请求返回的处理
     *
     * @param tag
     * @param statusCode
     * @param responseString
     * @param baseBean
     */
    @Override
    public void onNetworkError(String tag, int statusCode, String responseString, BaseHaloBean baseBean) {
        super.onNetworkError(tag, statusCode, responseString, baseBean);
        // Both successful and failed responses arrive here. A result counts as success only when
        // iRet is "1"; anything else shows the server info, and a failed detail also the empty
        // layout.
        switch (tag) {
            case EXTRA_DETAIL_REQUEST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    // The cast holds because requestStatisticsDetail sets StatisticsLabelValueBean
                    // as the bean class for this tag.
                    detailBean = (StatisticsLabelValueBean) baseBean;
                    bindStatisticsData();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    showEmptyLayout();
                }
                break;
            case EXTRA_CHART_REQUEST_TAG://图表单独请求最新2、4、8、12、24周的数据回来
                // The dialog is dismissed before the result is checked, so it closes on failure as
                // well as on success.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    chartDataBean = (DatePointBean) baseBean;
                    for (ChartItem chartItem : detailBean.data.charts) {
                        // Only the first chart whose title equals the response title is updated.
                        // If none matches, nothing is redrawn.
                        if (chartItem.title.equals(chartDataBean.data.title)) {
                            copyChartData(chartItem);
                            notifyAdapter();
                            break;
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    // A failed chart reload keeps the loaded page and only shows the server info.
                }
                break;
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }


    /**
     * 请求图表的数据
     *
     * @param chartItem
     */
    private void requestChartData(ChartItem chartItem) {
        // Returns before showing the dialog, so an unset chart URL leaves no dialog open.
        if (TextUtils.isEmpty(chartUrl)) return;
        showTransparentDialog();
        // week carries the chart's current period value, which bindStatisticsData first sets to
        // "2". The user id is the StatisticsItem value, the same one used for the detail request.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("week", chartItem.week)
                .add("user_uuid", statisticsItem.value)
                .add("field", chartItem.field)
                .add("score_type", chartItem.score_type)
                .build();
        // Using this as callback sends the reply to onNetworkError under the chart tag, and
        // DatePointBean as bean class makes the cast there valid.
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(chartUrl)
                .setTag(EXTRA_CHART_REQUEST_TAG)
                .setBeanClass(DatePointBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 请求详细数据
     */
    private void requestStatisticsDetail() {
        // type is userType, which is still null when bindViews did not recognise the item type.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("user_uuid", statisticsItem.value)
                .add("type", userType)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(detailUrl)
                .setTag(EXTRA_DETAIL_REQUEST_TAG)
                .setBeanClass(StatisticsLabelValueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    /**
     * 绑定数据.除了要注意标题类型和是否请求成功
     */
    private void bindStatisticsData() {
        showContent();
        resetItems();

        // A grade object marks a person's page. Only then is the scroll listener attached and the
        // fading header used.
        if (detailBean.data.grade != null) {//表示这是人员的数据
            //滚动标题栏监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onContentScrolled();
                }
            });
            gradeItem = detailBean.data.grade;
            // Builds "<current title> - <user name> - <Analysis string>", and the same text is
            // stored on the grade item for its header.
            pageTitle = pageTitle + " - " + gradeItem.user_name + " - " + ResourceUtil.getStringValue(R.string.Analysis);

            titleView.setText(pageTitle);
            gradeItem.title = pageTitle;
            gradeItem.uuid = statisticsItem.value;
            // The grade type is chosen by text search in the title: the Housekeeper string wins
            // over the Planner string, and if neither occurs the role's userType is used.
            if (pageTitle.contains(ResourceUtil.getStringValue(R.string.Housekeeper))) {
                gradeItem.type = "planner_manager";
            } else if (pageTitle.contains(ResourceUtil.getStringValue(R.string.Planner))) {
                gradeItem.type = "planner";
            } else {
                gradeItem.type = userType;
            }

            // For non-empty reward rule lists, an entry with num "0" and amount "0" is inserted at
            // index 0. Null or empty lists are left unchanged.
            if (gradeItem.reward != null && !CollectionUtils.isEmpty(gradeItem.reward.rule)) {
                GradeItem.RuleItem temp = new GradeItem.RuleItem();
                temp.num = "0";
                temp.amount = "0";
                gradeItem.reward.rule.add(0, temp);
            }
            if (gradeItem.color_reward != null && !CollectionUtils.isEmpty(gradeItem.color_reward.rule)) {
                GradeItem.RuleItem temp = new GradeItem.RuleItem();
                temp.num = "0";
                temp.amount = "0";
                gradeItem.color_reward.rule.add(0, temp);
            }

            // The grade header is appended first, so it sits at position 0, which
            // onContentScrolled measures.
            appendItem(gradeItem);
            if (LocaleUtil.isChineseLocale()) {
                appendItem(new StatisticsTypeTitleItem(gradeItem.user_name + "的订单信息总览"));
            } else {
                appendItem(new StatisticsTypeTitleItem("Overview of " + gradeItem.user_name + "'s order information"));
            }
            // Person pages switch the label-value cells to display mode "1".
            labelValueAdapter.setDisplayMode("1");
        } else {
            // Without a grade the title bar stays fully opaque, and a white spacer of topBarHeight
            // pushes the content down by the bar's height.
            topTitleLayout.setAlpha(1f);
            appendItem(new ListEmptyItem("#ffffff", topBarHeight));
            if (!CollectionUtils.isEmpty(detailBean.data.tags)) {
                appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle, detailBean.data.tags));
            }
        }
        if (detailBean.data.reward != null && !CollectionUtils.isEmpty(detailBean.data.reward.rule)) {
            GradeItem.RuleItem temp = new GradeItem.RuleItem();
            temp.num = "0";
            temp.amount = "0";
            detailBean.data.reward.rule.add(0, temp);
            appendItem(detailBean.data.reward);
        }
        if (!CollectionUtils.isEmpty(detailBean.data.overall)) {
            for (int i = 0; i < detailBean.data.overall.size(); i++) {
                StatisticsLabelValueItem labelValueItem = detailBean.data.overall.get(i);
                // Even indexes are left cells. i / 2 * 2 is the index that starts i's row, and a
                // row with at most two items left from its start is the last one and gets no
                // divider. With five items, indexes 0 to 3 get lines (5 - 2 = 3) and index 4 does
                // not (5 - 4 = 1); with four, indexes 2 and 3 get none (4 - 2 = 2).
                if (i % 2 == 0) {
                    labelValueItem.is_left = true;
                } else {
                    labelValueItem.is_left = false;
                }
                if (detailBean.data.overall.size() - i / 2 * 2 <= 2) {
                    labelValueItem.has_line = false;
                } else {
                    labelValueItem.has_line = true;
                }
            }
            appendItems(detailBean.data.overall);
        }
        if (!CollectionUtils.isEmpty(detailBean.data.histogram)) {
            appendItems(detailBean.data.histogram);
        }
        if (!CollectionUtils.isEmpty(detailBean.data.charts)) {
            for (ChartItem chartItem : detailBean.data.charts) {
                // Charts with an empty list are not shown. Each shown chart gets five period
                // options of 2, 4, 8, 12 and 24 weeks, labelled as the Last string, the number and
                // the Weeks string. The first option is selected, and its value "2" becomes the
                // chart's week.
                if (!CollectionUtils.isEmpty(chartItem.list)) {
                    chartItem.list_datetime = new ArrayList<>();
                    chartItem.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last) + "2" + ResourceUtil.getStringValue(R.string.Weeks), "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    chartItem.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last) + "4" + ResourceUtil.getStringValue(R.string.Weeks), "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    chartItem.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last) + "8" + ResourceUtil.getStringValue(R.string.Weeks), "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    chartItem.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last) + "12" + ResourceUtil.getStringValue(R.string.Weeks), "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    chartItem.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last) + "24" + ResourceUtil.getStringValue(R.string.Weeks), "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    chartItem.list_datetime.get(0).is_selected = true;
                    chartItem.week = chartItem.list_datetime.get(0).value;
                    appendItem(chartItem);
                }
            }
        }
        if (!CollectionUtils.isEmpty(detailBean.data.list)) {
            for (int i = 0; i < detailBean.data.list.size(); i++) {
                // In each group with entries, the first entry starts selected. Groups with empty
                // inner lists are still appended.
                if (!CollectionUtils.isEmpty(detailBean.data.list.get(i).list)) {
                    detailBean.data.list.get(i).list.get(0).is_selected = true;
                }
            }
            appendItems(detailBean.data.list);
        }
        // The end marker closes the list, and a single notify redraws everything appended above.
        appendItem(new ListEndItem());
        notifyAdapter();

        //处理背景
        if (detailBean.data.grade != null) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    /**
     * 复制图表数据到adapter绑定的item上
     */
    private void copyChartData(ChartItem chartItem) {
        // The chart keeps its own list object; only its contents are replaced, while its period
        // options and week stay as they were.
        if (chartItem.list == null) {
            chartItem.list = new ArrayList<>();
        }
        chartItem.list.clear();
        chartItem.list.addAll(chartDataBean.data.list);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Debounced so repeated taps cannot fire finish more than once in a burst.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

    }

    /**
     * 滑动的时候执行的背景变化
     */
    private void onContentScrolled() {
        // Runs only while the header at position 0 is on screen. Alpha is its scrolled-off
        // distance over topBarHeight. With a 204 px bar, a top of -102 gives 0.5 and keeps light
        // icons, while -153 gives 0.75 and switches to dark icons. Once the header leaves the
        // screen the last alpha stays.
        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
            View itemView = gridLayoutManager.findViewByPosition(0);
            float alpha = Math.abs(itemView.getTop()) * 1.0f / topBarHeight;
            Logger.log("onScroll", " barHeight " + topBarHeight + " alpha " + alpha);
            topTitleLayout.setAlpha(alpha);
            if (alpha > 0.5) {
                showTitleBar();
            } else if (alpha <= 0.5) {
                hideTitleBar();
            }
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(GradeItem.RewardBean.class, new GradeRewardAdapter());
        //头部个人信息
        adapter.register(GradeItem.class, new GradeTopAdapter().setItemClickListener(new Callback<GradeItem>() {
            @Override
            public void onResult(GradeItem gradeItem) {
                finish();
            }
        }).setAttrClickListener(new Callback<GradeItem>() {
            @Override
            public void onResult(GradeItem gradeItem) {
                EquipmentDetailActivity.startWithUser(getContext(), gradeItem, statisticsItem.value);
            }
        }));

        adapter.register(StatisticsTypeTitleItem.class, new StatisticsTypeTitleAdapter());

        //类目图表
        adapter.register(BarChartItem.class, new BarChartAdapter());
        //折线图表
        adapter.register(ChartItem.class, new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem chartItem) {
                requestChartData(chartItem);
            }
        }));
        //标签类
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        //数据显示
        labelValueAdapter = new LabelValueAdapter();
        adapter.register(StatisticsLabelValueItem.class, labelValueAdapter);
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        //占位
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state lasts until the detail response calls showContent or showEmptyLayout.
        showLoading();
        requestStatisticsDetail();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // The status bar placeholder is sized to the real status bar height.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        backgroundView = findViewById(R.id.view_bg);
        shareButton = findViewById(R.id.iv_share);
        topTitleLayout = findViewById(R.id.fl_top_title);
        // The float sum is truncated to int. For example, a 72 px status bar plus 44dp at 3x
        // density (132 px) gives 204.
        topBarHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        backgroundView.getLayoutParams().height = topBarHeight;

        // Pull-to-refresh and load-more are off, which is why onRefresh and onLoadMore do nothing.
        refreshLayout.setEnableRefresh(false);//不允许下拉刷新
        refreshLayout.setEnableLoadMore(false);
        shareButton.setVisibility(View.GONE);
        avatarView = findViewById(R.id.iv_avatar);
        topView = findViewById(R.id.view_top);

        // Without an item there is no avatar, URL, type or title, and the method stops before
        // setting the title text.
        if (statisticsItem == null) return;
        //绑定上级传递过来的数据，首先是头部的一些基本操作
        ImageLoader2.withContext(getContext()).setUrl(statisticsItem.path).centerCrop().noTransform().into(avatarView);
        //处理不同样式的显示
        switch (statisticsItem.type) {
            case "\u6444\u50cf\u5bb6\u7edf\u8ba1"://摄像
            case "\u6444\u50cf\u7edf\u8ba1"://摄像
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "cameraman";
                pageTitle = ResourceUtil.getStringValue(R.string.Sample) + ResourceUtil.getStringValue(R.string.Cameraman);
                break;
            case "\u6444\u5f71\u5bb6\u7edf\u8ba1"://摄影
            case "\u6444\u5f71\u7edf\u8ba1"://摄影
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "photographer";
                pageTitle = ResourceUtil.getStringValue(R.string.Sample) + ResourceUtil.getStringValue(R.string.Photography);
                break;
            default:
                break;
        }
        titleView.setText(pageTitle);
    }

    @Override
    public void initStatusBar(Bundle bundle) {
        setContentView(R.layout.activity_statistics_photography);
        // statisticsItem is assigned only here, and bindViews and both requests read it.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(EXTRA_STATISTICS_DATA);
        DeviceTracker.trackEvent(getPageContext(), "activity_statistics_single", null);
    }

    /**
     * 隐藏标题栏
     */
    private void hideTitleBar() {
        // statusBarDarkFont(false) gives light status bar icons. The null check skips the change
        // when no status bar helper exists.
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    /**
     * 显示标题栏
     */
    private void showTitleBar() {
        if (statusBar != null) {
            // statusBarDarkFont(true) gives dark status bar icons, used when the top bar is mostly
            // or fully opaque.
            statusBar.statusBarDarkFont(true).init();
        }
    }
}
