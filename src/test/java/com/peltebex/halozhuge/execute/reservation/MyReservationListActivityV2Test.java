/*
 * Opens the guest-bus board, goes through its top-bar right title to the my-reservations list, and
 * checks that the pending tab loads with status=0. It also checks that tapping a reservation card
 * starts BusReservationDetailActivity with that reservation's id. Both answers are registered
 * before the board opens.
 */
package com.peltebex.halozhuge.execute.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My reservations (the guest bus board's "我的预约" → MyReservationListActivityV2): tabs by status; a pending reservation opens. */
@RunWith(RobolectricTestRunner.class)
public class MyReservationListActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsMyPendingReservationsAndOpensOne() throws Exception {
        // The board gets one empty day, which is enough for it to render so its top-bar action can
        // be tapped.
        backend.answer("/market/guest/car/reserve?", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":[]}]}");
        // Two pending reservations with status 0; the second, r8 送机, is the one opened.
        backend.answer("/market/guest/car/reserve/my", "{\"total\":2,\"list\":[{\"title\":\"06-01\",\"list\":["
                + "{\"id\":\"r7\",\"title\":\"接机\",\"date\":\"06-01\",\"time_between\":\"09:00-10:00\",\"start_position_name\":\"三亚机场\",\"start_position_color\":\"#0C8EFF\",\"end_position_name\":\"海景酒店\",\"end_position_color\":\"#FF2D41\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"status\":\"0\",\"list\":[]},"
                + "{\"id\":\"r8\",\"title\":\"送机\",\"date\":\"06-01\",\"time_between\":\"18:00-19:00\",\"start_position_name\":\"海景酒店\",\"start_position_color\":\"#0C8EFF\",\"end_position_name\":\"三亚机场\",\"end_position_color\":\"#FF2D41\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"status\":\"0\",\"list\":[]}]}]}");
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class, ScreenTestSupport.tool("guest_car_reserve", "嘉宾用车"));
        assertNotNull(ScreenTestSupport.waitForText(board, "周六 06-01"));

        ScreenTestSupport.tap(board.topBarRightTitle);
        MyReservationListActivityV2 mine = Robolectric.buildActivity(MyReservationListActivityV2.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // The 已撤销 tab title shows that the status tabs are drawn, and the first list request must
        // ask for status 0.
        assertNotNull(ScreenTestSupport.waitForText(mine, "已撤销"));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/guest/car/reserve/my")
                && "0".equals(r.getRequestUrl().queryParameter("status")))));
        // Places are shown with the 起点： prefix.
        assertNotNull(ScreenTestSupport.waitForText(mine, "起点：三亚机场"));
        // The tap goes to the card view cv_info in the row of the visible 送机 text; the started
        // intent is read back rather than launched.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(mine, "送机")).findViewById(R.id.cv_info));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(BusReservationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r8", detail.getStringExtra("id"));
    }
}
