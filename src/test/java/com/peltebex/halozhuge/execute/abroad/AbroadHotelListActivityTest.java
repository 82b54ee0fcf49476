/*
 * Covers the overseas hotel screens: the hotel list with its province query and its type and
 * region filters, a hotel's detail with its banquet halls and sessions, a hall's menus and their
 * currency conversion, and a package's hall list. Each test answers the paths the screen will ask
 * for and opens the screen the way its caller does. Taps are followed by reading the recorded
 * intent or by building it into the next activity.
 */
package com.peltebex.halozhuge.execute.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Overseas hotels (tool tab → AbroadHotelListActivity): asks for the tool's province, lists the hotels, a row opens the hotel; a banquet hall's menus. */
@RunWith(RobolectricTestRunner.class)
public class AbroadHotelListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheProvincesHotelsAndOpensOne() throws Exception {
        // Each hotel has one hall type and one area; the filter steps below pair h3's type with
        // h4's area, so no hotel matches both.
        backend.answer("/market/foreign/hotels",
                "{\"total\":2,\"list\":[{\"id\":\"h3\",\"name\":\"巴厘岛 海景酒店\",\"min_price\":\"8800\",\"area_alias\":\"努沙杜瓦\",\"hall_types\":[\"草坪\"]},"
                + "{\"id\":\"h4\",\"name\":\"乌布 森林酒店\",\"min_price\":\"6600\",\"area_alias\":\"乌布\",\"hall_types\":[\"教堂\"]}]}");
        AbroadHotelListActivity activity = ScreenTestSupport.open(AbroadHotelListActivity.class,
                host -> AbroadHotelListActivity.start(host, "海外酒店", "bali"));

