/*
 * Shows one person's statistics detail page as a two-column grid list, built from the
 * StatisticsItem passed in the launch intent. bindViews maps the item's type string to a detail
 * URL, a chart URL, a userType and a title. loadData then asks for the detail, and the reply comes
 * back through onNetworkError under DETAIL_REQUEST_TAG. If the reply holds a grade, showData
 * builds a grade card page; otherwise it builds rows of tags, overview values, rewards,
 * histograms, charts and lists. Picking a chart period sends a chart request whose reply refills
 * the matching chart in place, and picking a date on the overview title row swaps the overview
 * rows through showOverallList.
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

import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.GradeItemViewBinder;
import app.statistics.adapter.GradeRewardAdapter;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import app.statistics.adapter.TypeTitleBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.binder.ListEmptyBinder;
import app.image2.ImageLoader2;
import library.util.Callback;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import log.Logger;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;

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
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计详情
 */
public class StatisticsPhotographyActivityV2 extends HaloBaseRecyclerActivity {
    /**
     * Read from the intent in initLayout. Its value is sent as user_uuid, its type picks URLs and
     * request params, and its title and subtitle label the title rows.
     */
    public StatisticsItem statisticsItem;
    public static final String EXTRA_STATISTICS_DATA = "statistics_data";
    public ImageView backView, shareView;
    public TextView titleView;
    public View backgroundView;
    public FrameLayout titleLayout;
    public CircleImageView avatarView;
    public View topView;
    public View statusBarView;
    /**
     * Status bar height plus the dp_44 dimension, set in bindViews. It is the scroll distance over
     * which the title bar fades in, and the height of the top spacer row.
     */
    public int barHeight = 0;
    /**
     * Kept so updateTitleAlpha can read the scroll position of the first row.
     */
    public GridLayoutManager gridLayoutManager;

