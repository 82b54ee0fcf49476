/*
 * Walks the site screens. Hotels grouped by cooperation level lead to a hotel's visit logs and
 * then one log's entries. The VR comparison picks a hotel and a hall for each of two slots and
 * submits both hall ids. The place detail lists hall sessions that open a hall's schedule. Several
 * tests swap an answer, then pull or mark a day, and expect the empty page with the old rows gone.
 * The last tests pin which ids a tapped period or foreign session passes to the schedule screen.
 * pickHotel and pickHall wrap the steps each comparison slot repeats.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Sites (tool tabs "place" and "place_compare"): hotels by cooperation level with their visit logs; two halls compared in VR; a hall time's schedule (the place detail the hotel search opens). */
@RunWith(RobolectricTestRunner.class)
public class SiteManageListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsAHotelsVisitLogsByCooperationLevel() throws Exception {
        // Level A holds two hotels and level B none; the level is expected to show as A级.
        backend.answer("/market/hotel/cooperation", "{\"list\":[{\"cooperation_level\":\"A\",\"num\":\"2\",\"list\":["
                + "{\"id\":\"h1\",\"name\":\"海景酒店\",\"subtitle\":\"三亚湾\"},{\"id\":\"h2\",\"name\":\"山景酒店\",\"subtitle\":\"亚龙湾\"}]},"
                + "{\"cooperation_level\":\"B\",\"num\":\"0\",\"list\":[]}]}");
        // The log list is requested with a query carrying hotel_id, so its key ends in ?, unlike
        // the single-log path l2 below.
        backend.answer("/market/hotel/v2/visit/log?", "{\"total\":2,\"list\":["
                + "{\"id\":\"l1\",\"visit_num\":\"1\",\"visit_name\":\"陈经理\",\"date\":\"2024-03-01\",\"visit_position\":\"销售总监\"},"
                + "{\"id\":\"l2\",\"visit_num\":\"2\",\"visit_name\":\"林经理\",\"date\":\"2024-04-01\",\"visit_position\":\"宴会经理\"}]}");
        backend.answer("/market/hotel/v2/visit/log/l2", "{\"list\":[{\"label\":\"拜访内容\",\"type\":\"text\",\"value\":\"洽谈档期\"},{\"label\":\"结果\",\"type\":\"text\",\"value\":\"达成合作\"}]}");
        SiteManageListActivity sites = ScreenTestSupport.open(SiteManageListActivity.class, ScreenTestSupport.tool("place", "场地管理"));

        assertNotNull(ScreenTestSupport.waitForText(sites, "A级"));
        assertNotNull(ScreenTestSupport.waitForText(sites, "海景酒店"));
        ScreenTestSupport.tapRow(sites, "山景酒店");
        SiteManageDetailActivity logs = Robolectric.buildActivity(SiteManageDetailActivity.class, shadowOf(sites).getNextStartedActivity()).setup().get();
        // Tapping 山景酒店 must request the logs of its id, h2.
        assertEquals("h2", backend.request("/market/hotel/v2/visit/log?").getRequestUrl().queryParameter("hotel_id"));
        assertNotNull(ScreenTestSupport.waitForText(logs, "陈经理"));
        // The second log, visit_num 2, is labelled 第2次拜访.
        ScreenTestSupport.tapRow(logs, "第2次拜访");
        HotelVisitLogDetailActivity log = Robolectric.buildActivity(HotelVisitLogDetailActivity.class, shadowOf(logs).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(log, "洽谈档期"));
        assertNotNull(ScreenTestSupport.waitForText(log, "达成合作"));

