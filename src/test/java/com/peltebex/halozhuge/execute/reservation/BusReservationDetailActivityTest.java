/*
 * Opens a guest bus reservation from a banner payload whose page and id select the screen and the
 * reservation, then checks its route and car text. The same test then hands the ride to a second
 * driver through the driver search screen and a confirm dialog. The backend records the user
 * lookup and the transfer, and the test reads both back.
 */
package com.peltebex.halozhuge.execute.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.SearchDriverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Guest bus (banner "guest_reserve_detail" → BusReservationDetailActivity): a reservation's route and driver; the ride is handed to another driver. */
@RunWith(RobolectricTestRunner.class)
public class BusReservationDetailActivityTest {
    /**
     * A new backend per test instance, so no state carries over between tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheReservationAndHandsItToAnotherDriver() throws Exception {
        // transfer_auth 1 comes with the top-bar title asserted below. The car name and number are
        // shown joined by one space.
        backend.answer("/market/guest/car/reserve/v3/r5", "{\"id\":\"r5\",\"status\":\"1\",\"transfer_auth\":\"1\",\"start_position_name\":\"三亚机场\","
                + "\"end_position_name\":\"海景酒店\",\"car_name\":\"考斯特\",\"car_number\":\"琼A2\",\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\","
                + "\"user_name\":\"小王\",\"user_phone\":\"13900000001\",\"start_time\":\"2024-06-01 09:00\",\"ride_num\":\"12\",\"car_using\":\"接机\",\"line_type\":\"接机\",\"remark\":\"\",\"created_at\":\"2024-05-28\",\"chance_id\":\"\"}");
        backend.answer("/market/users", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"老陈\",\"city\":\"三亚\"},{\"uuid\":\"d2\",\"name\":\"老林\",\"city\":\"三亚\"}]}");
        // The transfer reply is the JSON literal null, and the test still expects the driver
        // screen to close after it.
        backend.answer("/market/guest/car/reserve/r5/driver", "null");
        BusReservationDetailActivity detail = ScreenTestSupport.open(BusReservationDetailActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"guest_reserve_detail\",\"id\":\"r5\"}"));

        assertNotNull(ScreenTestSupport.waitForText(detail, "三亚机场"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "海景酒店"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "考斯特 琼A2"));
        assertEquals("转交", detail.topBarRightTitle.getText().toString());

        ScreenTestSupport.tap(detail.topBarRightTitle);
        SearchDriverActivity drivers = Robolectric.buildActivity(SearchDriverActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The driver search asks the users path with page_path show_driver.
        assertEquals("show_driver", backend.request("/market/users").getRequestUrl().queryParameter("page_path"));
        assertNotNull(ScreenTestSupport.waitForText(drivers, "老陈 - 三亚"));
        // Picks the second driver, uuid d2, whose uuid the transfer must carry as to_uuid.
        ScreenTestSupport.tapRow(drivers, "老林 - 三亚");
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        RecordedRequest transfer = backend.request("/market/guest/car/reserve/r5/driver");
        assertEquals("d2", ScreenTestSupport.formFields(transfer).queryParameter("to_uuid"));
        // waitFor returns the condition's final value, so the assertion fails if the driver screen
        // never finishes.
        assertTrue(ScreenTestSupport.waitFor(drivers::isFinishing));
    }
}
