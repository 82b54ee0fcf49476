/*
 * Opens the car dispatch board from its tool tile with canned cars, day orders and trip records.
 * The orders tab asks for today's orders and lists them, and tapping one starts the order detail.
 * Switching the pager to the trips tab asks for today's trip records in a different date format. A
 * trip opens its route detail, and the add button starts a new schedule with the first car.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Car dispatch board (tool tab "order_trip", execution tile 5): today's orders with their cars, today's trips; an order and a trip open. */
@RunWith(RobolectricTestRunner.class)
public class CarManageActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTodaysOrdersAndTripsAndOpensThem() throws Exception {
        // Two cars; c1 is the one the add button must hand on.
        backend.answer("/market/travel/order/trip/car", "{\"list\":[{\"id\":\"c1\",\"name\":\"奔驰S\",\"car_number\":\"琼A1\"},{\"id\":\"c2\",\"name\":\"考斯特\",\"car_number\":\"琼A2\"}]}");
        // Two orders whose fixed date differs from today; the board still lists them.
        backend.answer("/market/travel/order/trip/v2/order", "{\"list\":["
                + "{\"chance_id\":\"C71\",\"title\":\"C71 张三&李四\",\"date\":\"2024-05-20\",\"hotel\":\"海景酒店\",\"planner\":{\"name\":\"小王\"},\"trip_num\":{\"customer\":2,\"supplier\":0,\"staff\":1}},"
                + "{\"chance_id\":\"C72\",\"title\":\"C72 王五&赵六\",\"date\":\"2024-05-20\",\"hotel\":\"山景酒店\",\"planner\":{\"name\":\"小李\"},\"trip_num\":{\"customer\":0,\"supplier\":1,\"staff\":0}}]}");
        // One order with two trips, each with a plate and one route stop.
        backend.answer("/market/travel/order/trip/record/v2", "{\"list\":[{\"chance_id\":\"C71\",\"title\":\"C71 张三&李四\",\"date\":\"2024-05-20\",\"hotel\":\"海景酒店\",\"planner\":{\"name\":\"小王\"},"
                + "\"trips\":[{\"id\":\"t1\",\"title\":\"接亲-奔驰S\",\"item\":[{\"title\":\"车牌号码\",\"value\":\"琼A1\"}],\"router\":[{\"position_name\":\"新娘家\",\"time\":\"08:00\"}]},"
                + "{\"id\":\"t2\",\"title\":\"送客-考斯特\",\"item\":[{\"title\":\"车牌号码\",\"value\":\"琼A2\"}],\"router\":[{\"position_name\":\"海景酒店\",\"time\":\"21:00\"}]}]}]}");
        CarManageActivityV2 board = ScreenTestSupport.open(CarManageActivityV2.class, ScreenTestSupport.tool("order_trip", "车辆调度"));

        assertNotNull(backend.request("/market/travel/order/trip/car"));
        // The orders request uses zero-padded yyyy-MM-dd in Locale.US, so month 3 and day 7 give
        // ...-03-07.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                backend.request("/market/travel/order/trip/v2/order").getRequestUrl().queryParameter("date"));
        assertNotNull(ScreenTestSupport.waitForText(board, "C71 张三&李四"));
        assertNull(ScreenTestSupport.findText(board.getWindow().getDecorView(), "回今天")); // today is the day shown
        assertNotNull(ScreenTestSupport.waitForText(board, "2辆"));
        ((RecyclerView) board.findViewById(R.id.recyclerView)).scrollToPosition(1);
        assertNotNull(ScreenTestSupport.waitForText(board, "场地：山景酒店"));
        // Tapping the row starts the order detail with that order's chance_id, C72.
        ScreenTestSupport.tapRow(board, "C72 王五&赵六");
        Intent order = shadowOf(board).getNextStartedActivity();
        assertEquals(CarOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("C72", order.getStringExtra("chance_id"));

        ((ViewPager) board.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        Calendar today = Calendar.getInstance();
        // The trips request builds the date from Calendar without padding, and MONTH is
        // zero-based, hence the +1: MONTH 2 and DAY_OF_MONTH 7 give ...-3-7, where the orders
        // request had ...-03-07.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/travel/order/trip/record/v2")
                && (today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH)).equals(r.getRequestUrl().queryParameter("date")))));
        assertNotNull(ScreenTestSupport.waitForText(board, "接亲-奔驰S"));
        // The route detail opens from the row's ll_to_detail and carries the trip id, t2.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(board, "送客-考斯特")).findViewById(R.id.ll_to_detail));
        Intent trip = shadowOf(board).getNextStartedActivity();
        assertEquals(CarRouteDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("t2", trip.getStringExtra("id"));

        ScreenTestSupport.tap(board.addButton); // the trips tab is no car index: no car picked books the first
        Intent add = shadowOf(board).getNextStartedActivity();
        assertEquals(CarScheduleNewActivity.class.getName(), add.getComponent().getClassName());
        // The new schedule receives the first car, c1, as a serialized CarScheduleItem under
        // EXTRA_CAR_DATA.
        assertEquals("c1", ((CarScheduleItem) add.getSerializableExtra(CarScheduleNewActivity.EXTRA_CAR_DATA)).id);
    }
}
