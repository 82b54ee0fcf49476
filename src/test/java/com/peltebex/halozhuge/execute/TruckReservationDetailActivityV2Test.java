/*
 * Checks the van reservation detail screen for two users. The reservation's user_uuid is u1, the
 * user set up before each test, and its driver_uuid is d1, the user the third test logs in as.
 * Each test answers the detail path, opens the screen through a banner payload naming the page and
 * the id, and checks one action. The actions are: cancelling with a PUT, tapping a place to start
 * a route intent, and a driver clock-in that stops when no location comes back.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.manager.BDLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Van reservation (banner "van_reserve_detail" → TruckReservationDetailActivityV2): the requester sees the approved reservation and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class TruckReservationDetailActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp(ScreenTestSupport.user(null, "u1", null)); // the requester
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheReservationAndTheRequesterCancelsIt() throws Exception {
        // The asserts below expect status "1" to read as 已通过, and the car's name and plate to be
        // joined by one space.
        backend.answer("/market/van/reserve/v9", "{\"id\":\"v9\",\"status\":\"1\",\"checkin_step\":\"1\",\"driver_uuid\":\"d1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"user_phone\":\"13900000001\","
                + "\"start_position_name\":\"仓库\",\"end_position_name\":\"海景酒店\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"line_type\":\"送货\","
                + "\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"created_at\":\"2024-05-28 10:00\",\"start_time\":\"2024-06-01 08:00:00\",\"use_time_min\":60}");
        // The id in the banner JSON is what puts v9 into the detail path answered above.
        TruckReservationDetailActivityV2 detail = ScreenTestSupport.open(TruckReservationDetailActivityV2.class,
                ScreenTestSupport.banner("app", "{\"page\":\"van_reserve_detail\",\"id\":\"v9\"}"));

        assertNotNull(ScreenTestSupport.waitForText(detail, "依维柯 琼A12345"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "海景酒店"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "已通过"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(detail, "取消预约"));
        // The cancel request is sent only after the confirmation dialog is accepted, so the PUT is
        // looked up after the confirm.
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("PUT", backend.request("/market/van/reserve/v9/cancel").getMethod());
        // After the cancel succeeds the screen closes itself, which waitFor polls for.
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
    }
    @Test
    public void aPlaceOpensTheRouteInAmapWithTheWholePlaceNames() throws Exception {
        // The end place holds an "&". A raw "&" in the route URI would cut dname to 海景酒店 and start
        // a stray parameter, so the asserts below prove the whole name is encoded as one value.
        backend.answer("/market/van/reserve/v9", "{\"id\":\"v9\",\"status\":\"1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"start_position_name\":\"仓库\","
                + "\"start_position_lat\":18.25,\"start_position_lng\":109.51,\"end_position_name\":\"海景酒店&会议中心\",\"end_position_lat\":18.3,\"end_position_lng\":109.6,"
                + "\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"start_time\":\"2024-06-01 08:00:00\",\"use_time_min\":60}");
        TruckReservationDetailActivityV2 detail = ScreenTestSupport.open(TruckReservationDetailActivityV2.class,
                ScreenTestSupport.banner("app", "{\"page\":\"van_reserve_detail\",\"id\":\"v9\"}"));

        ScreenTestSupport.tap(ScreenTestSupport.waitForText(detail, "海景酒店&会议中心"));
        // The route is read from the started intent's data URI, so only its query parameters are
        // checked, not the app it would open.
        Uri route = shadowOf(detail).getNextStartedActivity().getData();
        assertEquals("仓库", route.getQueryParameter("sname"));
        assertEquals("海景酒店&会议中心", route.getQueryParameter("dname"));
        // The value of t is asserted as it stands.
        assertEquals("0", route.getQueryParameter("t"));
    }

    @Test
    public void theDriverClocksInAStepAndStopsWithoutAFix() throws Exception {
        // Logging in d1 replaces the u1 set in setUp, so this test sees the screen as the
        // reservation's driver.
        ScreenTestSupport.logIn(ScreenTestSupport.user(null, "d1", null)); // the driver
        // Location permission is granted here so the clock-in reaches the location request instead
        // of stopping at a permission prompt.
        ScreenTestSupport.allowLocation();
        // The step "1" record carries two select options, and step "3" carries none.
        backend.answer("/market/van/reserve/v9", "{\"id\":\"v9\",\"status\":\"1\",\"checkin_step\":\"1\",\"driver_uuid\":\"d1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"start_position_name\":\"仓库\","
                + "\"start_position_lat\":18.25,\"start_position_lng\":109.51,\"end_position_name\":\"海景酒店\",\"check_location\":200,\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\","
                + "\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"start_time\":\"2024-06-01 08:00:00\",\"use_time_min\":60,"
                + "\"checkin_record\":[{\"step\":\"1\",\"title\":\"出发打卡\",\"select_item\":[{\"id\":\"s1\",\"title\":\"仓库出发\"},{\"id\":\"s2\",\"title\":\"公司出发\"}]},"
                + "{\"step\":\"3\",\"title\":\"到达打卡\"}]}");
        TruckReservationDetailActivityV2 detail = ScreenTestSupport.open(TruckReservationDetailActivityV2.class,
                ScreenTestSupport.banner("app", "{\"page\":\"van_reserve_detail\",\"id\":\"v9\"}"));

        // 未打卡 is shown for the step not yet clocked in.
        assertNotNull(ScreenTestSupport.waitForText(detail, "未打卡"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(detail, "出发打卡"));
        // Index 1 picks the second option, so the record the screen holds for the step takes s2.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("s2", TruckReservationDetailActivityV2.getCheckinRecord(detail).select_value.select_id);
        // the location stand-in answers as a phone without a fix: the code logs it and waits; no photo, nothing sent
        assertEquals(TruckReservationDetailActivityV2.class, BDLocationManager.getInstance().callback.getClass().getEnclosingClass());
        // idleFor runs the main-looper tasks due within one second, giving any posted location
        // callback the chance to run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // currentLocation stays null because no location arrived.
        assertNull(detail.currentLocation);
        // No camera or other screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // No request to any /checkin path was sent.
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().contains("/checkin")));
    }
}