    /**
     * Used only on grade pages, from the scroll listener that showData adds. The bar's opacity
     * follows how far row 0 has moved up, e.g. top -66 with barHeight 132 gives alpha 0.5. Once
     * row 0 is no longer the first visible row, the alpha is left at its last value.
     */
    private void updateTitleAlpha() {
        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
            View firstView = gridLayoutManager.findViewByPosition(0);
            int scrollY = Math.abs(firstView.getTop());
            float alpha = scrollY * 1.0f / barHeight;
            Logger.log("onScroll", " barHeight " + barHeight + " alpha " + alpha);
            titleLayout.setAlpha(alpha);
        }
    }

    /**
     * Picker options for the overview title row, one per overall_info entry title. Rebuilt in
     * showData when no date is passed in.
     */
    public List<CommonData> commonDataList = new ArrayList<>();
    public StatisticsTitleBinder titleBinder;
    /**
     * Set only when the detail reply carries a grade. It is then rendered as the grade card at the
     * top.
     */
    public GradeItem gradeItem;

    /**
     * The last successful detail reply. Chart replies and picker choices read its charts and
     * overall_info lists.
     */
    public StatisticsLabelValueBean statisticsBean;
    /**
     * The last successful chart reply. Its points are copied into the chart whose title matches.
     */
    public DatePointBean datePointBean;
    /**
     * Built in bindViews from the type. showData appends the user name and the analysis label to
     * it on grade pages.
     */
    public String titleText;
    public String detailUrl;
    public String chartUrl;
    /**
     * Sent as the detail request's type param and used as the grade type fallback. It is not
     * assigned for the reply and BD types, nor for unknown types.
     */
    public String userType;
    public StatisticsLabelValueAdapter2 labelValueBinder;
    /**
     * Overview rows now in the list, kept so showOverallList can remove them before inserting the
     * rows for another date.
     */
    public List<StatisticsLabelValueItem> overallItems;


    /**
     * Passes the item as a serializable extra. The launch goes through ActivityNavigator's
     * login-checked start.
     */
    public static void start(Context context, StatisticsItem item) {
        Intent intent = new Intent(context, StatisticsPhotographyActivityV2.class);
        intent.putExtra(EXTRA_STATISTICS_DATA, item);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Two spans per row: label-value cells take one span, so they pair up left and right. Every
     * other row type takes both spans and fills the width.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the base class's items list by position, so it stays correct as rows are
                // inserted or removed.
                return items.get(position) instanceof StatisticsLabelValueItem ? 1 : 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Both successful and failed replies arrive here, so each branch first checks iRet for "1".
     * The base handling runs before the per-tag handling.
     */
    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean bean) {
        super.onNetworkError(tag, type, error, bean);
        switch (tag) {
            case DETAIL_REQUEST_TAG:
                // A successful detail passes null for both arguments, so showData builds the
                // overview from the first overall_info entry.
                if ("1".equals(bean.iRet)) {
                    statisticsBean = (StatisticsLabelValueBean) bean;
                    showData(null, null);
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
            // The reply to requestChartData, which showed the transparent dialog.
            case CHART_REQUEST_TAG:
                // Dismissed before the iRet check, so the dialog also closes on failure.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    datePointBean = (DatePointBean) bean;
                    for (ChartItem item : statisticsBean.data.charts) {
                        Logger.log("--", item.title);
                        Logger.log("--", datePointBean.data.title);
                        // The chart to refill is found by title, and only the first chart with
                        // that title is updated. If no title matches, nothing changes.
                        if (!item.title.equals(datePointBean.data.title)) {
                            continue;
                        }
                        fillChartDatePoints(item);
                        notifyAdapter();
                        break;
                    }
                } else {
                    // A failed chart load keeps the loaded page and only shows the server info.
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Clears and refills the chart's existing list rather than replacing it. The list row already
     * in the adapter therefore sees the new points. A chart with no list gets a new empty one
     * first.
     */
    private void fillChartDatePoints(ChartItem item) {
        if (item.list == null) {
            item.list = new ArrayList<>();
        }
        item.list.clear();
        item.list.addAll(datePointBean.data.list);
    }

    /**
     * Tags chart requests so their replies are routed to the chart branch in onNetworkError.
     */
    public static final String CHART_REQUEST_TAG = "REQUEST_PLANNER_CHART_DATA";

    /**
     * Sends the chart's field, score_type and picked period for the current user. The params
     * depend on the statistics type.
     */
    private void requestChartData(ChartItem item) {
        // With no chart URL, as for the project manager type, picking a period sends nothing and
        // shows no dialog.
        if (TextUtils.isEmpty(chartUrl)) {
            return;
        }
        showTransparentDialog();
        // Params every type shares. The type-specific params are added after them.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("user_uuid", statisticsItem.value)
                .add("field", item.field).add("score_type", item.score_type).build();
        if (TextUtils.equals("统筹回复统计", statisticsItem.type)) {
            entity.add("title", item.datetime_title);
            // For the reply type, value "3" (past three months) is sent as week 0 and month 3. The
            // other values go out as weeks with month 0, e.g. "2" gives week 2 and month 0.
            if (TextUtils.equals("3", item.week)) {
                entity.add("week", "0");
                entity.add("month", "3");
            } else {
                entity.add("week", item.week);
                entity.add("month", "0");
            }
        } else if (TextUtils.equals("BD统计", statisticsItem.type)) {
            entity.add("title", item.datetime_title);
            entity.add("month", item.week);
        } else {
            entity.add("week", item.week);
        }
        // Method 2001 is also used for the detail request. DatePointBean is the class the reply is
        // read into.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(StatisticsPhotographyActivityV2.this).setMethod(2001).setUrl(chartUrl)
                .setTag(CHART_REQUEST_TAG).setResultClass(DatePointBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * Tags detail requests so their replies take the detail branch in onNetworkError.
     */
    public static final String DETAIL_REQUEST_TAG = "REQUEST_PLANNER_STATISTICS_DETAIL";

    /**
     * Uses detailUrl and userType, so bindViews must have run first.
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("user_uuid", statisticsItem.value)
                .add("type", userType).build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(StatisticsPhotographyActivityV2.this).setMethod(2001).setUrl(detailUrl)
                .setTag(DETAIL_REQUEST_TAG).setResultClass(StatisticsLabelValueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * The page is built only once the detail reply arrives. Until then the loading view is shown.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    /**
     * Finds views, sizes the top bar, then picks URLs and the title from the item's type.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the placeholder to the real status bar height, since shouldAddStatusBarPlaceholder
        // returns false.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        backgroundView = findViewById(R.id.view_bg);
        shareView = findViewById(R.id.iv_share);
        titleLayout = (FrameLayout) findViewById(R.id.fl_top_title);
        // For example, a 24px status bar plus a 44dp dimension of 132px gives 156px.
        barHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        backgroundView.getLayoutParams().height = barHeight;
        // Pull-to-refresh and load-more are off, which is why onRefresh and onLoadMore have empty
        // bodies.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        shareView.setVisibility(View.GONE);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        topView = findViewById(R.id.view_top);
        // Without an item there is no type to switch on. The URLs and title stay unset and no
        // avatar is loaded.
        if (statisticsItem == null) {
            return;
        }
        ImageLoader2.withContext(getContext()).setUrl(statisticsItem.path)
                .centerCrop().noTransform().into(avatarView);
        // Each case sets the URLs that requestDetail and requestChartData use. The project manager
        // case sets no chart URL.
        switch (statisticsItem.type) {
            case "统筹统计":
                detailUrl = AppConfig.marketTravelPlannerStatisticUserUrl;
                chartUrl = AppConfig.marketTravelPlannerStatisticChartUrl;
                userType = "";
                titleText = ResourceUtil.getStringValue(R.string.Planner);
                break;
            case "执行统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLayoutUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "perform";
                titleText = ResourceUtil.getStringValue(R.string.Executor);
                break;
            case "花艺统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLayoutUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "flower_art";
                titleText = ResourceUtil.getStringValue(R.string.Florist);
                break;
            case "项目经理统计":
                detailUrl = AppConfig.marketTravelServiceStatisticPmUrl;
                userType = "pm";
                titleText = ResourceUtil.getStringValue(R.string.Project_manager);
                break;
            case "摄影统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "photographer";
                titleText = ResourceUtil.getStringValue(R.string.Photography);
                break;
            case "摄像统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "cameraman";
                titleText = ResourceUtil.getStringValue(R.string.Cameraman);
                break;
            case "彩妆统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "dresser";
                titleText = ResourceUtil.getStringValue(R.string.Makeup);
                break;
            case "剪辑统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLaterUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "editing_cameraman";
                titleText = ResourceUtil.getStringValue(R.string.Editor);
                // Invisible rather than gone, so the avatar's space in the layout is kept.
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "修图统计":
                detailUrl = AppConfig.marketTravelServiceStatisticLaterUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "truing_planner";
                titleText = ResourceUtil.getStringValue(R.string.Draughtsman);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "司仪统计":
                detailUrl = AppConfig.marketTravelServiceStatisticCraftsmanUrl;
                chartUrl = AppConfig.marketTravelServiceStatisticChartUrl;
                userType = "host";
                titleText = ResourceUtil.getStringValue(R.string.Host);
                break;
            case "婚纱统计":
                detailUrl = AppConfig.marketTravelWeddingDressStatisticUserUrl;
                chartUrl = AppConfig.marketTravelWeddingDressStatisticUserChartUrl;
                userType = "wedding_dress";
                titleText = ResourceUtil.getStringValue(R.string.Dresser) + "  - " + ResourceUtil.getStringValue(R.string.Analysis);
                avatarView.setVisibility(View.INVISIBLE);
                break;
            case "管家统计":
                detailUrl = AppConfig.marketTravelPlannerManagerStatisticUserUrl;
                chartUrl = AppConfig.marketTravelPlannerManagerStatisticChartUrl;
                userType = "";
                titleText = ResourceUtil.getStringValue(R.string.Housekeeper);
                break;
            case "统筹回复统计":
                detailUrl = AppConfig.marketWeworkPlannerStatisticUserUrl;
                chartUrl = AppConfig.marketWeworkPlannerStatisticUserChartUrl;
                // The reply and BD types build their titles from the item's own title and leave
                // userType unset.
                titleText = statisticsItem.title + "  - " + ResourceUtil.getStringValue(R.string.Analysis);
                break;
            case "BD统计":
                detailUrl = AppConfig.marketBdStatisticUserUrl;
                chartUrl = AppConfig.marketBdStatisticUserChartUrl;
                titleText = statisticsItem.title + "  - " + ResourceUtil.getStringValue(R.string.Analysis);
                break;
            // An unknown type leaves every URL and the title unset, so setText below receives
            // null.
            default:
                break;
        }
        titleView.setText(titleText);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * Registers one binder per row type that showData and showOverallList can add.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(GradeItem.RewardBean.class, new GradeRewardAdapter());
        // Tapping the grade card closes the page.
        adapter.register(GradeItem.class, new GradeItemViewBinder().setCardClickListener(new Callback<GradeItem>() {
            @Override
            public void onResult(GradeItem grade) {
                finish();
            }
        }).setGradeClickListener(new Callback<GradeItem>() {
            @Override
            public void onResult(GradeItem grade) {
                // Opens the grade detail for this page's user, passing statisticsItem.value as the
                // user id.
                EquipmentDetailActivity.startWithUser(getContext(), grade, statisticsItem.value);
            }
        }));
        adapter.register(StatisticsTypeTitleItem.class, new TypeTitleBinder());
        adapter.register(BarChartItem.class, new BarChartAdapter());

        // A period tap stores the option's title on the chart and then requests new points for it.
        // The reply updates the chart through onNetworkError.
        adapter.register(ChartItem.class, new LineChartItemBinder().setDatetimeListener(new LineChartItemBinder.DatetimeSelectListener() {
            @Override
            public void onDatetimeSelected(ChartItem chartItem, ChartDatetimeItem datetimeItem) {
                chartItem.datetime_title = datetimeItem.title;
                requestChartData(chartItem);
            }
        }));

        // Kept in titleBinder so showData can switch on the date display of the title row.
        adapter.register(StatisticsTitleItem.class, titleBinder = new StatisticsTitleBinder().setListener(new Callback<StatisticsTitleItem>() {
            @Override
            public void onResult(StatisticsTitleItem titleItem) {
                // Preselects the picker at the row's current date. If that date is not among the
                // options, it starts at index 0.
                int index = 0;
                for (CommonData commonData : commonDataList) {
                    if (commonData.getName().equals(titleItem.date)) {
                        index = commonDataList.indexOf(commonData);
                        break;
                    }
                }
                // The picker options are the overall_info titles gathered in showData.
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", commonDataList, index, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        titleItem.date = commonDataList.get(options1).getName();
                        // Every overall_info entry whose title equals the chosen date is shown. If
                        // several entries match, the last one stays, since each call removes the
                        // rows added before it.
                        for (int i = 0; i < statisticsBean.data.overall_info.list.size(); i++) {
                            if (!TextUtils.equals(titleItem.date, statisticsBean.data.overall_info.list.get(i).title)) {
                                continue;
                            }
                            showOverallList(titleItem.date, statisticsBean.data.overall_info.list.get(i).overall);
                        }
                    }
                }, null);
            }
        }));
        // Kept in a field so showData can call setMinSecMode on it for grade pages.
        labelValueBinder = new StatisticsLabelValueAdapter2();
        adapter.register(StatisticsLabelValueItem.class, labelValueBinder);
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    /**
     * Puts the chosen date's rows in place of the shown ones, right after the title row whose date
     * the picker set to title. The rest of the page, such as the charts' picked periods, is kept.
     */
    public final void showOverallList(String title, List<StatisticsLabelValueItem> list) {
        // The old rows are passed as a copy. overallItems is reassigned just below.
        if (overallItems != null) {
            removeItems(new ArrayList<Object>(overallItems));
        }
        // A null list becomes an empty one, which removes the old rows and inserts nothing.
        overallItems = list == null ? new ArrayList<StatisticsLabelValueItem>() : list;
        for (int i = 0; i < overallItems.size(); i++) {
            // Same two-column layout as showData: even indexes left, no divider in the last row.
            overallItems.get(i).is_left = i % 2 == 0;
            // The last row has no divider, e.g. with 5 rows: 5-0 and 5-2 exceed 2, but 5-4 is 1,
            // so only index 4 lacks a line.
            overallItems.get(i).has_line = overallItems.size() - i / 2 * 2 > 2;
        }
        // Rows are inserted after the first title row whose date equals title. With no such row
        // nothing is inserted, yet overallItems still points at the new list.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof StatisticsTitleItem && TextUtils.equals(title, ((StatisticsTitleItem) items.get(i)).date)) {
                insertItems(i + 1, overallItems);
                break;
            }
        }
        notifyAdapter();
    }

    /**
     * A non-null date makes the reply type use the given list, which must then be non-null. A null
     * date takes the first overall_info entry instead.
     */
    public final void showData(String date, List<StatisticsLabelValueItem> list) {
        showContentView();
        // Clears the rows, since the whole page is rebuilt from statisticsBean.
        resetItems();
        // A grade in the reply gives the grade card page. Without one, the page lists the other
        // data sections.
        if (statisticsBean.data.grade != null) {
            // A listener is added on each call of this branch. It fades the title bar in as the
            // grade card scrolls up.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateTitleAlpha();
                }
            });
            this.gradeItem = statisticsBean.data.grade;
            // For example "Title - Name - Analysis". The same text is shown in the bar and stored
            // on the grade card.
            titleText = titleText + " - " + gradeItem.user_name + " - " + ResourceUtil.getStringValue(R.string.Analysis);
            titleView.setText(titleText);
            gradeItem.title = titleText;
            this.gradeItem.uuid = statisticsItem.value;
            // The housekeeper label is checked first, so a title holding both labels gets
            // "planner_manager". A title with neither falls back to userType.
            if (gradeItem.title.contains(ResourceUtil.getStringValue(R.string.Housekeeper))) {
                gradeItem.type = "planner_manager";
            } else if (gradeItem.title.contains(ResourceUtil.getStringValue(R.string.Planner))) {
                gradeItem.type = "planner";
            } else {
                gradeItem.type = userType;
            }
            // Puts a zero row (num and amount "0") at the front of non-empty rule lists, e.g. [10,
            // 20] becomes [0, 10, 20]. It is added to the reply's own list, once per call.
            if (gradeItem.reward != null && !CollectionUtils.isEmpty(gradeItem.reward.rule)) {
                GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                ruleItem.num = "0";
                ruleItem.amount = "0";
                gradeItem.reward.rule.add(0, ruleItem);
            }
            if (gradeItem.color_reward != null && !CollectionUtils.isEmpty(gradeItem.color_reward.rule)) {
                GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                ruleItem.num = "0";
                ruleItem.amount = "0";
                gradeItem.color_reward.rule.add(0, ruleItem);
            }
            // The grade page holds only the grade card and an overview heading. The other data
            // sections are not added.
            appendItem(gradeItem);
            if (LocaleUtil.isChineseLocale()) {
                appendItem(new StatisticsTypeTitleItem(gradeItem.user_name + "的订单信息总览"));

            } else {
                appendItem(new StatisticsTypeTitleItem("Overview of " + gradeItem.user_name + "'s order information"));

            }
            // The grade page passes "1" to setMinSecMode on the label-value binder.
            labelValueBinder.setMinSecMode("1");
        } else {
            // No scroll listener fades the title bar on this page, so it is fully shown from the
            // start.
            titleLayout.setAlpha(1);
            // A white row barHeight tall, so the content begins below the top bar area.
            appendItem(new ListEmptyItem("" +
                    "#ffffff", barHeight));
            if (!CollectionUtils.isEmpty(statisticsBean.data.tags)) {
                appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle, statisticsBean.data.tags));
            }
            // Only the reply type shows the overall_info block, and only when the reply has one.
            if (TextUtils.equals("统筹回复统计", statisticsItem.type) && statisticsBean.data.overall_info != null) {
                // With a date, the given list is laid out and shown under a title row carrying
                // that date.
                if (!TextUtils.isEmpty(date)) {
                    appendItem(new StatisticsTitleItem(statisticsBean.data.overall_info.title, statisticsItem.subtitle, date));
                    titleBinder.setShowDate("1");
                    // Same column and divider rules as in showOverallList.
                    for (int i = 0; i < list.size(); i++) {
                        final StatisticsLabelValueItem valueItem = list.get(i);
                        if (i % 2 == 0) {
                            valueItem.is_left = true;
                        } else {
                            valueItem.is_left = false;
                        }
                        if (list.size() - i / 2 * 2 <= 2) {
                            valueItem.has_line = false;
                        } else {
                            valueItem.has_line = true;
                        }
                    }
                    appendItems(list);
                } else {
                    // Without a date, the first overall_info entry is shown, and every entry title
                    // becomes a picker option.
                    if (!CollectionUtils.isEmpty(statisticsBean.data.overall_info.list)) {
                        commonDataList.clear();
                        for (int i = 0; i < statisticsBean.data.overall_info.list.size(); i++) {
                            // Each option uses its index as the id and the entry title as both of
                            // its strings, so the picker result maps straight back to an entry.
                            commonDataList.add(new CommonData(i, statisticsBean.data.overall_info.list.get(i).title, statisticsBean.data.overall_info.list.get(i).title));
                        }
                        appendItem(new StatisticsTitleItem(statisticsBean.data.overall_info.title, statisticsItem.subtitle, statisticsBean.data.overall_info.list.get(0).title));
                        titleBinder.setShowDate("1");
                        for (int i = 0; i < statisticsBean.data.overall_info.list.get(0).overall.size(); i++) {
                            final StatisticsLabelValueItem valueItem = statisticsBean.data.overall_info.list.get(0).overall.get(i);
                            if (i % 2 == 0) {
                                valueItem.is_left = true;
                            } else {
                                valueItem.is_left = false;
                            }
                            if (statisticsBean.data.overall_info.list.get(0).overall.size() - i / 2 * 2 <= 2) {
                                valueItem.has_line = false;
                            } else {
                                valueItem.has_line = true;
                            }
                        }
                        // Remembered so that a later picker choice can remove these rows.
                        overallItems = statisticsBean.data.overall_info.list.get(0).overall;
                        appendItems(overallItems);
                    }
                }
            }
            // Same zero-row prepend as the grade rewards, then the reward block is added as one
            // row.
            if (statisticsBean.data.reward != null && !CollectionUtils.isEmpty(statisticsBean.data.reward.rule)) {
                GradeItem.RuleItem ruleItem = new GradeItem.RuleItem();
                ruleItem.num = "0";
                ruleItem.amount = "0";
                statisticsBean.data.reward.rule.add(0, ruleItem);
                appendItem(statisticsBean.data.reward);
            }
            // Laid out in two columns, with the same even-index and last-row rules as the overview
            // rows.
            if (!CollectionUtils.isEmpty(statisticsBean.data.overall)) {
                // 处理样式
                for (int i = 0; i < statisticsBean.data.overall.size(); i++) {
                    final StatisticsLabelValueItem valueItem = statisticsBean.data.overall.get(i);
                    if (i % 2 == 0) {
                        valueItem.is_left = true;
                    } else {
                        valueItem.is_left = false;
                    }
                    if (statisticsBean.data.overall.size() - i / 2 * 2 <= 2) {
                        valueItem.has_line = false;
                    } else {
                        valueItem.has_line = true;
                    }
                }
                appendItems(statisticsBean.data.overall);
            }
            if (!CollectionUtils.isEmpty(statisticsBean.data.histogram)) {
                appendItems(statisticsBean.data.histogram);
            }
            // Charts with no points are skipped. Every other chart gets period options that depend
            // on the type.
            if (!CollectionUtils.isEmpty(statisticsBean.data.charts)) {
                for (ChartItem chart : statisticsBean.data.charts) {
                    // A chart left out here gets no options, and its row is not added.
                    if (CollectionUtils.isEmpty(chart.list)) {
                        continue;
                    }
                    chart.list_datetime = new ArrayList<>();
                    // The option values are what requestChartData later turns into week and month
                    // params.
                    if (TextUtils.equals("统筹回复统计", statisticsItem.type)) {
                        chart.list_datetime.add(new ChartDatetimeItem("过去7天", "1", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem("过去14天", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem("过去三月", "3", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    } else if (TextUtils.equals("BD统计", statisticsItem.type)) {
                        chart.list_datetime.add(new ChartDatetimeItem("过去三月", "3", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem("过去半年", "6", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem("过去一年", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    } else {
                        chart.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last)+"2"+ResourceUtil.getStringValue(R.string.Weeks), "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last)+"4"+ResourceUtil.getStringValue(R.string.Weeks), "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last)+"8"+ResourceUtil.getStringValue(R.string.Weeks), "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last)+"12"+ResourceUtil.getStringValue(R.string.Weeks), "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        chart.list_datetime.add(new ChartDatetimeItem(ResourceUtil.getStringValue(R.string.Last)+"24"+ResourceUtil.getStringValue(R.string.Weeks), "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                    }
                    // The first option starts selected, and its value is the chart's week. So the
                    // default is "1" for the reply type, "3" for BD, and "2" for the rest.
                    chart.list_datetime.get(0).is_selected = true;
                    chart.week = chart.list_datetime.get(0).value;
                    appendItem(chart);
                }
            }
            // In each group, the first sub-entry starts selected when there is one.
            if (!CollectionUtils.isEmpty(statisticsBean.data.list)) {
                for (int i = 0; i < statisticsBean.data.list.size(); i++) {
                    if (!CollectionUtils.isEmpty(statisticsBean.data.list.get(i).list)) {
                        statisticsBean.data.list.get(i).list.get(0).is_selected = true;
                    }
                }
                appendItems(statisticsBean.data.list);
            }
            // The end marker closes the list, since load-more is off.
            appendItem(new ListEndItem());
        }
        notifyAdapter();
    }

    /**
     * The back button closes the page, with repeated taps debounced.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the layout and reads the item before bindViews, which needs it.
     */
    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_statistics_photography);
        // If the extra is missing, statisticsItem stays null and bindViews returns early.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(EXTRA_STATISTICS_DATA);
        DeviceTracker.trackEvent(getHostActivity(), "activity_statistics_single", null);
    }
}
