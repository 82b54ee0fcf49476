/*
 * Covers trip screens reached from the execute tools: the application list with its city filter
 * and detail, a new trip planned from the car board, a trip added to a car order, and a new
 * pick-up application. Each test registers canned answers, opens a screen, then builds each next
 * screen from the intent the previous one started. It fills that screen's form and reads back the
 * submitted form fields. The private sent helper polls the recorded requests for a method and
 * exact path and decodes the form; the submit checks rely on it.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Trip applications (tool tab "trip_apply" → ScheduleApplyListActivity): the month's applications, filtered by city; one opens with its route. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleApplyListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheApplicationsOfACityAndOpensOne() throws Exception {
        // Two applications; the second, a2 for customer C82, is the one opened, so only it gets a
        // detail answer.
        backend.answer("/market/travel/order/trip/apply", "{\"list\":["
                + "{\"id\":\"a1\",\"type\":\"接亲\",\"user\":{\"name\":\"小王\"},\"order\":{\"chance_id\":\"C81\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"海景厅\",\"customer_name\":\"张三\",\"date\":\"2024-05-20\"}},"
                + "{\"id\":\"a2\",\"type\":\"送客\",\"user\":{\"name\":\"小李\"},\"order\":{\"chance_id\":\"C82\",\"hotel_name\":\"山景酒店\",\"hall_name\":\"云顶厅\",\"customer_name\":\"王五\",\"date\":\"2024-06-01\"}}]}");
        backend.answer("/trip/apply/a2", "{\"id\":\"a2\",\"chance_id\":\"C82\",\"type\":\"送客\",\"person_num\":\"30\",\"start_time\":\"2024-06-01 21:00\",\"end_time\":\"2024-06-01 22:00\","
                + "\"start_position\":{\"name\":\"山景酒店\"},\"end_position\":{\"name\":\"三亚机场\"},"
                + "\"order\":{\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"bride_phone\":\"13800000002\",\"date\":\"2024-06-01\",\"hotel_name\":\"山景酒店\"}}");
        ScheduleApplyListActivity list = ScreenTestSupport.open(ScheduleApplyListActivity.class, ScreenTestSupport.tool("trip_apply", "接送申请"));

        // The month parameter carries today's full date in yyyy-MM-dd, not only year and month.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                backend.request("/market/travel/order/trip/apply").getRequestUrl().queryParameter("month"));
        // Each row labels its customer with the 客户ID： prefix followed by the chance_id.
        assertNotNull(ScreenTestSupport.waitForText(list, "客户ID：C81"));
        ScreenTestSupport.tap(list.findViewById(R.id.ll_city));
        // Option 1 of the city picker must lead to a list request with province 460000; any
        // matching request counts, not only the latest.
        ScreenTestSupport.pickOption(1);
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/travel/order/trip/apply")
                && "460000".equals(r.getRequestUrl().queryParameter("province")))));

        ((RecyclerView) list.findViewById(R.id.recyclerView)).scrollToPosition(1);
        // The scroll just before binds the C82 row so it can be tapped.
        ScreenTestSupport.tapRow(list, "客户ID：C82");
        ScheduleApplyDetailActivity detail = Robolectric.buildActivity(ScheduleApplyDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail joins groom name and phone with a hyphen.
        assertNotNull(ScreenTestSupport.waitForText(detail, "王五-13800000001"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "三亚机场"));
    }

    @Test
    public void newTripPlanFromTheCarBoardSendsTheTrip() throws Exception {
        // Car c1 is listed first; the plan never picks a car, yet c1 is expected in the form, so
        // the board's first car is the one carried into the plan.
        backend.answer("/market/travel/order/trip/car", "{\"list\":[{\"id\":\"c1\",\"name\":\"奔驰S\",\"entity_name\":\"琼A1\"},{\"id\":\"c2\",\"name\":\"考斯特\",\"entity_name\":\"琼A2\"}]}");
        backend.answer("/market/travel/order/search", "{\"list\":["
                + "{\"chance_id\":\"C81\",\"date\":\"2024年05月20日\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C82\",\"date\":\"2024年06月01日\",\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"hotel_name\":\"山景酒店\",\"hall_name\":\"云顶厅\",\"planner\":\"小李\"}]}");
        backend.answer("/market/users", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"老陈\",\"phone\":\"13700000004\"},{\"uuid\":\"d2\",\"name\":\"老林\",\"phone\":\"13700000005\"}]}");
        CarManageActivityV2 board = ScreenTestSupport.open(CarManageActivityV2.class, ScreenTestSupport.tool("order_trip", "车辆调度"));
        // The board's scheduleBean must be set before the add button is tapped; the wait's result
        // is not asserted.
        ScreenTestSupport.waitFor(() -> board.scheduleBean != null);

        ScreenTestSupport.tap(board.findViewById(R.id.iv_car_add));
        CarScheduleNewActivity plan = Robolectric.buildActivity(CarScheduleNewActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, plan.orderInfoLayout.getVisibility()); // the order shows once a customer is picked
        // Submit starts disabled while the form is empty.
        assertFalse(plan.submitView.isEnabled());
        ScreenTestSupport.tap(plan.topTitleLayout);
        OrderSearchCustomerActivity customers = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        // Customer rows read chance_id-date-groom&bride, built from the search answer.
        ScreenTestSupport.tapRow(customers, "C82-2024年06月01日-王五&赵六");
        assertNotNull(ScreenTestSupport.waitForText(plan, "新郎信息：王五-13800000001"));
        // The search answer gave 2024年06月01日, but the order card shows 2024-06-01.
        assertNotNull(ScreenTestSupport.waitForText(plan, "订单婚期：2024-06-01"));
        ScreenTestSupport.tap(plan.timeEditLayout);
        // Accepts the picker's default time; the form check later compares against the text shown,
        // not a fixed time.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(plan.startEditLayout);
        ScreenTestSupport.typeAddress(plan, "三亚机场");
        ScreenTestSupport.tap(plan.arriveEditLayout);
        ScreenTestSupport.typeAddress(plan, "山景酒店");
        ScreenTestSupport.tap(plan.driverEditLayout); // the driver picked last
        SearchDriverActivity drivers = Robolectric.buildActivity(SearchDriverActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        // 老林 is the second user, uuid d2, which must come back as driver_uuid.
        ScreenTestSupport.tapRow(drivers, "老林");

        ScreenTestSupport.tap(plan.submitView);
        HttpUrl form = sent("POST", "/market/travel/order/trip");
        assertEquals("C82", form.queryParameter("chance_id"));
        assertEquals("d2", form.queryParameter("driver_uuid"));
        assertEquals("c1", form.queryParameter("car_id"));
        assertEquals("三亚机场", form.queryParameter("start_position_name"));
        assertEquals("山景酒店", form.queryParameter("end_position_name"));
        // start_time must equal whatever time the screen shows after the default pick.
        assertEquals(plan.scheduleTimeView.getText().toString(), form.queryParameter("start_time"));
        assertTrue(ScreenTestSupport.waitFor(plan::isFinishing));
    }

    @Test
    public void addsATripToACarOrder() throws Exception {
        // The order body is shared with CarOrderDetailActivityTest.ORDER; the test later counts
        // the fetches of this order.
        backend.answer("/market/travel/order/trip/v2/alt/C72/order", CarOrderDetailActivityTest.ORDER);
        backend.answer("/market/travel/order/trip/car", "{\"list\":[{\"id\":\"c1\",\"name\":\"奔驰S\",\"car_number\":\"琼A1\",\"entity_name\":\"e1\"},{\"id\":\"c2\",\"name\":\"考斯特\",\"car_number\":\"琼A2\",\"entity_name\":\"e2\"}]}");
        backend.answer("/market/users", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"老陈\",\"phone\":\"13700000004\"},{\"uuid\":\"d2\",\"name\":\"老林\",\"phone\":\"13700000005\"}]}");
        // The create endpoint answers with a new trip id, t9.
        backend.answer("/market/travel/order/trip/v2/c", "{\"id\":\"t9\"}");
        CarOrderDetailActivity order = ScreenTestSupport.open(CarOrderDetailActivity.class, host -> CarOrderDetailActivity.start(host, "C72"));
        assertNotNull(ScreenTestSupport.waitForText(order, "接亲-奔驰S"));

        ScreenTestSupport.tap(order.findViewById(R.id.tv_create_new));
        // Choosing 客户用车 in the type dialog sets the type sent as customer.
        ScreenTestSupport.clickDialogText("客户用车");
        EditAddScheduleActivity trip = Robolectric.buildActivity(EditAddScheduleActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("客户用车", trip.scheduleTypeView.getText().toString());
        // The car adapter must exist before the popup can show, and 200 ms of main-looper time
        // then lets it open.
        assertTrue(ScreenTestSupport.waitFor(() -> trip.carNameAdapter != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(trip.carNameInput.isPopupShowing());
        trip.carNameInput.setListSelection(1);
        // Picking index 1 fills the plate from car c2's car_number 琼A2, not its entity_name e2.
        trip.carNameInput.performCompletion();
        assertEquals("琼A2", trip.carNumberInput.getText().toString());
        ScreenTestSupport.tap(trip.personIconView);
        SearchDriverActivity drivers = Robolectric.buildActivity(SearchDriverActivity.class, shadowOf(trip).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapRow(drivers, "老林");
        // Picking the driver also fills the phone field, with 老林's 13700000005.
        assertEquals("13700000005", trip.driverPhoneInput.getText().toString());
        ScreenTestSupport.tap(trip.arrivalPlaceView);
        ScreenTestSupport.typeAddress(trip, "三亚机场");
        ScreenTestSupport.tap(trip.arrivalTimeView);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        // A customer trip shows the flight number field with this hint.
        assertEquals("请输入航班号", String.valueOf(trip.flightNumberInput.getHint()));
        trip.flightNumberInput.setText("HU7381");

        ScreenTestSupport.tap(trip.submitButton);
        HttpUrl form = sent("POST", "/market/travel/order/trip/v2/c");
        assertEquals("C72", form.queryParameter("chance_id"));
        assertEquals("customer", form.queryParameter("type"));
        assertEquals("c2", form.queryParameter("car_id"));
        assertEquals("d2", form.queryParameter("driver_uuid"));
        assertEquals("三亚机场", form.queryParameter("end_position_name"));
        assertEquals(trip.arrivalTimeView.getText().toString(), form.queryParameter("end_time"));
        assertEquals("HU7381", form.queryParameter("flight_number"));
        assertTrue(ScreenTestSupport.waitFor(trip::isFinishing));
        // Exactly two order fetches are expected: one on opening and one reload after the trip is
        // saved.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().filter(r -> r.getPath().endsWith("/C72/order")).count() == 2));
    }

    @Test
    public void appliesForAPickUpTripAndOpensTheApplication() throws Exception {
        // Two trip types; 接送 is picked, and 试妆 is only waited for to know the options have loaded.
        backend.answer("/market/travel/order/trip/apply/type", "{\"list\":[\"接送\",\"试妆\"]}");
        backend.answer("/market/department/users", "{\"list\":[{\"user_uuid\":\"m1\",\"user_name\":\"小美\"},{\"user_uuid\":\"m2\",\"user_name\":\"小丽\"}]}");
        backend.answer("/market/travel/order/search", "{\"list\":["
                + "{\"chance_id\":\"C81\",\"date\":\"2024年05月20日\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C82\",\"date\":\"2024年06月01日\",\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"hotel_name\":\"山景酒店\"}]}");
        // The list opens with no applications.
        backend.answer("/market/travel/order/trip/apply?", "{\"list\":[]}");
        backend.answer("/trip/apply/a3", "{\"id\":\"a3\",\"chance_id\":\"C82\",\"type\":\"接送\",\"flight_number\":\"HU7381\",\"person_num\":\"30\",\"start_time\":\"2024-06-01 09:00\","
                + "\"start_position\":{\"name\":\"三亚机场\"},\"end_position\":{\"name\":\"山景酒店\"},\"order\":{\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"date\":\"2024-06-01\",\"hotel_name\":\"山景酒店\"}}");
        ScheduleApplyListActivity list = ScreenTestSupport.open(ScheduleApplyListActivity.class, ScreenTestSupport.tool("trip_apply", "接送申请"));

        ScreenTestSupport.tap(list.findViewById(R.id.tv_create_new));
        EditAddScheduleApplyActivity apply = Robolectric.buildActivity(EditAddScheduleApplyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The create answer, id a3, is registered only after the list screen has opened; the
        // detail opened after submit is answered from /trip/apply/a3.
        backend.answer("/market/travel/order/trip/apply", "{\"id\":\"a3\"}");
        // With no customer chosen, the title asks for a customer ID.
        assertEquals("请选择客户ID", apply.topTitleView.getText().toString());
        ScreenTestSupport.tap(apply.topTitleLayout);
        OrderSearchCustomerActivity customers = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapRow(customers, "C82-2024年06月01日-王五&赵六");
        assertNotNull(ScreenTestSupport.waitForText(apply, "13800000001"));
        // The type options must be loaded before the type sheet is opened.
        ScreenTestSupport.waitFor(() -> !apply.filterTitleItems.isEmpty());
        ScreenTestSupport.tap(apply.scheduleTypeLayout);
        Dialog types = ShadowDialog.getLatestDialog();
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(types.getWindow().getDecorView(), "试妆") != null);
        // Only 接送 is selected, so the type is sent as a JSON array with one entry, ["接送"].
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(types.getWindow().getDecorView(), "接送")));
        ScreenTestSupport.tap(types.findViewById(R.id.tv_submit));
        // Choosing 接送 must reveal the guests' flight section.
        assertTrue(apply.guestsFlightsLayout.isShown());
        apply.flightNoInputEdit.setText("HU7381");
        assertEquals("请输入人数", String.valueOf(apply.personNumEdit.getHint()));
        apply.personNumEdit.setText("30");
        ScreenTestSupport.tap(apply.departurePlaceView);
        ScreenTestSupport.typeAddress(apply, "三亚机场");
        ScreenTestSupport.tap(apply.departureTimeView);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(apply.arrivalPlaceView);
        ScreenTestSupport.typeAddress(apply, "山景酒店");

        // Every field is filled at this point, and submit must be enabled.
        assertTrue(apply.submitButton.isEnabled());
        ScreenTestSupport.tap(apply.submitButton);
        HttpUrl form = sent("POST", "/market/travel/order/trip/apply");
        assertEquals("C82", form.queryParameter("chance_id"));
        assertEquals("[\"接送\"]", form.queryParameter("type"));
        assertEquals("HU7381", form.queryParameter("flight_number"));
        assertEquals("30", form.queryParameter("person_num"));
        // The positions are sent as values that contain the place names, so only containment is
        // checked.
        assertTrue(form.queryParameter("start_position").contains("三亚机场"));
        assertTrue(form.queryParameter("end_position").contains("山景酒店"));
        assertTrue(ScreenTestSupport.waitFor(apply::isFinishing));
        // After finishing, the form starts the detail of the new application, a3.
        ScheduleApplyDetailActivity detail = Robolectric.buildActivity(ScheduleApplyDetailActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "HU7381"));
        // The person count is shown with 人 appended, so 30 shows as 30人.
        assertNotNull(ScreenTestSupport.waitForText(detail, "30人"));
    }

    /** The form of the first request of this method to exactly this path, waiting for it. */
    private HttpUrl sent(String method, String path) throws InterruptedException {
        // A one-slot array lets the lambda store the match, since captured locals must be
        // effectively final.
        RecordedRequest[] found = new RecordedRequest[1];
        // The path must match whole, including any query string, and the earliest recorded match
        // wins.
        ScreenTestSupport.waitFor(() -> (found[0] = backend.requests.stream()
                .filter(r -> method.equals(r.getMethod()) && path.equals(r.getPath())).findFirst().orElse(null)) != null);
        // The recorded form body is returned as an HttpUrl so callers read fields with
        // queryParameter.
        return ScreenTestSupport.formFields(found[0]);
    }
}
