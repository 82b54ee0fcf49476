/*
 * Drives the company-car screens under Robolectric against a canned backend. The board lists
 * applications per day and car, and a tapped block opens its detail, whose top-bar action cancels
 * the application with a PUT. The other two tests fill EditAddCarApplyActivity, once editing an
 * existing application and once creating one for an order, and check the form fields of the POST
 * it sends. Each test registers its answers before opening a screen, and the shared backend is set
 * up with the applicant before each test and torn down after it.
 */
package com.peltebex.halozhuge.execute.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.TruckReservationOrderListActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Company car (tool tab "company_car_apply" → BusReservationListActivity): an application on the board opens, and its applicant cancels it. */
@RunWith(RobolectricTestRunner.class)
public class CarApplyDetailActivityTest {
    /**
     * One support instance per test object; it holds the canned answers and the recorded requests
     * that the assertions read back.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        // the applicant logged in (a real login carries the user's uuid, here under both its names)
        UserBean applicant = ScreenTestSupport.user(null, "u1", null);
        applicant.user_uuid = "u1";
        // setUp receives the applicant, so the screens opened later run as this user; the new
        // application's POST is later asserted to carry user_uuid u1.
        backend.setUp(applicant);
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void opensAnApplicationFromTheBoardAndCancelsIt() throws Exception {
        // One application JSON serves as both the board entry and the detail answer, so the detail
        // shows the same car, time and places as the block that was tapped; use_time_min 120
        // agrees with the 09:00 to 11:00 span.
        String application = "{\"id\":\"k5\",\"status\":\"1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"start_time\":\"2024-06-01 09:00:00\","
                + "\"end_time\":\"2024-06-01 11:00:00\",\"use_time_min\":120,\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"car_using\":\"看场地\","
                + "\"line_type\":\"市内\",\"start_position_name\":\"公司\",\"end_position_name\":\"山景酒店\",\"created_at\":\"2024-05-30\"}";
        // The board answer nests days, then cars, then applications: car c5 holds the one
        // application and c6 is empty, so exactly one time block is drawn. The trailing "?" sets
        // the list query apart from the detail and POST paths that share its stem.
        backend.answer("/market/company/car/apply?", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":["
                + "{\"id\":\"c5\",\"name\":\"帕萨特\",\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"list\":[" + application + "]},"
                + "{\"id\":\"c6\",\"name\":\"凯美瑞\",\"car_name\":\"凯美瑞\",\"car_number\":\"琼A6\",\"list\":[]}]}]}");
        backend.answer("/market/company/car/apply/k5", application);
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class,
                ScreenTestSupport.tool("company_car_apply", "公务车"));

        // The block shows start_time and end_time cut to hours and minutes, so "2024-06-01
        // 09:00:00" and "2024-06-01 11:00:00" appear as "09:00 - 11:00".
        View block = ScreenTestSupport.waitForText(board, "09:00 - 11:00");
        assertNotNull(block);
        // The tap goes to the nearest clickable ancestor of the text, which is the block row.
        ScreenTestSupport.tapClickableAncestor(block);
        // Robolectric only records the intent the board starts, so the detail activity is built
        // from that intent and run through setup here.
        CarApplyDetailActivity detail = Robolectric.buildActivity(CarApplyDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "山景酒店"));
        // The detail joins car_name and car_number with a space.
        assertNotNull(ScreenTestSupport.waitForText(detail, "帕萨特 琼A5"));

        // The cancel entry is the top-bar right title; the test waits until it is shown before
        // tapping it.
        ScreenTestSupport.waitFor(() -> detail.topBarRightTitle.isShown());
        ScreenTestSupport.tap(detail.topBarRightTitle);
        // Cancelling goes through a confirmation dialog, and only after it is confirmed is the PUT
        // to the k5 cancel path expected; the detail then finishes.
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("PUT", backend.request("/market/company/car/apply/k5/cancel").getMethod());
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
    }
    @Test
    public void editingAnApplicationKeepsItsCar() throws Exception {
        // The car list gives the form its choices, so the stored car_id c5 can be matched back to
        // the label "帕萨特 琼A5".
        backend.answer("/market/guest/car", "{\"list\":[{\"id\":\"c5\",\"name\":\"帕萨特\",\"car_number\":\"琼A5\",\"city\":\"三亚\"}]}");
        backend.answer("/market/company/car/apply/k5", "{\"id\":\"k5\",\"car_id\":\"c5\",\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"line_type\":\"其它用车\","
                + "\"car_using\":\"看场地\",\"start_time\":\"2024-06-01 09:00\",\"end_time\":\"2024-06-01 11:00\",\"return_time\":\"2024-06-01 12:00\",\"end_position_name\":\"山景酒店\"}");
        // A null body answers the save POST; the test checks only what was sent.
        backend.answer("/market/company/car/apply", "null");
        // start is given the application id k5, so the form loads the k5 detail and fills itself
        // from it.
        EditAddCarApplyActivity form = ScreenTestSupport.open(EditAddCarApplyActivity.class, host -> EditAddCarApplyActivity.start(host, "k5", "用车申请"));
        assertNotNull(ScreenTestSupport.waitForText(form, "帕萨特 琼A5"));
        // Every pending load is allowed to finish first, so the enabled state checked next belongs
        // to the filled form.
        backend.waitForQuiet();
        assertTrue(form.submitView.isEnabled());
        ScreenTestSupport.tap(form.submitView);
        // The POST body is parsed into an HttpUrl so its fields read as query parameters; car_id
        // must still be c5 although the car picker was never touched.
        assertEquals("c5", ScreenTestSupport.formFields(backend.request("POST", "/market/company/car/apply")).queryParameter("car_id"));
    }
    @Test
    public void appliesForACompanyCarForAnOrder() throws Exception {
        // Both cars are free this day, so the board has no blocks and the test waits on the day
        // title instead.
        backend.answer("/market/company/car/apply?", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":["
                + "{\"id\":\"c5\",\"name\":\"帕萨特\",\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"list\":[]},{\"id\":\"c6\",\"name\":\"凯美瑞\",\"car_name\":\"凯美瑞\",\"car_number\":\"琼A6\",\"list\":[]}]}]}");
        backend.answer("/market/guest/car", "{\"list\":[{\"id\":\"c5\",\"name\":\"帕萨特\",\"car_number\":\"琼A5\",\"city\":\"三亚\"},{\"id\":\"c6\",\"name\":\"凯美瑞\",\"car_number\":\"琼A6\",\"city\":\"三亚\"}]}");
        // pickOption(0) below chooses the first of these, 订单用车, which is the line_type the POST
        // must carry.
        backend.answer("/market/company/car/apply/project", "{\"list\":[{\"label\":\"订单用车\",\"value\":\"order\",\"list\":[]},{\"label\":\"其它用车\",\"value\":\"other\",\"list\":[]}]}");
        // The order rows join chance_id, date and hotel_name with dashes, so C82 is listed as
        // "C82-2024-06-02-山景酒店".
        backend.answer("/market/travel/order/search/alt", "{\"list\":[{\"chance_id\":\"C81\",\"date\":\"2024-06-01\",\"hotel_name\":\"海景酒店\"},{\"chance_id\":\"C82\",\"date\":\"2024-06-02\",\"hotel_name\":\"山景酒店\"}]}");
        backend.answer("/market/company/car/apply", "null");
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class, ScreenTestSupport.tool("company_car_apply", "公务车"));
        assertNotNull(ScreenTestSupport.waitForText(board, "周六 06-01"));

        // tv_submit on the board starts the new-application form.
        ScreenTestSupport.tap(board.findViewById(R.id.tv_submit));
        EditAddCarApplyActivity form = Robolectric.buildActivity(EditAddCarApplyActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // The pickers below choose by index, so both option lists must have loaded first.
        ScreenTestSupport.waitFor(() -> form.carOptions.size() == 2 && form.lineTypeOptions.size() == 2);
        assertEquals("请输入用车事由", String.valueOf(form.carUsingEdit.getHint()));
        form.carUsingEdit.setText("看场地");
        ScreenTestSupport.tap(form.carApplyText);
        // Index 1 of the car list is c6 凯美瑞, the car asserted in the POST.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(form.lineTypeText);
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.tap(form.chanceIdText);
        // The order picker is its own activity; tapping its row hands chance C82 back to the form.
        TruckReservationOrderListActivity orders = Robolectric.buildActivity(TruckReservationOrderListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapRow(orders, "C82-2024-06-02-山景酒店");
        // Each time field opens a picker dialog and btnSubmit accepts the value it offers, so only
        // return_time is compared, against the text the form shows.
        for (TextView time : new TextView[]{form.startTimeText, form.endTimeText, form.returnTimeText}) {
            ScreenTestSupport.tap(time);
            ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        }
        ScreenTestSupport.tap(form.departurePlaceView);
        ScreenTestSupport.typeAddress(form, "公司");
        ScreenTestSupport.tap(form.arrivalPlaceView);
        ScreenTestSupport.typeAddress(form, "山景酒店");

        assertTrue(form.submitView.isEnabled());
        // Board list loads are counted before the submit, so the last wait can prove that the
        // board reloaded after the save.
        long loads = backend.requests.stream().filter(r -> r.getPath().startsWith("/market/company/car/apply?")).count();
        ScreenTestSupport.tap(form.submitView);
        // The POST is looked up without a path filter, and its path is asserted separately below.
        RecordedRequest sent = backend.request("POST", "");
        assertNotNull(sent);
        HttpUrl body = ScreenTestSupport.formFields(sent);
        assertEquals("/market/company/car/apply", sent.getPath());
        assertEquals("C82", body.queryParameter("chance_id"));
        assertEquals("c6", body.queryParameter("car_id"));
        assertEquals("订单用车", body.queryParameter("line_type"));
        assertEquals("看场地", body.queryParameter("car_using"));
        assertEquals("u1", body.queryParameter("user_uuid"));
        assertEquals("山景酒店", body.queryParameter("end_position_name"));
        assertEquals(form.returnTimeText.getText().toString(), body.queryParameter("return_time"));
        // After a successful save the form finishes and the board requests its list again.
        assertTrue(ScreenTestSupport.waitFor(form::isFinishing));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().filter(r -> r.getPath().startsWith("/market/company/car/apply?")).count() > loads));
    }
}
