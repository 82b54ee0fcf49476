/*
 * Shows statistics for one staff member of a chosen role as a two-column grid list. launch passes
 * a StatisticsItem in the intent, and initContent reads it back. bindViews maps the item's type to
 * a detail endpoint, a chart endpoint, a type parameter and a page title. loadData sends the
 * detail request. Both responses arrive in onNetworkError, matched by request tag: the detail
 * result is stored in detailBean and expanded into list items by bindDetailData. Tapping a chart
 * period calls requestChartData, and the chart result is copied into the matching ChartItem inside
 * detailBean.
 */
package com.peltebex.halozhuge.statistics;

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

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.image2.ImageLoader2;
import app.binder.ListEmptyBinder;
import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.GradeItemViewBinder;
import app.statistics.adapter.GradeRewardAdapter;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import app.statistics.adapter.TypeTitleBinder;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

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

/**
 * 单人统计页
 */
public class StatisticsPhotographyActivity extends HaloBaseRecyclerActivity {
    public FrameLayout topTitleLayout;
    public TextView titleView;
    public ImageView backButton;
    /**
     * Kept from onAdapterReady so bindDetailData can switch the label-value binder into its
     * min-sec mode on pages that have a grade card.
     */
    public StatisticsLabelValueAdapter2 overallAdapter;
    public View statusBarView;
    public View backgroundView;
    public ImageView shareButton;
    public static final String EXTRA_STATISTICS_DATA = "statistics_data";
    public StatisticsItem statisticsItem;
    /**
     * Tag given to the detail request; onNetworkError switches on it to route the response.
     */
    public static final String REQUEST_STATISTICS_DETAIL = "REQUEST_PLANNER_STATISTICS_DETAIL";
    /**
     * Tag given to the chart request; also used as a case label in onNetworkError.
     */
    public static final String REQUEST_CHART_DATA = "REQUEST_PLANNER_CHART_DATA";
    /**
     * Chosen from statisticsItem.type in bindViews; it stays null when the type matches no case.
     */
    public String detailUrl;
    /**
     * Left null for the project manager type, so requestChartData returns early and chart period
     * taps send nothing.
     */
    public String chartUrl;
    /**
     * Sent as the "type" parameter of the detail request. Planner and housekeeper use an empty
     * string; grade.type is then derived from the title instead.
     */
    public String planType;
    public String planTitle;
    /**
     * Status bar height plus 44dp. It sizes the top background, the height of the spacer item, and
     * the divisor for the title fade.
     */
    public int barHeight = 0;
    public GridLayoutManager gridLayoutManager;
    /**
     * Latest successful detail response. The chart handler searches its charts list, so chart
     * results depend on this being set first.
     */
    public StatisticsLabelValueBean detailBean;
    public DatePointBean datePointBean;
    /**
     * Grade card taken from the detail response; it is only set when the response contains one.
     */
    public GradeItem grade;
    public CircleImageView avatarView;
    public View topView;

