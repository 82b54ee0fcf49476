package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Van reservations (tool tab → TruckReservationListActivity): one tab per day, each listing that day's cars. */
@RunWith(RobolectricTestRunner.class)
public class TruckReservationListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsADayTabWithItsCars() throws Exception {
        backend.answer("/market/van/reserve", "{\"list\":[{\"title\":\"周三 12-16\",\"date\":\"12-16\","
                + "\"list\":[{\"id\":\"v1\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\"}]}]}");
        TruckReservationListActivity activity = ScreenTestSupport.open(TruckReservationListActivity.class,
                host -> TruckReservationListActivity.start(host, "van", "用车预约"));

        RecordedRequest request = backend.request("/market/van/reserve");
        assertEquals("", request.getRequestUrl().queryParameter("province_code"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "周三 12-16"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "依维柯 - 琼A12345"));
    }
}