        RecordedRequest request = backend.request("/market/foreign/hotels");
        // The province passed to start is sent as the province query parameter.
        assertEquals("bali", request.getRequestUrl().queryParameter("province"));
        TextView name = ScreenTestSupport.waitForText(activity, "巴厘岛 海景酒店");
        assertNotNull(name);

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(name));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbroadHotelDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row's id goes to the detail screen as hotel_id.
        assertEquals("h3", next.getStringExtra("hotel_id"));
        // Before any pick, the region filter shows its prompt text.
        assertEquals("按区域筛选", activity.regionText.getText().toString());
        ScreenTestSupport.tap(activity.salesVolumeLayout);

        // type 草坪, then region 乌布: no hotel is both, so the page stands in the list's place, no old row; all types again: 乌布's hotel
        ScreenTestSupport.tap(activity.typeLayout);
        // The backend answer never changes, so the hotel missing here was dropped by the screen's
        // own filter on type 草坪.
        ScreenTestSupport.pickOption(1);
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "乌布 森林酒店"));
        ScreenTestSupport.tap(activity.regionLayout);
        ScreenTestSupport.pickOption(2);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "巴厘岛 海景酒店"));
        Thread.sleep(700);
        ScreenTestSupport.tap(activity.typeLayout);
        // Index 0 is the all-types option, which brings back 乌布's hotel under the region still
        // chosen.
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "乌布 森林酒店"));
    }

    @Test
    public void banquetVenueShowsItsMenusAndAnEmptyPullShowsThePage() throws Exception {
        // Three empty image strings, no halls and one banquet hall without photos, so its cover
        // has nothing to open.
        backend.answer("/market/foreign/hotel/v2/h3", "{\"id\":\"h3\",\"name\":\"巴厘岛 海景酒店\",\"block_images\":[\"\",\"\",\"\"],\"hall_list\":[],\"dinner_list\":[{\"id\":\"d1\",\"name\":\"海边宴会厅\"}]}");
        backend.answer("/market/foreign/hotel/h3/hall/d1/menus", "{\"list\":[{\"id\":\"m1\",\"title\":\"海鲜晚宴\",\"type\":\"西式\",\"local_selling_amount\":\"5000\",\"currency_code\":\"IDR\"}]}");
        // As the hotel's row on the list starts it.
        AbroadHotelDetailActivity hotel = ScreenTestSupport.open(AbroadHotelDetailActivity.class,
                host -> AbroadHotelDetailActivity.launch(host, "巴厘岛 海景酒店", "h3", "8800"));
        // the hall has no photos and no panorama: a tap on its cover opens nothing
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(hotel, "海边宴会厅")).findViewById(R.id.cv_cover));
        assertNull(shadowOf(hotel).getNextStartedActivity());
        ScreenTestSupport.tapRow(hotel, "海边宴会厅");
        // A tap on the row, unlike a tap on the cover, opens the banquet hall screen.
        HotelBanquetVenueDetailActivity venue = Robolectric.buildActivity(HotelBanquetVenueDetailActivity.class, shadowOf(hotel).getNextStartedActivity()).setup().get();
        // The menu row is kept so the pull can start from it.
        TextView menu = ScreenTestSupport.waitForShownText(venue, "海鲜晚宴");

        // pulled once the hall has no menu: the page in the list's place, no old menu
        backend.answer("/market/foreign/hotel/h3/hall/d1/menus", "{\"list\":[]}");
        ScreenTestSupport.pullDown(menu);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(venue, "暂无数据"));
        assertNull(ScreenTestSupport.findText(venue.getWindow().getDecorView(), "海鲜晚宴"));
    }

    @Test
    public void aMenuWhoseCurrencyHasNoRateKeepsItsOwnPrice() throws Exception {
        backend.answer("/market/foreign/hotel/v2/h3", "{\"id\":\"h3\",\"name\":\"巴厘岛 海景酒店\",\"block_images\":[\"\",\"\",\"\"],\"hall_list\":[],\"dinner_list\":[{\"id\":\"d1\",\"name\":\"海边宴会厅\"}]}");
        backend.answer("/market/foreign/hotel/h3/hall/d1/menus", "{\"list\":[{\"id\":\"m1\",\"title\":\"海鲜晚宴\",\"type\":\"西式\",\"local_selling_amount\":\"5000\",\"currency_code\":\"IDR\"}]}");
        backend.answer("/market/travel/tool/exchange/rate", "{\"rate\":[{\"to\":\"USD\",\"amount\":\"14\"}]}"); // no IDR rate
        AbroadHotelDetailActivity hotel = ScreenTestSupport.open(AbroadHotelDetailActivity.class,
                host -> AbroadHotelDetailActivity.launch(host, "巴厘岛 海景酒店", "h3", "8800"));
        ScreenTestSupport.tapRow(hotel, "海边宴会厅");
        HotelBanquetVenueDetailActivity venue = Robolectric.buildActivity(HotelBanquetVenueDetailActivity.class, shadowOf(hotel).getNextStartedActivity()).setup().get();

        // The conversion icon in the menu row is what asks for the rates.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(venue, "海鲜晚宴")).findViewById(R.id.iv_trans));
        assertNotNull(backend.request("/market/travel/tool/exchange/rate"));
        // Waiting for the backend to go quiet lets the rate answer be handled before the row is
        // read again.
        backend.waitForQuiet();
        TextView code = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(venue, "海鲜晚宴")).findViewById(R.id.tv_currency_code);
        // The answer holds only a USD rate, so the row keeps IDR.
        assertEquals("IDR", code.getText().toString());
    }

    @Test
    public void hallListOpensAHallWithItsCategorysHalls() throws Exception {
        // Two categories: the first holds two site cards, one with share data, and the second
        // holds one card.
        backend.answer("/market/foreign/hotel/hall/v2",
                "{\"id\":\"hall1\",\"foreign_package\":{\"id\":\"p1\",\"title\":\"晚宴套餐\",\"start_time\":\"18:00\","
                + "\"discount_amount\":\"9999\",\"subtitle\":\"含布置\",\"bridal_pickup_remark\":\"婚车需提前预约\","
                + "\"hotel_photo_remark\":\"需提前报备\",\"package_remark\":\"场地限二百人\"},\"left_list\":["
                + "{\"title\":\"仪式场地\",\"list\":[{\"id\":\"s1\",\"name\":\"海边草坪\",\"type\":\"site\",\"min_price\":\"3000\","
                + "\"share\":{\"h5_url\":\"https://h5.example/s1\",\"h5_title\":\"海边草坪\"}},"
                + "{\"id\":\"s2\",\"name\":\"玻璃教堂\",\"type\":\"site\",\"min_price\":\"0\"}]},"
                + "{\"title\":\"晚宴场地\",\"list\":[{\"id\":\"s3\",\"name\":\"宴会大厅\",\"type\":\"site\"}]}]}");
        // As a hall's session row on the hotel detail (HotelHallAdapter) starts it.
        HotelHallListActivity activity = ScreenTestSupport.open(HotelHallListActivity.class,
                host -> HotelHallListActivity.launch(host, "宴会厅", "巴厘岛", "hall1", "p1", "p1"));

        // The hall id from launch goes into the path, and a package id goes into
        // foreign_package_id.
        assertEquals("p1", backend.request("/market/foreign/hotel/hall/v2/hall1").getRequestUrl().queryParameter("foreign_package_id"));
        // Waiting for the second category's title means the whole list has been drawn before the
        // taps.
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(activity, "晚宴场地"));
        // A card with share data shows 分享, which opens the share sheet (微信, 企业微信).
        ScreenTestSupport.tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "海边草坪")), "分享"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share sheet's items are checked only by finding 企业微信 in the dialog.
        assertNotNull(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业微信"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "玻璃教堂")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelHallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("id"));
        // The content extra carries only the tapped card's category: both first-category halls,
        // without 宴会大厅.
        String halls = next.getStringExtra("content");
        assertTrue(halls, halls.contains("海边草坪") && halls.contains("玻璃教堂") && !halls.contains("宴会大厅"));
    }

    @Test
    public void aSessionOpensTheHallListWithOnlyTheIdsOfItsStartTime() throws Exception {
        // Three packages: ids 1 and 2 start at 18:00, and id 12 starts at 12:00.
        backend.answer("/market/foreign/hotel/v2/h3", "{\"id\":\"h3\",\"name\":\"巴厘岛 海景酒店\",\"block_images\":[\"\",\"\",\"\"],\"hall_list\":[{\"id\":\"hall1\",\"name\":\"海边草坪厅\",\"foreign_package\":["
                + "{\"id\":\"1\",\"title\":\"晚宴套餐\",\"start_time\":\"18:00\"},{\"id\":\"2\",\"title\":\"晚宴加场\",\"start_time\":\"18:00\"},"
                + "{\"id\":\"12\",\"title\":\"午宴套餐\",\"start_time\":\"12:00\"}]}],\"dinner_list\":[]}");
        AbroadHotelDetailActivity hotel = ScreenTestSupport.open(AbroadHotelDetailActivity.class,
                host -> AbroadHotelDetailActivity.launch(host, "巴厘岛 海景酒店", "h3", "8800"));
        ScreenTestSupport.tapRow(hotel, "晚宴套餐");
        Intent next = shadowOf(hotel).getNextStartedActivity();
        assertEquals(HotelHallListActivity.class.getName(), next.getComponent().getClassName());
        // the schedule screen marks each period whose id the string contains: 18:00's 1 and 2, not 12:00's 12
        String tabIds = next.getStringExtra("tab_ids");
        // "12" contains "1", so contains("1") alone cannot rule out the 12:00 package; the
        // separate !contains("12") check does.
        assertTrue(tabIds, tabIds.contains("1") && tabIds.contains("2") && !tabIds.contains("12"));
    }
}
