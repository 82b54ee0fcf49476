package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Van reservations (tool tab → TruckReservationListActivity): one tab per day, each listing that day's cars and their reservations; a reservation opens. */
@RunWith(RobolectricTestRunner.class)
public class TruckReservationListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsADayTabWithItsCars() throws Exception {
        backend.answer("/market/van/reserve", "{\"list\":[{\"title\":\"周三 12-16\",\"date\":\"12-16\","
                + "\"list\":[{\"id\":\"v1\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"list\":[{\"id\":\"v9\",\"status\":\"1\","
                + "\"start_time\":\"2024-12-16 08:00:00\",\"end_time\":\"2024-12-16 09:00:00\",\"use_time_min\":60,\"user_name\":\"小王\","
                + "\"line_type\":\"送货\",\"car_using\":\"道具\",\"start_position_name\":\"仓库\",\"end_position_name\":\"海景酒店\"}]},"
                + "{\"id\":\"v2\",\"car_name\":\"全顺\",\"car_number\":\"琼A23456\",\"list\":[]}]}]}");
        TruckReservationListActivity activity = ScreenTestSupport.open(TruckReservationListActivity.class,
                host -> TruckReservationListActivity.start(host, "van", "用车预约"));

        RecordedRequest request = backend.request("/market/van/reserve");
        assertEquals("", request.getRequestUrl().queryParameter("province_code"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "周三 12-16"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "依维柯 - 琼A12345"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "全顺 - 琼A23456"));
        View block = ScreenTestSupport.waitForText(activity, "08:00 - 09:00");
        while (!block.hasOnClickListeners()) block = (View) block.getParent();
        block.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TruckReservationDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("v9", detail.getStringExtra("id"));
    }
}
