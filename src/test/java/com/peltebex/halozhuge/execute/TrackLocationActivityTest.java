package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Vehicle positions (the car board's location button → TrackLocationActivity): the first car's position is asked for; its name opens the vehicle info. */
@RunWith(RobolectricTestRunner.class)
public class TrackLocationActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void asksForTheCarsPositionAndOpensItsInfo() throws Exception {
        backend.answer("/market/travel/order/trip/car", "{\"list\":[{\"id\":\"c1\",\"name\":\"奔驰S\",\"car_number\":\"琼A1\",\"province\":\"海南省\","
                + "\"car_attr\":[{\"label\":\"座位\",\"value\":\"5座\"},{\"label\":\"司机电话\",\"value\":\"13700000004\"}]},"
                + "{\"id\":\"c2\",\"name\":\"考斯特\",\"car_number\":\"琼A2\",\"province\":\"海南省\",\"car_attr\":[]}]}");
        backend.answer("/market/travel/order/trip/car/position/v2", "{\"code\":\"200\",\"data\":[{\"Lat\":18.25,\"Lng\":109.51,\"Name\":\"琼A1\"}]}");
        CarManageActivityV2 board = ScreenTestSupport.open(CarManageActivityV2.class, ScreenTestSupport.tool("order_trip", "车辆调度"));
        assertNotNull(backend.request("/market/travel/order/trip/car"));
        ScreenTestSupport.waitFor(() -> board.scheduleBean != null);

        board.topBarRightImage.performClick();
        TrackLocationActivity track = Robolectric.buildActivity(TrackLocationActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("c1", backend.request("/market/travel/order/trip/car/position/v2").getRequestUrl().queryParameter("car_id"));
        assertNotNull(ScreenTestSupport.waitForText(track, "琼A1"));
        assertEquals(2, ((RecyclerView) track.findViewById(R.id.rv_car)).getAdapter().getItemCount());
        TextView name = track.findViewById(R.id.tv_name);
        assertEquals("奔驰S", name.getText().toString());
        name.performClick();
        TruckQueryInfoActivity info = Robolectric.buildActivity(TruckQueryInfoActivity.class, shadowOf(track).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(info, "5座"));
        assertNotNull(ScreenTestSupport.waitForText(info, "13700000004"));
    }
}
