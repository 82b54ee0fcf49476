/*
 * Covers the guest bus board and its helper screens under Robolectric with one scripted backend
 * per test. The board is grouped by day and then by car. A card opens the reservation detail, and
 * the top-bar action does nothing until the days have loaded. The booking test fills the add form
 * through option pickers, a people search and an order list, then checks the driver time check and
 * the POST fields. The last test opens the order people picker and receives the picked people
 * through EventBus in the Picked subscriber.
 */
package com.peltebex.halozhuge.execute.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.SearchDriverActivity;
import com.peltebex.halozhuge.execute.TruckReservationOrderListActivity;
import com.peltebex.halozhuge.execute.freeride.SelectPersonListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bean.TeamMemberRef;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Guest bus board (tool tab "guest_car_reserve" → BusReservationListActivity): a day's drivers with their reservations; a reservation opens. */
@RunWith(RobolectricTestRunner.class)
public class BusReservationListActivityTest {
    /**
     * A new backend per test instance, so no state carries over between tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * The reply nests reservations under cars, and cars under days. A car with an empty list and a
     * day with an empty list must still be shown.
     */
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
        // A car header joins the city, the alias, and the driver name in brackets, as in 三亚 -
        // 老陈(陈师傅).
        assertNotNull(ScreenTestSupport.waitForText(board, "三亚 - 老陈(陈师傅)"));
        assertNotNull(ScreenTestSupport.waitForText(board, "三亚 - 老林(林师傅)"));
        // A card's time range is the start and end times cut to hours and minutes: 09:00:00 and
        // 10:30:00 show as 09:00 - 10:30.
        View card = ScreenTestSupport.waitForText(board, "09:00 - 10:30");
        ScreenTestSupport.tapClickableAncestor(card);
        Intent detail = shadowOf(board).getNextStartedActivity();
        assertEquals(BusReservationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes its reservation id to the detail as the id extra.
        assertEquals("r5", detail.getStringExtra("id"));
    }
    @Test
    public void myReservationsWaitsForTheDays() throws Exception {
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class,
                ScreenTestSupport.tool("guest_car_reserve", "嘉宾用车"));
        backend.waitForQuiet(); // the board's answer carries no days
        // With no days loaded, the right-title tap must start no screen.
        ScreenTestSupport.tap(board.topBarRightTitle);
        assertEquals(null, shadowOf(board).getNextStartedActivity());
    }
    @Test
    public void booksAGuestBusForAnOrder() throws Exception {
        // The ? limits this reply to the list query, so the booking POST on the bare path gets the
        // id reply set further down.
        backend.answer("/market/guest/car/reserve?", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":[]},{\"title\":\"周日 06-02\",\"date\":\"2024-06-02\",\"list\":[]}]}");
        backend.answer("/market/guest/car", "{\"list\":[{\"id\":\"c2\",\"name\":\"考斯特\",\"car_number\":\"琼A2\",\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"driver_uuid\":\"d1\",\"city\":\"三亚\"},"
                + "{\"id\":\"c3\",\"name\":\"别克GL8\",\"car_number\":\"琼A3\",\"driver_name\":\"老林\",\"driver_phone\":\"13700000005\",\"driver_uuid\":\"d2\",\"city\":\"三亚\"}]}");
        backend.answer("/market/guest/car/reserve/project", "{\"list\":[{\"label\":\"客户用车\",\"value\":\"customer\",\"list\":[{\"label\":\"接机\",\"value\":\"pick\"},{\"label\":\"送客\",\"value\":\"send\"}]},"
                + "{\"label\":\"其它用车\",\"value\":\"other\",\"list\":[{\"label\":\"看场地\",\"value\":\"site\"}]}]}");
        backend.answer("/market/users", "{\"list\":[{\"uuid\":\"u1\",\"name\":\"小王\",\"phone\":\"13900000001\"},{\"uuid\":\"u2\",\"name\":\"小赵\",\"phone\":\"13900000002\"}]}");
        backend.answer("/market/travel/order/search/alt", "{\"list\":[{\"chance_id\":\"C81\",\"date\":\"2024-06-01\",\"hotel_name\":\"海景酒店\"},{\"chance_id\":\"C82\",\"date\":\"2024-06-02\",\"hotel_name\":\"山景酒店\"}]}");
        backend.answer("/market/guest/car/driver/time/check", "{\"msg\":\"\"}");
        backend.answer("/market/guest/car/reserve", "{\"id\":\"r9\"}");
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class, ScreenTestSupport.tool("guest_car_reserve", "嘉宾用车"));
        assertNotNull(ScreenTestSupport.waitForText(board, "周日 06-02"));

        ScreenTestSupport.tap(board.findViewById(R.id.tv_submit));
        EditAddBusReservationActivity form = Robolectric.buildActivity(EditAddBusReservationActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // The pickers read these lists, so they must be full before any option is picked.
        ScreenTestSupport.waitFor(() -> form.carList.size() == 2 && form.lineTypeList.size() == 2);
        assertEquals("请选择行程类型", form.lineTypeText.getHint().toString());
        ScreenTestSupport.tap(form.lineTypeText);
        // Option 0 is the first trip type, whose label 客户用车 is sent as line_type. Option 1 within
        // that group is 送客, whose value send is sent as car_using.
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.tap(form.carUsingText);
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(form.carText);
        // Option 1 is the second car, c3. Picking it fills the driver as name, two spaces and
        // phone, and sets driver_uuid d2.
        ScreenTestSupport.pickOption(1);
        assertEquals("老林  13700000005", form.driverText.getText().toString());
        ScreenTestSupport.tap(form.userNameText);
        SearchDriverActivity people = Robolectric.buildActivity(SearchDriverActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Picking 小赵 sets user_uuid u2.
        ScreenTestSupport.tapRow(people, "小赵");
        ScreenTestSupport.tap(form.startTimeText);
        // Each time dialog is confirmed with whatever it preselects.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(form.endTimeText);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(form.departureText);
        ScreenTestSupport.typeAddress(form, "山景酒店");
        ScreenTestSupport.tap(form.arrivalText);
        ScreenTestSupport.typeAddress(form, "三亚机场");
        ScreenTestSupport.tap(form.rideNumText);
        // Picking the option at index 2 sends ride_num 2.
        ScreenTestSupport.pickOption(2);
        form.remarkEdit.setText("带行李");
        ScreenTestSupport.tap(form.chanceIdText);
        TruckReservationOrderListActivity orders = Robolectric.buildActivity(TruckReservationOrderListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // An order row reads as chance id, date and hotel joined by hyphens, so this row sets
        // chance_id C82.
        ScreenTestSupport.tapRow(orders, "C82-2024-06-02-山景酒店");

        assertTrue(form.submitButton.isEnabled());
        ScreenTestSupport.tap(form.submitButton);
        // The submit first checks the chosen driver's time with driver_uuid d2, and only then
        // posts.
        assertEquals("d2", backend.request("/market/guest/car/driver/time/check").getRequestUrl().queryParameter("driver_uuid"));
        // An empty path with POST matches the booking request.
        RecordedRequest sent = backend.request("POST", "");
        assertNotNull(sent);
        HttpUrl body = ScreenTestSupport.formFields(sent);
        assertEquals("C82", body.queryParameter("chance_id"));
        assertEquals("客户用车", body.queryParameter("line_type"));
        assertEquals("send", body.queryParameter("car_using"));
        assertEquals("u2", body.queryParameter("user_uuid"));
        assertEquals("d2", body.queryParameter("driver_uuid"));
        assertEquals("2", body.queryParameter("ride_num"));
        assertEquals("三亚机场", body.queryParameter("end_position_name"));
        assertEquals("带行李", body.queryParameter("remark"));
        assertTrue(ScreenTestSupport.waitFor(form::isFinishing));
        // After the form closes, the latest toast must contain this driver notice.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("司机尚未通过预约"));
    }

    @Test
    public void picksPeopleOfAnOrder() throws Exception {
        backend.answer("/market/travel/order/alt8/O1/record", "{\"list\":[{\"title\":\"策划师\",\"list\":[{\"record_id\":\"r1\",\"record_name\":\"小王\"},{\"record_id\":\"r2\",\"record_name\":\"小李\"}]},"
                + "{\"title\":\"司机\",\"list\":[{\"record_id\":\"r3\",\"record_name\":\"老陈\"}]}]}");
        // Opens the picker for order O1 and passes null for the other two arguments.
        SelectPersonListActivity people = ScreenTestSupport.open(SelectPersonListActivity.class, host -> SelectPersonListActivity.launch(host, "O1", null, null));
        Picked picked = new Picked();
        // The subscriber is registered before submit, so the event posted on submit reaches it.
        EventBus.getDefault().register(picked);

        // The people are asked for with duplicates removed.
        assertEquals("1", backend.request("/market/travel/order/alt8/O1/record").getRequestUrl().queryParameter("is_remove_duplicate"));
        assertNotNull(ScreenTestSupport.waitForText(people, "司机"));
        ScreenTestSupport.shown(people.findViewById(R.id.iv_back));
        assertNotNull(ScreenTestSupport.waitForText(people, "小王"));
        // Tapping the item of 小李 brings the selected count to one.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(people, "小李")).findViewById(R.id.ll_item));
        assertNotNull(ScreenTestSupport.waitForText(people, "已选择：1人"));
        ScreenTestSupport.tap(people.findViewById(R.id.tv_submit));
        assertTrue(people.isFinishing());
        // Group 0 holds 小王 then 小李, so only index 1 is marked as selected.
        assertTrue(picked.ref.member.list.get(0).list.get(1).is_select);
        assertFalse(picked.ref.member.list.get(0).list.get(0).is_select);
    }

    /** Hears what the people picker hands on. */
    public static class Picked {
        /**
         * Holds the last event received and stays null until one is posted.
         */
        TeamMemberRef ref;
        /**
         * EventBus calls this method when a TeamMemberRef is posted, which is why it is public and
         * annotated.
         */
        @Subscribe public void onEvent(TeamMemberRef ref) { this.ref = ref; }
    }
}