    /**
     * Opens the page through a login check. The item is read back with getSerializableExtra under
     * EXTRA_STATISTICS_DATA.
     */
    public static void launch(Context context, StatisticsItem statisticsItem) {
        Intent intent = new Intent(context, StatisticsPhotographyActivity.class);
        intent.putExtra(EXTRA_STATISTICS_DATA, statisticsItem);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row, so that label-value cells can sit in pairs.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A StatisticsLabelValueItem takes one span, and every other item takes both. For
                // example, four overall items fill two rows of two, while a chart always fills a
                // whole row.
                Object item = items.get(position);
                if (item instanceof StatisticsLabelValueItem) {
                    return 1;
                }
                return 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onNetworkError(String url, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorType, error, baseHaloBean);
        // Both requests report here, and the case labels match the tags set in requestChartData
        // and requestStatisticsDetail. An iRet of "1" takes the data path; any other value shows
        // baseHaloBean.info.
        switch (url) {
            case REQUEST_STATISTICS_DETAIL:
                if ("1".equals(baseHaloBean.iRet)) {
                    // The cast matches the bean class that requestStatisticsDetail sets on its
                    // builder.
                    detailBean = (StatisticsLabelValueBean) baseHaloBean;
                    bindDetailData();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // A failed detail load has no content to show, so the empty layout replaces
                    // the loading state.
                    showEmptyLayout();
                }
                break;
            case REQUEST_CHART_DATA:
                // Closes the dialog that requestChartData opened, on both success and failure.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    datePointBean = (DatePointBean) baseHaloBean;
                    // Finds the chart whose title equals the response title. Only the first match
                    // is updated; if none match, the list is left as it was.
                    for (ChartItem chartItem : detailBean.data.charts) {
                        if (chartItem.title.equals(datePointBean.data.title)) {
                            copyChartList(chartItem);
                            notifyAdapter();
                            break;
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // Turns off the base placeholder; bindViews sizes the layout's own view_status_bar
        // instead.
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until bindDetailData calls showContent or the error path calls
        // showEmptyLayout.
        showLoading();
        requestStatisticsDetail();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Makes the status bar view as tall as the system bar, because the base placeholder is
        // disabled.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        backgroundView = findViewById(R.id.view_bg);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        topTitleLayout = (FrameLayout) findViewById(R.id.fl_top_title);
        // Worked example: a status bar of 24px plus 44dp at density 2 gives 24 + 88 = 112px.
        barHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        backgroundView.getLayoutParams().height = (barHeight);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore are
        // empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        shareButton.setVisibility(View.GONE);
        avatarView = findViewById(R.id.iv_avatar);
        topView = findViewById(R.id.view_top);
        // Without the intent item, no endpoint, type or title is set. The avatar and title stay
        // blank.
        if (statisticsItem == null) {
            return;
        }
        ImageLoader2.withContext(getContext())
                .setUrl(statisticsItem.path)
                .centerCrop()
                .noTransform()
                .into(avatarView);
        // Each case sets the endpoints, the type and the title. The editing, retouching, wedding
        // dress and both driver cases also hide the avatar. An unmatched type leaves detailUrl,
        // chartUrl and planTitle at their previous values, which are null on first bind.
        switch (statisticsItem.type) {
            case "剪辑统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLaterUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "editing_cameraman";
                planTitle = ResourceUtil.getStringValue(R.string.Editor);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "修图统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLaterUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "truing_planner";
                planTitle = ResourceUtil.getStringValue(R.string.Draughtsman);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "摄影统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "photographer";
                planTitle = ResourceUtil.getStringValue(R.string.Photography);
                break;
            case "摄像统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "cameraman";
                planTitle = ResourceUtil.getStringValue(R.string.Cameraman);
                break;
            case "司仪统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "host";
                planTitle = ResourceUtil.getStringValue(R.string.Host);
                break;
            case "彩妆统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "dresser";
                planTitle = ResourceUtil.getStringValue(R.string.Makeup);
                break;
            case "婚纱统计":
                detailUrl = AppConfig.marketTravelWeddingDressStatisticUserUrl;
                chartUrl = AppConfig.marketTravelWeddingDressStatisticUserChartUrl;
                planType = "wedding_dress";
                planTitle = ResourceUtil.getStringValue(R.string.Dresser) + "  - " + ResourceUtil.getStringValue(R.string.Analysis);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "花艺统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLayoutUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "flower_art";
                planTitle = ResourceUtil.getStringValue(R.string.Florist);
                break;
            case "执行统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLayoutUrl;
                chartUrl = AppConfig.marketTravelStatisticChartUrl;
                planType = "perform";
                planTitle = ResourceUtil.getStringValue(R.string.Executor);
                break;
            // No chartUrl is assigned here, so chart period taps for this role are ignored by
            // requestChartData.
            case "项目经理统计":
                detailUrl = AppConfig.marketTravelServiceStatisticPmUrl;
                planType = "pm";
                planTitle = ResourceUtil.getStringValue(R.string.Project_manager);
                break;
            case "统筹统计":
                detailUrl = AppConfig.marketTravelPlannerStatisticUserUrl;
                chartUrl = AppConfig.marketTravelPlannerStatisticChartUrl;
                // An empty type. bindDetailData later sets grade.type from the title text.
                planType = "";
                planTitle = ResourceUtil.getStringValue(R.string.Planner);
                break;
            case "管家统计":
                detailUrl = AppConfig.marketTravelPlannerManagerStatisticUserUrl;
                chartUrl = AppConfig.marketTravelPlannerManagerStatisticChartUrl;
                planType = "";
                planTitle = ResourceUtil.getStringValue(R.string.Housekeeper);
                break;
            case "货车司机统计":
                detailUrl = AppConfig.marketTravelDriverStatisticOverallUrl;
                chartUrl = AppConfig.marketTravelDriverStatisticChartUrl;
                planType = "van";
                planTitle = ResourceUtil.getStringValue(R.string.Truck_driver);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "客车司机统计":
                detailUrl = AppConfig.marketTravelDriverStatisticOverallUrl;
                chartUrl = AppConfig.marketTravelDriverStatisticChartUrl;
                planType = "guest_car";
                planTitle = ResourceUtil.getStringValue(R.string.Bus_driver);
                avatarView.setVisibility(View.INVISIBLE);
                break;
        }
        titleView.setText(planTitle);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Registers one binder per item class that bindDetailData can append. Tapping the grade
        // card closes the page; tapping the grade opens EquipmentDetailActivity for this user's
        // uuid.
        adapter.register(GradeItem.RewardBean.class, new GradeRewardAdapter());
        adapter.register(GradeItem.class, new GradeItemViewBinder()
                .setCardClickListener(new Callback<GradeItem>() {
                    @Override
                    public void onResult(GradeItem gradeItem) {
                        finish();
                    }
                })
                .setGradeClickListener(new Callback<GradeItem>() {
                    @Override
                    public void onResult(GradeItem gradeItem) {
                        EquipmentDetailActivity.startWithUser(getContext(), gradeItem, statisticsItem.value);
                    }
                }));
        adapter.register(StatisticsTypeTitleItem.class, new TypeTitleBinder());
        adapter.register(BarChartItem.class, new BarChartAdapter());
        // A period tap on a line chart comes back through this callback with the chart item, whose
        // week was updated by the binder, and triggers a new chart request.
        adapter.register(ChartItem.class, new LineChartItemBinder()
                .setItemListener(new Callback<ChartItem>() {
                    @Override
                    public void onResult(ChartItem chartItem) {
                        requestChartData(chartItem);
                    }
                }));
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        // The binder instance is also kept in overallAdapter for later configuration.
        adapter.register(StatisticsLabelValueItem.class, overallAdapter = new StatisticsLabelValueAdapter2());
        adapter.register(PersonRankItem.class, new PersonRankBinder());

        // These end and empty markers are added by bindDetailData: one closes the list, the other
        // acts as a top spacer.
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The debounced listener stops rapid repeat taps from calling finish more than once.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_photography);
        // Must be read here, before bindViews, which reads statisticsItem to pick endpoints.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(EXTRA_STATISTICS_DATA);
        DeviceTracker.trackEvent(getActivityContext(), "activity_statistics_single", null);
    }

    /**
     * Replaces the chart's points in place, keeping the list object that the item holds, and
     * creates it first when it is null. It reads datePointBean, so it only runs after a chart
     * response has been stored.
     */
    private void copyChartList(ChartItem chartItem) {
        if (chartItem.list == null) {
            chartItem.list = new ArrayList<>();
        }
        chartItem.list.clear();
        chartItem.list.addAll(datePointBean.data.list);
    }

    private void requestChartData(ChartItem chartItem) {
        // Without a chart endpoint, nothing is sent and no dialog is shown, so nothing is left to
        // dismiss.
        if (TextUtils.isEmpty(chartUrl)) {
            return;
        }
        showTransparentDialog();
        // Sends the selected period in weeks, the user uuid, and the chart's own field and
        // score_type, so the server can tell which chart to refill.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("week", chartItem.week)
                .add("user_uuid", statisticsItem.value)
                .add("field", chartItem.field)
                .add("score_type", chartItem.score_type)
                .build();
        // The tag routes the response to the chart case in onNetworkError, and DatePointBean is
        // the class it is parsed into.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(chartUrl)
                .setTag(REQUEST_CHART_DATA)
                .setBeanClass(DatePointBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestStatisticsDetail() {
        // Uses planType and detailUrl exactly as bindViews left them.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("user_uuid", statisticsItem.value)
                .add("type", planType)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(detailUrl)
                .setTag(REQUEST_STATISTICS_DETAIL)
                .setBeanClass(StatisticsLabelValueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void bindDetailData() {
        showContent();
        // Clears earlier items so that a new response rebuilds the list from scratch.
        resetItems();
        // Pages with a grade show the grade card at the top and fade the title bar in as the user
        // scrolls. Pages without one get an opaque bar with a spacer beneath it.
        if (detailBean.data.grade != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll step recomputes the bar alpha from the position of the first
                    // item.
                    updateTitleAlpha();
                }
            });
            grade = detailBean.data.grade;
            // Builds a title of the form "role - name - Analysis", for example "Photography -
            // <name> - Analysis". The same text is used for the bar and the card.
            planTitle = planTitle + " - " + grade.user_name + " - " + ResourceUtil.getStringValue(R.string.Analysis);
            titleView.setText(planTitle);
            grade.title = planTitle;
            grade.uuid = statisticsItem.value;
            // The housekeeper string is checked first, so a title that contains both strings gets
            // "planner_manager".
            if (grade.title.contains(ResourceUtil.getStringValue(R.string.Housekeeper))) {
                grade.type = "planner_manager";
            } else if (grade.title.contains(ResourceUtil.getStringValue(R.string.Planner))) {
                grade.type = "planner";
            } else {
                grade.type = planType;
            }
            // Puts a zero rule in front of a non-empty rule list. For example, rules for 5→100 and
            // 10→300 become 0→0, 5→100, 10→300. This changes the response bean's own list.
            if (grade.reward != null) {
                if (!CollectionUtils.isEmpty(grade.reward.rule)) {
                    GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                    ruleItem.num = "0";
                    ruleItem.amount = "0";
                    grade.reward.rule.add(0, ruleItem);
                }
            }
            if (grade.color_reward != null) {
                if (!CollectionUtils.isEmpty(grade.color_reward.rule)) {
                    GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                    ruleItem.num = "0";
                    ruleItem.amount = "0";
                    grade.color_reward.rule.add(0, ruleItem);
                }
            }
            appendItem(grade);

            // The overview heading is built in Chinese or English, depending on the locale.
            if (LocaleUtil.isChineseLocale()) {
                appendItem(new StatisticsTypeTitleItem(grade.user_name + "的订单信息总览"));
            } else {
                appendItem(new StatisticsTypeTitleItem("Overview of " + grade.user_name + "'s order information"));
            }
            overallAdapter.setMinSecMode("1");
        } else {
            // With no grade card there is nothing to scroll under, so the title is made fully
            // visible at once.
            topTitleLayout.setAlpha(1.0f);
            // A white spacer as tall as barHeight, so that the first real item starts below the
            // overlaid title bar.
            appendItem(new ListEmptyItem("#ffffff", barHeight));
            // The title block is shown only when the response has tags.
            if (!CollectionUtils.isEmpty(detailBean.data.tags)) {
                appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle, detailBean.data.tags));
            }
        }
        // The page-level reward is shown only when it has rules, and it gets the same leading zero
        // rule as the grade rewards.
        if (detailBean.data.reward != null) {
            if (!CollectionUtils.isEmpty(detailBean.data.reward.rule)) {
                GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                ruleItem.num = "0";
                ruleItem.amount = "0";
                detailBean.data.reward.rule.add(0, ruleItem);
                appendItem(detailBean.data.reward);
            }
        }
        // Even indexes are the left cells and odd indexes the right cells, matching the one-span
        // lookup. has_line is false only for the last row. For size 5, i = 4 gives 5 - 4 = 1 ≤ 2,
        // so no line. For size 4, i = 2 and i = 3 give 4 - 2 = 2, so neither item in the last row
        // has a line.
        if (!CollectionUtils.isEmpty(detailBean.data.overall)) {
            for (int i = 0; i < detailBean.data.overall.size(); i++) {
                StatisticsLabelValueItem statisticsLabelValueItem = detailBean.data.overall.get(i);
                if (i % 2 == 0) {
                    statisticsLabelValueItem.is_left = true;
                } else {
                    statisticsLabelValueItem.is_left = false;
                }
                if (detailBean.data.overall.size() - (i / 2) * 2 <= 2) {
                    statisticsLabelValueItem.has_line = false;
                } else {
                    statisticsLabelValueItem.has_line = true;
                }
            }
            appendItems(detailBean.data.overall);
        }
        if (!CollectionUtils.isEmpty(detailBean.data.histogram)) {
            appendItems(detailBean.data.histogram);
        }
        // Only charts that already have points are shown. Each chart gets five period choices of
        // 2, 4, 8, 12 and 24 weeks. The first is selected, and its "2" becomes the week that
        // requestChartData sends.
        if (!CollectionUtils.isEmpty(detailBean.data.charts)) {
            for (ChartItem chartItem : detailBean.data.charts) {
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
        // Within each entry, the first sub-item is marked selected before the entries are
        // appended.
        if (!CollectionUtils.isEmpty(detailBean.data.list)) {
            for (int i = 0; i < detailBean.data.list.size(); i++) {
                if (!CollectionUtils.isEmpty(detailBean.data.list.get(i).list)) {
                    detailBean.data.list.get(i).list.get(0).is_selected = true;
                }
            }
            appendItems(detailBean.data.list);
        }
        // The end marker goes last, and a single notify then redraws the whole rebuilt list.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

    private void updateTitleAlpha() {
        // Only updates the alpha while item 0 is on screen. Once it scrolls off, the last alpha
        // set here remains.
        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
            // Alpha is the scrolled distance of item 0 divided by barHeight. For example, a top of
            // -56 with a barHeight of 112 gives an alpha of 0.5.
            float alpha = Math.abs(gridLayoutManager.findViewByPosition(0).getTop()) * 1.0f / barHeight;
            Logger.log("onScroll", " barHeight " + barHeight + " alpha " + alpha);
            topTitleLayout.setAlpha(alpha);
        }
    }
}