        // pulled once the visit has no entry: the page in the list's place, no old entry
        backend.answer("/market/hotel/v2/visit/log/l2", "{\"list\":[]}");
        // The pull starts from the entry still on screen, with the entries answer now empty.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(log, "洽谈档期"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(log, "暂无数据"));
        assertNull(ScreenTestSupport.findText(log.getWindow().getDecorView(), "洽谈档期"));
    }

    @Test
    public void comparesTwoHallsPickedFromTwoHotels() throws Exception {
        // The hotel search answers a bare array, not a list object.
        backend.answer("/market/search/v3/hotel", "[{\"id\":\"h1\",\"name\":\"海景酒店\"},{\"id\":\"h2\",\"name\":\"山景酒店\"}]");
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[{\"id\":\"a1\",\"name\":\"海景厅\",\"has_pano_new\":\"1\"},{\"id\":\"a2\",\"name\":\"花园\",\"has_pano_new\":\"0\"}]}");
        backend.answer("/market/travel/order/enquiry/hotel/v3/h2/hall", "{\"list\":[{\"id\":\"b1\",\"name\":\"山景厅\",\"has_pano_new\":\"1\"},{\"id\":\"b2\",\"name\":\"云顶厅\",\"has_pano_new\":\"1\"}]}");
        backend.answer("/market/travel/order/place/compare", "{\"share\":{\"h5_url\":\"http://s/1\",\"h5_title\":\"场地对比\"}}");
        SiteVRComparisonActivity compare = ScreenTestSupport.open(SiteVRComparisonActivity.class, ScreenTestSupport.tool("place_compare", "场地对比"));

        pickHotel(compare, R.id.ll_hotel_1, "海景酒店");
        // Hotel h1 has two halls but only a1 has has_pano_new 1, so slot 1 offers one hall; h2 has
        // two such halls and slot 2 offers both.
        assertTrue(ScreenTestSupport.waitFor(() -> compare.venueList1.size() == 1));
        pickHotel(compare, R.id.ll_hotel_2, "山景酒店");
        assertTrue(ScreenTestSupport.waitFor(() -> compare.venueList2.size() == 2));
        pickHall(compare, R.id.ll_site_1, 0);
        // Index 0 of slot 1 is 海景厅 (a1), and index 1 of slot 2 is 云顶厅 (b2), the ids expected in
        // the form.
        pickHall(compare, R.id.ll_site_2, 1);
        assertEquals("云顶厅", ((android.widget.TextView) compare.findViewById(R.id.tv_site_2)).getText().toString());
        assertTrue(compare.findViewById(R.id.tv_submit).isEnabled());

        ScreenTestSupport.tap(compare.findViewById(R.id.tv_submit));
        RecordedRequest sent = backend.request("/market/travel/order/place/compare");
        HttpUrl form = ScreenTestSupport.formFields(sent);
        assertEquals("a1", form.queryParameter("hall_id1"));
        assertEquals("b2", form.queryParameter("hall_id2"));
        // The share answer must lead to the share dialog being built.
        assertTrue(ScreenTestSupport.waitFor(() -> compare.shareDialogV2 != null));
    }

    @Test
    public void opensTheScheduleOfAHallTimeFromThePlaceDetail() throws Exception {
        // Hall a1 has package k1 with two periods, 午宴 and 晚宴; a2 has no packages and is shown only
        // by name.
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":["
                + "{\"id\":\"a1\",\"name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"tags\":[\"独家\"],\"packages\":[{\"package_id\":\"k1\",\"time_period\":["
                + "{\"id\":\"p1\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"午宴\",\"time_between\":\"11:00-14:00\"},"
                + "{\"id\":\"p2\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"晚宴\",\"time_between\":\"17:30-21:00\"}]}]},"
                + "{\"id\":\"a2\",\"name\":\"花园草坪\",\"hotel_name\":\"海景酒店\",\"tags\":[]}]}");
        // The schedule for a1 lists two months and one period p2, whose day 5 is open at 6600元 and
        // whose day 6 is already ordered.
        backend.answer("/market/travel/order/enquiry/hall/a1", "{\"hall_name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"next_header_arr\":[\"2099-01\",\"2099-02\"],"
                + "\"package_name\":\"婚宴套餐\",\"time_period\":[{\"id\":\"p2\",\"title\":\"晚宴\",\"header_price\":\"8888\",\"list\":[{\"day\":\"5\",\"date\":\"2099-01-05\",\"price\":\"6600元\",\"is_order\":\"0\",\"schedule\":{\"status\":\"1\"}},{\"day\":\"6\",\"is_order\":\"1\"}]}]}");
        PlaceDetailActivity place = ScreenTestSupport.open(PlaceDetailActivity.class, host -> PlaceDetailActivity.startDetail(host, "h1", "海景酒店", "0"));

        assertNotNull(ScreenTestSupport.waitForText(place, "海景厅"));
        assertNotNull(ScreenTestSupport.waitForText(place, "11:00-14:00"));
        // Tapping the 晚宴 period opens the schedule, and the request must carry that period's
        // package id, k1.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(place, "17:30-21:00")).findViewById(R.id.fl_content));
        HotelScheduleDetailActivity schedule = Robolectric.buildActivity(HotelScheduleDetailActivity.class, shadowOf(place).getNextStartedActivity()).setup().get();
        assertEquals("k1", backend.request("/market/travel/order/enquiry/hall/a1").getRequestUrl().queryParameter("package_id"));
        assertNotNull(ScreenTestSupport.waitForText(schedule, "海景厅"));
        // Months arrive as 2099-02 and show as 2099年02月.
        assertNotNull(ScreenTestSupport.waitForText(schedule, "2099年02月"));

        // marking a day reloads the schedule: an empty answer shows the page in the days' place, with room and no old day
        TextView day = ScreenTestSupport.waitForShownText(schedule, "6600元");
        backend.answer("/market/travel/order/enquiry/hall/a1", "{\"time_period\":[]}");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(day));
        // The mark request is expected only once the material dialog is confirmed.
        ScreenTestSupport.confirmMaterialDialog();
        assertNotNull(backend.request("/market/travel/order/enquiry/mark"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(schedule, "暂无数据"));
        // Searched only in the current month's fragment view, since the pager holds one fragment
        // per month.
        assertNull(ScreenTestSupport.findText(schedule.fragments.get(schedule.viewPager.getCurrentItem()).getView(), "6600元"));

        // the place pulled once it has no hall: the page in the list's place, no old hall
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[]}");
        // Back on the place screen, its own hall answer is now empty before the pull.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(place, "花园草坪"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(place, "暂无数据"));
        assertNull(ScreenTestSupport.findText(place.getWindow().getDecorView(), "花园草坪"));
    }

    @Test
    public void markingADayOfAHallTimeWithNoScheduleSendsTheShownPeriod() throws Exception {
        // Tapping 午宴 (p1) opens the schedule, but the schedule answer holds days only for p2.
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":["
                + "{\"id\":\"a1\",\"name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"tags\":[],\"packages\":[{\"package_id\":\"k1\",\"time_period\":["
                + "{\"id\":\"p1\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"午宴\",\"time_between\":\"11:00-14:00\"},"
                + "{\"id\":\"p2\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"晚宴\",\"time_between\":\"17:30-21:00\"}]}]}]}");
        backend.answer("/market/travel/order/enquiry/hall/a1", "{\"hall_name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"next_header_arr\":[\"2099-01\"],"
                + "\"package_name\":\"婚宴套餐\",\"time_period\":[{\"id\":\"p2\",\"title\":\"晚宴\",\"header_price\":\"8888\",\"list\":[{\"day\":\"5\",\"date\":\"2099-01-05\",\"price\":\"6600元\",\"is_order\":\"0\",\"schedule\":{\"status\":\"1\"}},{\"day\":\"6\",\"is_order\":\"1\"}]}]}");
        PlaceDetailActivity place = ScreenTestSupport.open(PlaceDetailActivity.class, host -> PlaceDetailActivity.startDetail(host, "h1", "海景酒店", "0"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(place, "11:00-14:00")).findViewById(R.id.fl_content));
        HotelScheduleDetailActivity schedule = Robolectric.buildActivity(HotelScheduleDetailActivity.class, shadowOf(place).getNextStartedActivity()).setup().get();

        // 午宴 has no days, so 晚宴's are shown: marking one of them sends 晚宴
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(schedule, "6600元")));
        ScreenTestSupport.confirmMaterialDialog();
        // The id sent is that of the period shown, p2, not the tapped p1.
        assertEquals("p2", ScreenTestSupport.formFields(backend.request("/market/travel/order/enquiry/mark")).queryParameter("time_period_id"));
    }

    @Test
    public void aBlankDayShownInAnotherPeriodsPlaceTakesNoTap() throws Exception {
        // The hall list has only 午宴; the schedule adds 晚宴, whose two days have an empty day and
        // date.
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[{\"id\":\"a1\",\"name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"tags\":[],"
                + "\"packages\":[{\"package_id\":\"k1\",\"time_period\":[{\"id\":\"p1\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"午宴\",\"time_between\":\"11:00-14:00\"}]}]}]}");
        backend.answer("/market/travel/order/enquiry/hall/a1", "{\"hall_name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"next_header_arr\":[\"2099-01\"],\"time_period\":["
                + "{\"id\":\"p1\",\"title\":\"午宴\",\"list\":[{\"day\":\"5\",\"date\":\"2099-01-05\",\"price\":\"6600元\",\"schedule\":{\"status\":\"1\"}},"
                + "{\"day\":\"6\",\"date\":\"2099-01-06\",\"price\":\"6800元\",\"schedule\":{\"status\":\"1\"}}]},"
                + "{\"id\":\"p2\",\"title\":\"晚宴\",\"list\":[{\"day\":\"\",\"date\":\"\"},{\"day\":\"\",\"date\":\"\"}]}]}");
        PlaceDetailActivity place = ScreenTestSupport.open(PlaceDetailActivity.class, host -> PlaceDetailActivity.startDetail(host, "h1", "海景酒店", "0"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(place, "11:00-14:00")).findViewById(R.id.fl_content));
        HotelScheduleDetailActivity schedule = Robolectric.buildActivity(HotelScheduleDetailActivity.class, shadowOf(place).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForShownText(schedule, "6600元"));
        // The fragment of the current month, used to reach its period tabs and its day grid.
        app.bookingui.HotelScheduleFragment month = (app.bookingui.HotelScheduleFragment) schedule.fragments.get(schedule.viewPager.getCurrentItem());

        // 晚宴's month starts with blank days, drawn in the cells 午宴's days had
        ScreenTestSupport.tap(ScreenTestSupport.findText(month.tabRecycler, "晚宴"));
        // Waits until the grid has been redrawn for 晚宴 and no 午宴 price remains.
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(month.recyclerView, "6600元") == null));
        // Kept so that any dialog opened by the tap would differ from it by identity.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        ScreenTestSupport.tap(month.recyclerView.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() == before); // no day to mark
    }

    @Test
    public void opensTheScheduleOfAHallsForeignSessionAfterAReload() throws Exception {
        // Hall a1 has one regular period and one foreign_package session f1 starting at 18:00,
        // listed as 18:00场.
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[{\"id\":\"a1\",\"name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"tags\":[],"
                + "\"packages\":[{\"package_id\":\"k1\",\"time_period\":[{\"id\":\"p1\",\"item_id\":\"a1\",\"package_id\":\"k1\",\"title\":\"午宴\",\"time_between\":\"11:00-14:00\"}]}],"
                + "\"foreign_package\":[{\"id\":\"f1\",\"title\":\"海外晚宴\",\"start_time\":\"18:00\"}]}]}");
        PlaceDetailActivity place = ScreenTestSupport.open(PlaceDetailActivity.class, host -> PlaceDetailActivity.startDetail(host, "h1", "海景酒店", "0"));

        // a hall with both kinds of session lists them both; its foreign session opens that hall's schedule
        assertNotNull(ScreenTestSupport.waitForText(place, "11:00-14:00"));
        ScreenTestSupport.tapRow(place, "18:00场");
        Intent first = shadowOf(place).getNextStartedActivity();
        assertEquals("a1", first.getStringExtra("hall_id"));
        // The first open passes the hall id and the session id f1 as package_id.
        assertEquals("f1", first.getStringExtra("package_id"));

        // pulled once another hall stands in its place: its foreign session opens its own schedule
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[{\"id\":\"a3\",\"name\":\"云顶厅\",\"hotel_name\":\"海景酒店\",\"tags\":[],"
                + "\"foreign_package\":[{\"id\":\"f3\",\"title\":\"海外午宴\",\"start_time\":\"12:00\"}]}]}");
        // Pulled from the old hall's name; the new answer holds hall a3 with session f3 at 12:00.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(place, "海景厅"));
        ScreenTestSupport.tapRow(place, "12:00场");
        Intent second = shadowOf(place).getNextStartedActivity();
        assertEquals("a3", second.getStringExtra("hall_id"));
        // After the reload, the session id is expected in tab_id.
        assertEquals("f3", second.getStringExtra("tab_id"));
    }

    @Test
    public void aForeignSessionOpensTheScheduleWithOnlyTheIdsOfItsStartTime() throws Exception {
        // Sessions 1 and 2 share the start time 18:00 and form one 18:00场 row; session 12 starts
        // at 12:00.
        backend.answer("/market/travel/order/enquiry/hotel/v3/h1/hall", "{\"list\":[{\"id\":\"a1\",\"name\":\"海景厅\",\"hotel_name\":\"海景酒店\",\"tags\":[],\"foreign_package\":["
                + "{\"id\":\"1\",\"title\":\"海外晚宴\",\"start_time\":\"18:00\"},{\"id\":\"2\",\"title\":\"海外晚宴加场\",\"start_time\":\"18:00\"},"
                + "{\"id\":\"12\",\"title\":\"海外午宴\",\"start_time\":\"12:00\"}]}]}");
        PlaceDetailActivity place = ScreenTestSupport.open(PlaceDetailActivity.class, host -> PlaceDetailActivity.startDetail(host, "h1", "海景酒店", "0"));
        ScreenTestSupport.tapRow(place, "18:00场");
        // the schedule screen marks each period whose id the string contains: 18:00's 1 and 2, not 12:00's 12
        String tabId = shadowOf(place).getNextStartedActivity().getStringExtra("tab_id");
        // Containment is the test, so a value such as 1,2 passes, while any value containing 12
        // fails.
        assertTrue(tabId, tabId.contains("1") && tabId.contains("2") && !tabId.contains("12"));
    }

    /**
     * Opens the hotel search for one slot, taps the named hotel, and waits until the name shows on
     * the comparison screen.
     */
    private static void pickHotel(SiteVRComparisonActivity compare, int slot, String name) throws Exception {
        ScreenTestSupport.tap(compare.findViewById(slot));
        SearchHotelActivityV2 search = Robolectric.buildActivity(SearchHotelActivityV2.class, shadowOf(compare).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(search, name)));
        assertNotNull(ScreenTestSupport.waitForText(compare, name));
        // A fixed 600 ms of wall time after the pick; callers then poll that slot's hall list
        // size.
        Thread.sleep(600);
    }

    /**
     * Opens the hall picker for a slot and picks by index among the halls that slot offers, which
     * may be fewer than the hotel has.
     */
    private static void pickHall(SiteVRComparisonActivity compare, int slot, int index) {
        ScreenTestSupport.tap(compare.findViewById(slot));
        ScreenTestSupport.pickOption(index);
    }
}
