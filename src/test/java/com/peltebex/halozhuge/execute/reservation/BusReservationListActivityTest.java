package com.peltebex.halozhuge.execute.reservation;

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

/** Guest bus board (tool tab "guest_car_reserve" → BusReservationListActivity): a day's drivers with their reservations; a reservation opens. */
@RunWith(RobolectricTestRunner.class)
public class BusReservationListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsADaysReservationsByCarAndOpensOne() throws Exception {
        backend.answer("/market/guest/car/reserve", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":["
                + "{\"id\":\"c2\",\"city\":\"三亚\",\"driver_name\":\"陈师傅\",\"driver_alias_name\":\"老陈\",\"list\":[{\"id\":\"r5\",\"status\":\"1\",\"start_time\":\"2024-06-01 09:00:00\","
                + "\"end_time\":\"2024-06-01 10:30:00\",\"use_time_min\":90,\"car_name\":\"考斯特\",\"car_using\":\"接机\",\"line_type\":\"接机\",\"user_name\":\"小王\","
                + "\"start_position_name\":\"三亚机场\",\"end_position_name\":\"海景酒店\"}]},"
                + "{\"id\":\"c3\",\"city\":\"三亚\",\"driver_name\":\"林师傅\",\"driver_alias_name\":\"老林\",\"list\":[]}]},"
                + "{\"title\":\"周日 06-02\",\"date\":\"2024-06-02\",\"list\":[]}]}");
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class,
                ScreenTestSupport.tool("guest_car_reserve", "嘉宾用车"));

        assertNotNull(ScreenTestSupport.waitForText(board, "周日 06-02"));
        assertNotNull(ScreenTestSupport.waitForText(board, "三亚 - 老陈(陈师傅)"));
        assertNotNull(ScreenTestSupport.waitForText(board, "三亚 - 老林(林师傅)"));
        View card = ScreenTestSupport.waitForText(board, "09:00 - 10:30");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        Intent detail = shadowOf(board).getNextStartedActivity();
        assertEquals(BusReservationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r5", detail.getStringExtra("id"));
    }
}
