/*
 * Covers the statistics pages, each opened through a tile or card built by ScreenTestSupport,
 * against endpoints answered with canned JSON. Each test first checks which query values reach the
 * endpoint. It then drives filters, pickers, pulls and row taps, and reads both the new requests
 * and the views. Several tests swap an endpoint's answer partway through, so the next reload
 * returns empty or refused data and the empty-state page must replace the old rows. Pages opened
 * from another page are built from the intent it started. PERFORMANCE, tile and root are shared
 * across tests.
 */
package com.peltebex.halozhuge.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.statistics.bean.GradeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;

/** The statistics pages, each opened from its tile in a section of the data tab (StatisticsTitleBinder). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {
    /**
     * A new backend for each test, started and stopped around every test, so answers registered in
     * one test never answer another.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /** The tile of this section, bound by StatisticsTitleBinder and tapped as the data tab does. */
    private static ScreenTestSupport.Starter tile(String section, String title, String value, String type) {
        // The title is passed a second time with a suffix as the tile's subtitle. The value is
        // what pages forward as their query, for example "photographer" arriving as
        // type=photographer.
        return ScreenTestSupport.statisticsTile(section, title, title + "分析", value, type);
    }

    private static View root(android.app.Activity activity) {
        // Searching from the decor view finds text anywhere in the window, including views outside
        // the list being checked.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void roleOverviewRanksThePeopleAndSwitchesRanking() throws Exception {
        // One ranking with two periods. The second period's rows are only in this same answer, so
        // switching periods later needs no new answer.
        backend.answer("/market/travel/service/statistic/overall", "{\"list\":[{\"title\":\"接单排行\",\"list\":["
                + "{\"title\":\"本月\",\"field\":[\"排名\",\"姓名\",\"单数\"],\"list\":[{\"name\":\"李四\",\"num\":\"12\"},{\"name\":\"王五\",\"num\":\"9\"}]},"
                + "{\"title\":\"本年\",\"field\":[\"排名\",\"姓名\",\"单数\"],\"list\":[{\"name\":\"赵六\",\"num\":\"88\"},{\"name\":\"钱七\",\"num\":\"70\"}]}]}]}");
        StatisticsPersonTotalActivity activity = ScreenTestSupport.open(StatisticsPersonTotalActivity.class,
                tile("摄影统计", "摄影总览", "photographer", null));

        // The tile's value reaches the overview request as its type parameter.
        HttpUrl asked = backend.request("/market/travel/service/statistic/overall").getRequestUrl();
        assertEquals("photographer", asked.queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "王五"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "李四"));

        // The second filter shows the other period's rows, taken from the data already loaded.
        ScreenTestSupport.tap(activity.findViewById(R.id.tv_filter_2));
        assertNotNull(ScreenTestSupport.waitForText(activity, "钱七"));
    }

    @Test
    public void channelAnalysisShowsTheChannelAndSwitchesAccount() throws Exception {
        // The target answer has a title but an empty list; the page must still load the account
        // figures.
        backend.answer("/market/travel/statistic/market/target", "{\"title\":\"本月渠道GMV\",\"list\":[]}");
        backend.answer("/market/travel/statistic/market/account/v5", "{\"duty_person\":\"李四\","
                + "\"overall\":[{\"title\":\"线索数\",\"value\":\"120\"},{\"title\":\"签单数\",\"value\":\"8\"}],"
                + "\"select\":[{\"label\":\"主账号\",\"value\":\"12\",\"field\":\"record_id\"},{\"label\":\"副账号\",\"value\":\"13\",\"field\":\"record_id\"}]}");
        backend.answer("/market/travel/statistic/day/trend/v4", "{\"title\":\"线索数趋势\",\"list\":[{\"title\":\"线索\",\"color\":\"#0C8EFF\","
                + "\"list\":[{\"title\":\"05-01\",\"value\":\"3\"},{\"title\":\"05-02\",\"value\":\"5\"}]}]}");
        // The card's value, 12, reaches both endpoints: the target request as id and the account
        // request as record_id.
        ChannelStatisticsActivity activity = ScreenTestSupport.open(ChannelStatisticsActivity.class, ScreenTestSupport.statisticsCard("抖音", "抖音分析", "12", "flow"));

        assertEquals("12", backend.request("/market/travel/statistic/market/target").getRequestUrl().queryParameter("id"));
        HttpUrl detail = backend.request("/market/travel/statistic/market/account/v5").getRequestUrl();
        assertEquals("12", detail.queryParameter("record_id"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "120"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "线索数"));

        // Picking option 1 sends that option's own field and value: field record_id with value 13
        // gives record_id=13. The option's label then shows on the page.
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_group));
        ScreenTestSupport.pickOption(1);
        assertEquals("13", backend.requestWith(null, "/market/travel/statistic/market/account/v5", "record_id=13").getRequestUrl().queryParameter("record_id"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "副账号"));
    }

    @Test
    public void hotelAnalysisShowsTheFiguresAndAFilterWithNoneShowsThePage() throws Exception {
        // Every answer below repeats the same options, so the filter still has both after each
        // reload. Each option names its own query field, kind or star.
        String select = "\"select\":[{\"label\":\"全部\",\"value\":\"all\",\"field\":\"kind\"},{\"label\":\"五星\",\"value\":\"5\",\"field\":\"star\"}]";
        backend.answer("/market/travel/statistic/hotel", "{\"overall\":[{\"title\":\"接待酒店\",\"value\":\"12\"},{\"title\":\"成单酒店\",\"value\":\"5\"}]," + select + "}");
        HotelStatisticsActivity activity = ScreenTestSupport.open(HotelStatisticsActivity.class, tile("酒店统计", "三亚酒店", "sanya", null));
        // For this page the tile's value is sent as city.
        assertEquals("sanya", backend.request("/market/travel/statistic/hotel").getRequestUrl().queryParameter("city"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "接待酒店"));

        // a filter with no figures: the page in the list's place, with room and no old figure
        backend.answer("/market/travel/statistic/hotel", "{\"overall\":[]," + select + "}");
        ScreenTestSupport.tap(activity.filterLayout);
        ScreenTestSupport.pickOption(1);
        // Option 1 has field star and value 5, so the reload asks for star=5.
        assertNotNull(backend.requestWith(null, "/market/travel/statistic/hotel", "star=5"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The figure from the first load is gone, not left under the empty page.
        assertNull(ScreenTestSupport.findText(root(activity), "接待酒店"));
        // The filter shows the label of the picked option, not its value.
        assertEquals("五星", activity.filterText.getText().toString());

        // a filter with a ranking but no overall figures: the ranking is shown
        backend.answer("/market/travel/statistic/hotel", "{\"data_rank\":[{\"title\":\"成单排行\",\"list\":[]}]," + select + "}");
        ScreenTestSupport.tap(activity.filterLayout);
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "成单排行"));
    }

    @Test
    public void dressStatisticsShowTheFiguresAndSwitchStore() throws Exception {
        backend.answer("/market/travel/wedding/dress/statistic/type", "{"
                + "\"overall\":[{\"title\":\"出租件数\",\"value\":\"36\"},{\"title\":\"出租金额\",\"value\":\"5200\"}],"
                + "\"select\":[{\"label\":\"三亚店\",\"value\":\"460200\",\"field\":\"city_code\"},{\"label\":\"大理店\",\"value\":\"532900\",\"field\":\"city_code\"}]}");
        StatisticsProposalActivity activity = ScreenTestSupport.open(StatisticsProposalActivity.class,
                tile("婚纱统计", "婚纱", "dress", null));

        // The tile's value goes out as type.
        assertEquals("dress", backend.request("/market/travel/wedding/dress/statistic/type").getRequestUrl().queryParameter("type"));
        ScreenTestSupport.waitForText(activity, "5200");
        assertNotNull(ScreenTestSupport.waitForText(activity, "5200"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "出租件数"));
        // The top bar shows the page's own title, not the title the tile was built with.
        assertEquals("新娘婚纱", activity.topBarCenterTitle.getText().toString());

        ScreenTestSupport.tap(activity.findViewById(R.id.ll_city));
        ScreenTestSupport.pickOption(1);
        // Option 1 of the city list has field city_code with value 532900, and its label then
        // shows in the city field.
        assertEquals("532900", backend.requestWith(null, "/market/travel/wedding/dress/statistic/type", "city_code=532900").getRequestUrl().queryParameter("city_code"));
        assertEquals("大理店", activity.cityTextView.getText().toString());
    }

    @Test
    public void clothesTotalsOpenTheHistoryOfAnotherMonth() throws Exception {
        // Totals and history are answered separately. The history answer carries a month list with
        // two entries.
        backend.answer("/market/travel/wedding/dress/statistic/overall", "{\"is_auth_history\":\"1\",\"charts\":[],"
                + "\"overall\":[{\"title\":\"总件数\",\"value\":\"310\"},{\"title\":\"总金额\",\"value\":\"98000\"}]}");
        backend.answer("/market/travel/wedding/dress/statistic/overall/history", "{"
                + "\"month_list\":[{\"title\":\"2024年5月\",\"value\":\"2024-05\"},{\"title\":\"2024年4月\",\"value\":\"2024-04\"}],"
                + "\"overall\":[{\"title\":\"总件数\",\"value\":\"280\"},{\"title\":\"总金额\",\"value\":\"87000\"}]}");
        ClothesTotalStatisticsActivity totals = ScreenTestSupport.open(ClothesTotalStatisticsActivity.class,
                tile("婚纱统计", "婚纱总览", "all", null));

        // This tile's first request carries city_code 0, not the tile's value.
        assertEquals("0", backend.request("/market/travel/wedding/dress/statistic/overall").getRequestUrl().queryParameter("city_code"));
        assertNotNull(ScreenTestSupport.waitForText(totals, "98000"));
        assertNotNull(ScreenTestSupport.findText(root(totals), "总件数"));
        // The history entry starts the history page, which is built from that intent.
        ScreenTestSupport.tap(totals.findViewById(R.id.ll_history));
        ClothesTotalStatisticsHistoryActivity history = Robolectric.buildActivity(ClothesTotalStatisticsHistoryActivity.class,
                shadowOf(totals).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(history, "87000"));
        // The first month's title shows as the current choice.
        assertNotNull(ScreenTestSupport.findText(root(history), "2024年5月"));

        ScreenTestSupport.tap(history.findViewById(R.id.ll_filter));
        ScreenTestSupport.pickOption(1);
        // Picking option 1 sends the second entry's value as month, and its title takes the first
        // entry's place.
        assertEquals("2024-04", backend.requestWith(null, "/market/travel/wedding/dress/statistic/overall/history", "month=2024-04").getRequestUrl().queryParameter("month"));
        assertNotNull(ScreenTestSupport.waitForText(history, "2024年4月"));
    }

    /**
     * Two people, each with one score part and a rate. Three tests share this answer, and one of
     * them renames the part to reach a different list page.
     */
    private static final String PERFORMANCE = "{\"updated_at\":\"2025-03-31 23:00\",\"list\":["
            + "{\"uuid\":\"u1\",\"name\":\"李四\",\"performance_rate\":\"92%\",\"list\":[{\"title\":\"A部分-后期分数\",\"performance_rate\":\"90%\"}]},"
            + "{\"uuid\":\"u2\",\"name\":\"王五\",\"performance_rate\":\"85%\",\"list\":[{\"title\":\"A部分-后期分数\",\"performance_rate\":\"80%\"}]}]}";

    @Test
    public void departmentPerformanceForAnotherMonth() throws Exception {
        backend.answer("/market/staff/performance/statistic/v2", PERFORMANCE);
        PerformanceStatisticsActivity activity = ScreenTestSupport.open(PerformanceStatisticsActivity.class,
                ScreenTestSupport.statisticsTile("绩效统计", "剪辑", "绩效统计 - 剪辑", "editing", null));

        // The tile's value goes out as department, and its third argument becomes the top bar
        // title.
        assertEquals("editing", backend.request("/market/staff/performance/statistic/v2").getRequestUrl().queryParameter("department"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "王五"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "92%"));
        assertEquals("绩效统计 - 剪辑", activity.topBarCenterTitle.getText().toString());

        ScreenTestSupport.tap(activity.dateLayout);
        Calendar march = Calendar.getInstance();
        march.set(2025, Calendar.MARCH, 10);
        // The picker's date is set directly instead of by scrolling its wheels.
        activity.timePicker.setDate(march);
        backend.answer("/market/staff/performance/statistic/v2", "{\"list\":[]}"); // no performance that month
        // Submitting the picker triggers a reload for the chosen month.
        ScreenTestSupport.tap(activity.timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit));
        // The picked month is sent as year and month joined by a hyphen.
        assertEquals("2025-03", backend.requestWith(null, "/market/staff/performance/statistic/v2", "month=2025-03").getRequestUrl().queryParameter("month"));
        // the month as the locale shows it (2025年03月 in Chinese)
        assertTrue(activity.dateView.getText().toString(), activity.dateView.getText().toString().startsWith("2025"));
        // the page in the list's place, with room and no old row
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The person from the earlier load is gone from the window.
        assertNull(ScreenTestSupport.findText(root(activity), "王五"));
    }

    @Test
    public void salesPerformanceShowsItsGroupsAndAnEmptyPullShowsThePage() throws Exception {
        backend.answer("/market/staff/performance/statistic/v2/alt", "{\"updated_at\":\"2025-03-31 23:00\",\"list\":[{\"title\":\"销售一组\",\"list\":["
                + "{\"uuid\":\"u1\",\"name\":\"李四\",\"performance_rate\":\"92%\"},{\"uuid\":\"u2\",\"name\":\"王五\",\"performance_rate\":\"85%\"}]}]}");
        // This tile's fifth argument is "sale". Its request goes to the alt path with
        // department=sale, and the answer groups people under titled groups.
        PerformanceStatisticsSaleActivity activity = ScreenTestSupport.open(PerformanceStatisticsSaleActivity.class,
                ScreenTestSupport.statisticsTile("绩效统计", "销售", "绩效统计 - 销售", "sale", "sale"));
        assertEquals("sale", backend.request("/market/staff/performance/statistic/v2/alt").getRequestUrl().queryParameter("department"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "销售一组"));

        // an empty pull: the page in the list's place, with room and no old row
        backend.answer("/market/staff/performance/statistic/v2/alt", "{\"list\":[]}");
        // The pull starts from a visible row, so it reaches the list's refresh layout.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "王五"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(root(activity), "王五"));
    }

    @Test
    public void aPersonsScoreWorkOrdersOpenFromTheirPerformance() throws Exception {
        backend.answer("/market/staff/performance/statistic/v2", PERFORMANCE);
        // total is 3. The third work has no score and no travel order, and must still be listed.
        backend.answer("/market/staff/performance/later/score", "{\"total\":3,\"list\":["
                + "{\"title\":\"张三婚礼快剪\",\"score\":\"95\",\"percent\":\"100%\",\"travel_order\":{\"date\":\"2025-03-02\"}},"
                + "{\"title\":\"赵六婚礼全片\",\"score\":\"78\",\"percent\":\"100%\",\"travel_order\":{\"date\":\"2025-03-09\"}},"
                + "{\"title\":\"孙八婚礼花絮\",\"percent\":\"0%\"}]}"); // not scored yet: no score, no travel order
        PerformanceStatisticsActivity performance = ScreenTestSupport.open(PerformanceStatisticsActivity.class,
                ScreenTestSupport.statisticsTile("绩效统计", "剪辑", "绩效统计 - 剪辑", "editing", null));
        ScreenTestSupport.waitForText(performance, "王五");

        View row = ScreenTestSupport.rowOf(ScreenTestSupport.findText(root(performance), "王五"));
        // Tapping the person's title opens their parts. The part row is then searched for inside
        // that same person row.
        ScreenTestSupport.tap(row.findViewById(R.id.ll_title));
        ScreenTestSupport.waitFor(() -> true);
        // Tapping the part opens the score work list for that person.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(row, "A部分-后期分数")).findViewById(R.id.cv_list));
        ScoreWorkListActivity works = Robolectric.buildActivity(ScoreWorkListActivity.class,
                shadowOf(performance).getNextStartedActivity()).setup().get();

        HttpUrl asked = backend.request("/market/staff/performance/later/score").getRequestUrl();
        // u2 is the uuid of the second person, whose row was tapped.
        assertEquals("u2", asked.queryParameter("uuid"));
        assertNotNull(ScreenTestSupport.waitForText(works, "赵六婚礼全片"));
        assertNotNull(ScreenTestSupport.findText(root(works), "张三婚礼快剪"));
        // The unscored work is listed next to the scored ones.
        assertNotNull(ScreenTestSupport.findText(root(works), "孙八婚礼花絮"));
        assertEquals("后期分数列表", works.topBarCenterTitle.getText().toString());
    }

    @Test
    public void aPersonsOvertimeKeyResultsFillTheScreenUnderTheirTabs() throws Exception {
        // Only the part title differs from the shared answer. That is enough to send the same tap
        // to BrineTixListActivity instead of the score list.
        backend.answer("/market/staff/performance/statistic/v2", PERFORMANCE.replace("A部分-后期分数", "本月关键成果超时工单"));
        // A top-level array. Each entry becomes a tab with its own list of work orders.
        backend.answer("/market/destination/service", "[{\"title\":\"进行中\",\"list\":["
                + "{\"title\":\"张三婚礼回访\",\"complete_status\":\"0\"},{\"title\":\"赵六婚礼回访\",\"complete_status\":\"1\"}]},"
                + "{\"title\":\"已超时\",\"list\":[{\"title\":\"钱七婚礼回访\",\"complete_status\":\"0\"}]}]");
        PerformanceStatisticsActivity performance = ScreenTestSupport.open(PerformanceStatisticsActivity.class,
                ScreenTestSupport.statisticsTile("绩效统计", "剪辑", "绩效统计 - 剪辑", "editing", null));
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(performance, "王五"));
        ScreenTestSupport.tap(row.findViewById(R.id.ll_title));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(row, "本月关键成果超时工单")).findViewById(R.id.cv_list));
        BrineTixListActivity works = Robolectric.buildActivity(BrineTixListActivity.class,
                shadowOf(performance).getNextStartedActivity()).setup().get();

        // The second person's uuid reaches the work-order request.
        assertEquals("u2", backend.request("/market/destination/service").getRequestUrl().queryParameter("uuid"));
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(works, "赵六婚礼回访")));
        // The second tab's title shows in the indicator.
        assertNotNull(ScreenTestSupport.findText(works.magicIndicator, "已超时"));
        // the tabs' pages take the screen below the top bar and tabs
        assertTrue(works.viewPager.getHeight() > works.getWindow().getDecorView().getHeight() / 2);
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(works.viewPager, "第一责任人")); // the leader filter
    }

    @Test
    public void cameraAbilityScoreIsShownAfterThePaidQuery() throws Exception {
        // Six entries in all. Only the first two carry a type, and the tap below uses the second
        // entry's type.
        backend.answer("/market/travel/service/statistic/craftsman", "{\"grade\":{\"user_name\":\"李四\",\"overall\":["
                + "{\"title\":\"构图\",\"value\":\"4.5\",\"subtitle\":\"近30单\",\"type\":\"composition\"},"
                + "{\"title\":\"运镜\",\"value\":\"4\",\"subtitle\":\"近30单\",\"type\":\"camera_move\"},"
                // the radar has six axes
                + "{\"title\":\"光线\",\"value\":\"4\"},{\"title\":\"色彩\",\"value\":\"4\"},"
                + "{\"title\":\"剪辑\",\"value\":\"4\"},{\"title\":\"服务\",\"value\":\"5\"}]}}");
        backend.answer("/market/craftsman/grade/record", "{\"total\":2,\"list\":["
                + "{\"chance_id\":\"c1\",\"date\":\"2025-03-02\",\"hotel_name\":\"金茂酒店\"},"
                + "{\"chance_id\":\"c2\",\"date\":\"2025-03-09\",\"hotel_name\":\"外滩酒店\"}]}");
        backend.answer("/market/craftsman/pay/show/score", "{\"score\":\"4.8\"}");
        StatisticsPhotographyActivity person = ScreenTestSupport.open(StatisticsPhotographyActivity.class,
                tile("摄影统计", "李四", "u9", null));
        // For this page the tile's value is sent as user_uuid.
        assertEquals("u9", backend.request("/market/travel/service/statistic/craftsman").getRequestUrl().queryParameter("user_uuid"));
        // Tapping an ability's title opens its record list, passing that ability's type along.
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(person, "运镜"));
        CamAbilityRecordListActivity records = Robolectric.buildActivity(CamAbilityRecordListActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();

        HttpUrl asked = backend.request("/market/craftsman/grade/record").getRequestUrl();
        assertEquals("u9", asked.queryParameter("user_uuid"));
        // The tapped entry's type goes out as grade_type, next to the person's uuid.
        assertEquals("camera_move", asked.queryParameter("grade_type"));
        // Each row is labelled chance_id, a hyphen, then the date.
        assertNotNull(ScreenTestSupport.waitForText(records, "c2-2025-03-09"));
        assertNotNull(ScreenTestSupport.findText(root(records), "金茂酒店"));

        View second = ScreenTestSupport.rowOf(ScreenTestSupport.findText(root(records), "c2-2025-03-09"));
        // The check button on the second row asks first, through a dialog that states the cost.
        ScreenTestSupport.tap(second.findViewById(R.id.tv_right_check));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ScreenTestSupport.waitFor(() -> true);
        assertNotNull(ScreenTestSupport.findText(confirm.getWindow().getDecorView(), "300 DKP"));
        // Confirming posts a form whose score_type is "show_" plus the grade type plus "_score",
        // together with the row's chance_id.
        ScreenTestSupport.tap(confirm.findViewById(R.id.tv_right));
        String form = backend.request("/market/craftsman/pay/show/score").getBody().readUtf8();
        assertTrue(form, form.contains("score_type=show_camera_move_score") && form.contains("chance_id=c2"));
        // The score from the reply appears in the list.
        assertNotNull(ScreenTestSupport.waitForText(records, "4.8"));

        // the bar over the list fades in once the header is scrolled under it: its title and back show in it with room
        person.recyclerView.scrollBy(0, person.barHeight);
        assertTrue(person.topTitleLayout.getAlpha() >= 1f);
        Rect bar = new Rect();
        Rect title = new Rect();
        ScreenTestSupport.shown(person.topTitleLayout).getGlobalVisibleRect(bar);
        ScreenTestSupport.shown(person.titleView).getGlobalVisibleRect(title);
        // The title's visible area lies inside the bar's, so the bar is tall enough for it.
        assertTrue(bar + " holds " + title, bar.contains(title));
        assertEquals("摄影 - 李四 - 分析", person.titleView.getText().toString());
        // The bar's back button finishes the page.
        ScreenTestSupport.tap(person.backButton);
        assertTrue(person.isFinishing());
    }

    @Test
    public void aPhotographersLevelCellsOpenTheEquipmentPage() throws Exception {
        // Only the level fields are answered. The page must still show the level cells.
        backend.answer("/market/travel/service/statistic/craftsman", "{\"grade\":{\"user_name\":\"李四\","
                + "\"e_level_title\":\"设备等级\",\"e_level\":\"A级\",\"tech_grade_title\":\"器材等级\",\"equipment_grade\":\"B级\"}}");
        StatisticsPhotographyActivity person = ScreenTestSupport.open(StatisticsPhotographyActivity.class,
                tile("摄影统计", "李四", "u9", null));
        assertNotNull("the level cells show", ScreenTestSupport.waitForText(person, "A级"));
        // The row is found from the equipment title, so the tap lands on that cell.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(root(person), "器材等级")));

        Intent equipment = shadowOf(person).getNextStartedActivity();
        assertEquals(EquipmentDetailActivity.class.getName(), equipment.getComponent().getClassName());
        assertEquals("u9", equipment.getStringExtra("user_uuid"));
        // The equipment page receives the person's uuid and the whole grade item, including its
        // equipment level.
        assertEquals("B级", ((GradeItem) equipment.getSerializableExtra(EquipmentDetailActivity.STATISTICS_DATA)).equipment_grade);
    }

    @Test
    @Config(qualifiers = "+zh") // the title row's words follow the phone's language
    public void aBdPersonsGradedPageShowsTheHeaderAndOverviewTitle() throws Exception {
        backend.answer("/market/bd/statistic/user", "{\"grade\":{\"user_name\":\"李四\",\"tech_grade\":\"T3\",\"work_age\":\"1.2\","
                + "\"honor_grade_title\":\"荣誉等级\",\"honor_grade\":\"金牌\"}}");
        // the answer comes once the page has drawn its first, empty frame, as on a phone
        CountDownLatch drawn = backend.holdAnswers("/");
        // The page opens while the answer is held, so it first draws with no data.
        StatisticsPhotographyActivityV2 person = ScreenTestSupport.open(StatisticsPhotographyActivityV2.class,
                tile("BD统计", "李四", "u9", null));
        // Releasing the latch lets the held answer go out after the page has opened.
        drawn.countDown();

        assertEquals("u9", backend.request("/market/bd/statistic/user").getRequestUrl().queryParameter("user_uuid"));
        assertNotNull("the grade header shows", ScreenTestSupport.waitForText(person, "金牌"));
        // Scrolls the list so its second item, the overview block, is laid out.
        person.recyclerView.scrollToPosition(1);
        // The overview title is user_name followed by a fixed suffix.
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(person, "李四的订单信息总览"));
    }

    @Test
    public void aCoordinatorsRepliesForAnotherMonthKeepTheChartsPeriod() throws Exception {
        // The same chart answers both the user request and the chart request, so the period
        // switch's reload gets a chart with the same periods.
        String chart = "{\"title\":\"回复趋势\",\"list\":[{\"title\":\"回复\",\"color\":\"#0C8EFF\",\"interval\":\"5\",\"list\":[{\"title\":\"03\",\"value\":\"3\"},{\"title\":\"04\",\"value\":\"5\"}]}]}";
        // overall_info holds one figure list per month, and the month filter picks among them.
        backend.answer("/market/wework/planner/statistic/user", "{\"overall_info\":{\"title\":\"回复总览\",\"list\":["
                + "{\"title\":\"2025-03\",\"overall\":[{\"title\":\"回复率\",\"value\":\"91%\"}]},"
                + "{\"title\":\"2025-02\",\"overall\":[{\"title\":\"回复率\",\"value\":\"64%\"}]}]},\"charts\":[" + chart + "]}");
        backend.answer("/market/wework/planner/statistic/user/chart", chart);
        StatisticsPhotographyActivityV2 person = ScreenTestSupport.open(StatisticsPhotographyActivityV2.class,
                tile("统筹回复统计", "李四", "u9", null));
        View month = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(person, "2025-03"));
        // Picking the 14-day period asks for week=2, that is 14 ÷ 7.
        ScreenTestSupport.tap(ScreenTestSupport.findText(root(person), "过去14天"));
        assertNotNull(backend.requestWith(null, "/market/wework/planner/statistic/user/chart", "week=2"));
        // The test waits for the backend to go quiet, so the chart reply is handled before the
        // month switch.
        backend.waitForQuiet();

        ScreenTestSupport.tap(month.findViewById(R.id.ll_filter));
        ScreenTestSupport.pickOption(1);
        // Option 1 shows the second month's figure and removes the first month's.
        assertNotNull(ScreenTestSupport.waitForText(person, "64%"));
        assertNull(ScreenTestSupport.findText(root(person), "91%"));
        // After the month switch, the period at index 1 of the first chart is still marked
        // selected.
        assertTrue("过去14天 stays picked", person.statisticsBean.data.charts.get(0).list_datetime.get(1).is_selected);
    }

    @Test
    public void aBdPersonsChartShowsItsPeriodsSideBySide() throws Exception {
        backend.answer("/market/bd/statistic/user", "{\"charts\":[{\"title\":\"签单趋势\",\"list\":[{\"title\":\"签单\",\"color\":\"#0C8EFF\",\"interval\":\"5\","
                + "\"list\":[{\"title\":\"03\",\"value\":\"3\"},{\"title\":\"04\",\"value\":\"5\"}]}]}]}");
        StatisticsPhotographyActivityV2 person = ScreenTestSupport.open(StatisticsPhotographyActivityV2.class,
                tile("BD统计", "李四", "u9", null));

        // The chart's period tags must both be laid out and visible on screen together.
        TextView threeMonths = ScreenTestSupport.waitForText(person, "过去三月");
        TextView sixMonths = ScreenTestSupport.findText(root(person), "过去半年");
        assertNotNull("过去半年 is laid out beside 过去三月", sixMonths);
        ScreenTestSupport.shown(threeMonths);
        ScreenTestSupport.shown(sixMonths);
        assertTrue("过去三月 stays on the screen with 过去半年", threeMonths.getGlobalVisibleRect(new Rect()));
        ScreenTestSupport.tap(sixMonths);
        // Tapping the half-year tag asks the chart endpoint for month=6.
        assertNotNull("a request for six months", backend.requestWith(null, "/market/bd/statistic/user/chart", "month=6"));
    }

    @Test
    public void outsideStaffListLeadsToAPersonsOrders() throws Exception {
        // One group holding two people. The detail page is later opened for the second person.
        backend.answer("/market/external/statistic/user", "{\"list\":[{\"title\":\"外聘摄影\",\"list\":["
                + "{\"user_uuid\":\"x1\",\"user_name\":\"周八\",\"performance_rate\":\"12单\"},"
                + "{\"user_uuid\":\"x2\",\"user_name\":\"吴九\",\"performance_rate\":\"7单\"}]}]}");
        backend.answer("/market/external/statistic/user/detail", "{\"list\":["
                + "{\"chance_id\":\"c1\",\"hotel_name\":\"金茂酒店\",\"customer_avg_score\":\"4.9\",\"date\":\"2025-03-02\",\"total_amount\":\"3000\"},"
                + "{\"chance_id\":\"c2\",\"hotel_name\":\"外滩酒店\",\"customer_avg_score\":\"4.6\",\"date\":\"2025-03-09\",\"total_amount\":\"2600\"}]}");
        OutsidersStatisticsActivity staff = ScreenTestSupport.open(OutsidersStatisticsActivity.class,
                ScreenTestSupport.statisticsTile("外部四大统计", "外部摄影", "外部摄影统计", "photographer", null));

        // The tile's value goes out as type, and its third argument becomes the title.
        assertEquals("photographer", backend.request("/market/external/statistic/user").getRequestUrl().queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(staff, "吴九"));
        assertNotNull(ScreenTestSupport.findText(root(staff), "外聘摄影"));
        assertEquals("外部摄影统计", staff.topBarCenterTitle.getText().toString());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(root(staff), "吴九")));
        OutsidersStatisticsDetailActivity person = Robolectric.buildActivity(OutsidersStatisticsDetailActivity.class,
                shadowOf(staff).getNextStartedActivity()).setup().get();

        HttpUrl asked = backend.request("/market/external/statistic/user/detail").getRequestUrl();
        // The tapped row's user_uuid goes out as record_id, and the list's type carries over to
        // the detail request.
        assertEquals("x2", asked.queryParameter("record_id"));
        assertEquals("photographer", asked.queryParameter("type"));
        // Each detail row reads chance_id, a spaced hyphen, then the hotel. The score line shows
        // the first row's customer score.
        assertNotNull(ScreenTestSupport.waitForText(person, "c2 - 外滩酒店"));
        assertNotNull(ScreenTestSupport.findText(root(person), "客户评分：4.9"));

        // A refused pull shows the empty page in the list's place, with no old row under it.
        backend.answers.put("/market/external/statistic/user", "{\"iRet\":\"0\",\"info\":\"服务繁忙\"}");
        // The answer is replaced with a refusal body (iRet 0). The pull's reload must treat it as
        // no data.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(staff, "吴九"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(staff, "暂无数据"));
        // The earlier row is gone, not left under the empty page.
        assertNull(ScreenTestSupport.findText(root(staff), "吴九"));
    }

    @Test
    public void financialStatisticsRankTheStaffForAnotherMonth() throws Exception {
        // user_list sets both the pages and the uuid each page requests. square_list sets the
        // figure squares. record_list holds records only for the return square.
        backend.answer("/market/finance/user/overall", "{"
                + "\"user_list\":[{\"uuid\":\"all\",\"name\":\"全部\"},{\"uuid\":\"u1\",\"name\":\"李四\"}],"
                + "\"month\":[{\"title\":\"2025年3月\",\"value\":\"2025-03\"},{\"title\":\"2025年2月\",\"value\":\"2025-02\"}],"
                + "\"square_list\":[{\"title\":\"工资\",\"value\":\"8000\",\"field\":\"wages\"},{\"title\":\"返点\",\"value\":\"600\",\"field\":\"return\"},{\"title\":\"罚款\",\"value\":\"0\",\"field\":\"fine\"}],"
                + "\"record_list\":[{\"field\":\"return\",\"list\":[{\"title\":\"婚纱返点\",\"value\":\"600\"},{\"title\":\"礼服返点\",\"value\":\"0\"}]}],"
                + "\"rank_list\":[{\"title\":\"收入排行\",\"field\":[\"排名\",\"姓名\",\"金额\"],"
                + "\"list\":[{\"name\":\"李四\",\"num\":\"8600\"},{\"name\":\"王五\",\"num\":\"7200\"}]}]}");
        FinancialStatisticsActivity activity = ScreenTestSupport.open(FinancialStatisticsActivity.class,
                tile("财务统计", "婚纱财务", "dress", null));

        // The first page asks with uuid all, the first user_list entry.
        assertEquals("all", backend.request("/market/finance/user/overall").getRequestUrl().queryParameter("uuid"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "7200"));
        // The title is the section, a hyphen, then the tile title.
        assertEquals("财务统计-婚纱财务", activity.topBarCenterTitle.getText().toString());
        // The indicator's tabs come from user_list names.
        assertNotNull(ScreenTestSupport.findText(activity.magicIndicator, "李四"));
        assertNotNull(ScreenTestSupport.findText(activity.viewPager, "8000"));

        // Tapping the wages square and picking option 1 asks for the second month's value.
        ScreenTestSupport.tap(ScreenTestSupport.findText(activity.viewPager, "工资"));
        ScreenTestSupport.pickOption(1);
        assertEquals("2025-02", backend.requestWith(null, "/market/finance/user/overall", "month=2025-02").getRequestUrl().queryParameter("month"));

        // a person's page: the record type squares and the month picker
        activity.viewPager.setCurrentItem(1, false);
        ScreenTestSupport.waitFor(() -> activity.viewPager.findViewById(R.id.cv_return) != null);
        // Tapping the return square shows the records from the record_list entry whose field is
        // return.
        ScreenTestSupport.tap(activity.viewPager.findViewById(R.id.cv_return));
        assertNotNull(ScreenTestSupport.waitForText(activity, "婚纱返点"));
        ScreenTestSupport.tap(activity.viewPager.findViewById(R.id.ll_date));
        ScreenTestSupport.pickOption(1);
        // Requests made on the person page carry that person's uuid, u1.
        assertEquals("u1", backend.latestRequest(null, "/market/finance/user/overall").getRequestUrl().queryParameter("uuid"));

        // a pull that finds no month, on each page: the page in the list's place, with room and no old row
        backend.answer("/market/finance/user/overall", "{\"month\":[]}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "婚纱返点"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // fragments is indexed like the pages, so index 1 is the person page.
        assertNull(ScreenTestSupport.findText(activity.fragments.get(1).getView(), "工资"));
        activity.viewPager.setCurrentItem(0, false);
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "7200"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(activity.fragments.get(0).getView(), "7200"));
    }

    @Test
    public void aPersonsFinanceWithNoRecordsKeepsItsFiguresWhenARecordTypeIsTapped() throws Exception {
        // This answer has no record_list.
        backend.answer("/market/finance/user/overall", "{"
                + "\"user_list\":[{\"uuid\":\"all\",\"name\":\"全部\"},{\"uuid\":\"u1\",\"name\":\"李四\"}],"
                + "\"month\":[{\"title\":\"2025年3月\",\"value\":\"2025-03\"}],"
                + "\"square_list\":[{\"title\":\"工资\",\"value\":\"8000\",\"field\":\"wages\"},{\"title\":\"返点\",\"value\":\"0\",\"field\":\"return\"},{\"title\":\"罚款\",\"value\":\"0\",\"field\":\"fine\"}],"
                + "\"rank_list\":[{\"title\":\"收入排行\",\"field\":[\"排名\",\"姓名\",\"金额\"],\"list\":[{\"name\":\"李四\",\"num\":\"8000\"}]}]}");
        FinancialStatisticsActivity activity = ScreenTestSupport.open(FinancialStatisticsActivity.class,
                tile("财务统计", "婚纱财务", "dress", null));
        assertNotNull(ScreenTestSupport.waitForText(activity, "8000"));

        activity.viewPager.setCurrentItem(1, false);
        assertTrue(ScreenTestSupport.waitFor(() -> activity.viewPager.findViewById(R.id.cv_return) != null));
        ScreenTestSupport.tap(activity.viewPager.findViewById(R.id.cv_return));
        // Tapping a record type that has no records leaves the person page's figures in place.
        assertNotNull(ScreenTestSupport.findText(activity.fragments.get(1).getView(), "8000"));
    }

    @Test
    public void aCameraAbilityRecordWhoseRemarkStartsWithAShortLineIsListed() throws Exception {
        // The remark starts with a one-character line and a line break, then a long text.
        backend.answer("/market/craftsman/grade/record", "{\"total\":1,\"list\":["
                + "{\"chance_id\":\"c1\",\"date\":\"2025-03-02\",\"hotel_name\":\"金茂酒店\",\"content\":\"好\\n构图稳定，运镜流畅，光线处理得当，色彩自然，剪辑节奏紧凑，服务态度也很好。\"}]}");
        CamAbilityRecordListActivity records = ScreenTestSupport.open(CamAbilityRecordListActivity.class,
                host -> CamAbilityRecordListActivity.start(host, "运镜", "近30单", "camera", "u9", "camera_move"));

        // The record is still listed under its chance_id and date.
        assertNotNull(ScreenTestSupport.waitForText(records, "c1-2025-03-02"));
    }
}
