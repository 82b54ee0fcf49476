/*
 * Drives the car order screen against a scripted backend. The order answer fills a header and a
 * list of trips grouped by date. Tapping a trip row starts the route screen, which loads that trip
 * by its id, and the route screen's delete action sends a DELETE and then finishes.
 * ScreenTestSupport holds the mock server, so setUp must run before any answer is registered, and
 * tearDown releases the server after each test. ORDER is package-visible so another test can reuse
 * the same order payload.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car order and route detail (a board row → CarOrderDetailActivity): the order's trips by date; a trip opens with its car and driver and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CarOrderDetailActivityTest {
    /**
     * Two date groups: the first holds trips t1 and t2, the second holds t3 with no car number.
     * The list must therefore show one header per date and rows from both groups.
     */
    static final String ORDER = "{\"title\":\"C72 王五&赵六\",\"date\":\"2024-05-20\",\"hotel_name\":\"山景酒店\",\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\","
            + "\"bride_name\":\"赵六\",\"bride_phone\":\"13800000002\",\"is_owner\":\"1\",\"planner\":{\"uuid\":\"p1\",\"name\":\"小李\",\"phone\":\"13900000003\"},"
            + "\"trips\":[{\"date\":\"05-20\",\"trips\":[{\"id\":\"t1\",\"type_title\":\"接亲\",\"car_name\":\"奔驰S\",\"car_number\":\"琼A1\",\"router\":[]},"
            + "{\"id\":\"t2\",\"type_title\":\"送客\",\"car_name\":\"考斯特\",\"car_number\":\"琼A2\",\"router\":[]}]},"
            + "{\"date\":\"05-21\",\"trips\":[{\"id\":\"t3\",\"type_title\":\"返程\",\"car_name\":\"别克GL8\",\"router\":[]}]}]}";
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheOrdersTripsAndDeletesOne() throws Exception {
        // Answers are registered before the screen opens because the order request fires while it
        // starts.
        backend.answer("/market/travel/order/trip/v2/alt/C72/order", ORDER);
        backend.answer("/market/travel/order/trip/v2/b/t2", "{\"title\":\"C72 王五&赵六\",\"date\":\"2024-05-20\",\"hotel_name\":\"山景酒店\",\"is_owner\":\"1\","
                + "\"trip_title\":\"05-20 送客\",\"planner\":{\"name\":\"小李\"},\"trip\":{\"id\":\"t2\",\"type_title\":\"送客\",\"car_name\":\"考斯特\","
                + "\"car_number\":\"琼A2\",\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"person_num\":\"20\",\"router\":[]}}");
        // start is given the order id C72, which becomes the path segment of the order request
        // answered above.
        CarOrderDetailActivity order = ScreenTestSupport.open(CarOrderDetailActivity.class, host -> CarOrderDetailActivity.start(host, "C72"));

        assertNotNull(ScreenTestSupport.waitForText(order, "新郎：王五-13800000001"));
        assertNotNull(ScreenTestSupport.waitForText(order, "05-21"));
        assertNotNull(ScreenTestSupport.waitForText(order, "接亲-奔驰S"));
        ScreenTestSupport.tapRow(order, "送客-考斯特");
        // Under Robolectric the tap only records the next intent, so the route activity has to be
        // built from that intent by hand.
        CarRouteDetailActivity route = Robolectric.buildActivity(CarRouteDetailActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(route, "老陈-13700000004"));
        assertNotNull(ScreenTestSupport.waitForText(route, "20人"));

        // The delete action sits behind the ll_phone view and a confirmation dialog; the request
        // checked below is sent only after confirming.
        ScreenTestSupport.tap(route.findViewById(R.id.ll_phone));
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("DELETE", backend.request("/market/travel/order/trip/v2/d/t2").getMethod());
        // The screen is awaited rather than checked at once, since the delete answer arrives
        // asynchronously.
        assertTrue(ScreenTestSupport.waitFor(route::isFinishing));
    }
}
