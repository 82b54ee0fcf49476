/*
 * Follows vehicle tracking across chained screens: from the car board to the positions, from the
 * positions to the vehicle info, and from a route detail or a car schedule to track playback.
 * Robolectric only records the intents a screen starts, so each test takes the recorded intent and
 * builds the next activity from it. The tests that reach TrackQueryActivity first call
 * PelteBexApplication.initLocationTrace. They then check which entity name the track history
 * request carries, and the playback test also checks the toast shown when tracking is unavailable.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.bean.CarScheduleData;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        // The position answer has code "200" and a data list of Lat, Lng and Name. Its Name 琼A1
        // matches car c1's car_number, so it is shown on the position screen.
        backend.answer("/market/travel/order/trip/car/position/v2", "{\"code\":\"200\",\"data\":[{\"Lat\":18.25,\"Lng\":109.51,\"Name\":\"琼A1\"}]}");
        CarManageActivityV2 board = ScreenTestSupport.open(CarManageActivityV2.class, ScreenTestSupport.tool("order_trip", "车辆调度"));
        assertNotNull(backend.request("/market/travel/order/trip/car"));
        // The board needs its loaded schedule before the location button can pass cars on.
        ScreenTestSupport.waitFor(() -> board.scheduleBean != null);

        ScreenTestSupport.tap(board.topBarRightImage);
        TrackLocationActivity track = Robolectric.buildActivity(TrackLocationActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // Only the first car's id, c1, is sent, even though two cars are listed.
        assertEquals("c1", backend.request("/market/travel/order/trip/car/position/v2").getRequestUrl().queryParameter("car_id"));
        assertNotNull(ScreenTestSupport.waitForText(track, "琼A1"));
        // Both cars are listed even though the position answer covers only one.
        assertEquals(2, ((RecyclerView) track.findViewById(R.id.rv_car)).getAdapter().getItemCount());
        TextView name = track.findViewById(R.id.tv_name);
        assertEquals("奔驰S", name.getText().toString());
        // Tapping the name opens the vehicle info screen, which must show the values from c1's
        // car_attr.
        ScreenTestSupport.tap(name);
        TruckQueryInfoActivity info = Robolectric.buildActivity(TruckQueryInfoActivity.class, shadowOf(track).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(info, "5座"));
        assertNotNull(ScreenTestSupport.waitForText(info, "13700000004"));
    }
    @Test
    public void playsBackATripsTrackFromItsRouteDetail() throws Exception {
        // The trip's car_entity_name 琼A2 is what the track history request should end up carrying.
        backend.answer("/market/travel/order/trip/v2/b/t2", "{\"title\":\"C72 王五&赵六\",\"date\":\"2024-05-20\",\"hotel_name\":\"山景酒店\",\"is_owner\":\"1\",\"trip_title\":\"05-20 送客\",\"planner\":{\"name\":\"小李\"},"
                + "\"trip\":{\"id\":\"t2\",\"car_name\":\"考斯特\",\"car_entity_name\":\"琼A2\",\"router\":[]},"
                + "\"card\":{\"id\":\"t2\",\"time\":\"21:00\",\"start_time\":\"2024-05-20 21:00:00\",\"end_time\":\"2024-05-20 22:00:00\",\"start_position_name\":\"山景酒店\",\"end_position_name\":\"三亚机场\","
                + "\"end_position_lat\":\"18.30\",\"end_position_lng\":\"109.41\",\"car\":{\"name\":\"考斯特\",\"entity_name\":\"琼A2\"},\"driver\":{\"name\":\"老陈\"},"
                + "\"order\":{\"chance_id\":\"C72\",\"date\":\"2024-05-20\",\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"bride_phone\":\"13800000002\"}}}");
        PelteBexApplication.initLocationTrace(); // the user agreed to the privacy policy at the splash
        CarRouteDetailActivity route = ScreenTestSupport.open(CarRouteDetailActivity.class, host -> CarRouteDetailActivity.start(host, "t2"));
        ScreenTestSupport.waitFor(() -> route.routeBean != null);

        // Before the track screen starts, the right-hand image asks for the route again with
        // need=1.
        ScreenTestSupport.tap(route.topBarRightImage);
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/travel/order/trip/v2/b/t2")
                && "1".equals(r.getRequestUrl().queryParameter("need")))));
        // The track screen starts only after that answer arrives. peekNextStartedActivity does not
        // consume the intent, so getNextStartedActivity can still return it.
        ScreenTestSupport.waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
        TrackQueryActivity track = Robolectric.buildActivity(TrackQueryActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(track, "三亚机场"));
        assertNotNull(ScreenTestSupport.waitForText(track, "C72-2024-05-20"));
        assertNotNull(ScreenTestSupport.waitForText(track, "老陈"));
        // A height above zero means the map view was actually laid out.
        assertTrue(track.findViewById(R.id.track_query_mapView).getHeight() > 0);
        assertEquals("琼A2", track.historyRequest.getEntityName());
        // getTextOfLatestToast returns null until a toast is shown. String.valueOf turns that into
        // "null", so startsWith never throws while waiting for the 轨迹服务不可用 toast.
        assertTrue(ScreenTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("轨迹服务不可用")));
    }

    @Test
    public void aCarWithoutATripFallsBackToItsOwnTrack() throws Exception {
        // An empty object carries no trip for the car.
        backend.answer("/market/travel/order/trip/car/position", "{}"); // the car has no trip now
        PelteBexApplication.initLocationTrace();
        CarScheduleItem car = new CarScheduleItem();
        car.id = "c1";
        car.name = "奔驰S";
        car.entity_name = "琼A1";
        car.is_selected = true;
        CarScheduleData cars = new CarScheduleData();
        cars.list = new java.util.ArrayList<>(java.util.Collections.singletonList(car));
        TrackQueryActivity track = ScreenTestSupport.open(TrackQueryActivity.class, host -> TrackQueryActivity.startByCarSchedule(host, cars));

        // The track screen must ask the position endpoint for the selected car c1.
        assertEquals("c1", backend.request("/market/travel/order/trip/car/position?").getRequestUrl().queryParameter("car_id"));
        // With no trip in the answer, the history request falls back to the car's own entity_name,
        // 琼A1.
        assertTrue(ScreenTestSupport.waitFor(() -> "琼A1".equals(track.historyRequest.getEntityName())));
    }
}
