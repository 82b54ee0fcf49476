/*
 * Covers the van board and the screens it leads to: the day-tabbed board of cars and their
 * reservation blocks, the booking form opened from the top bar, the free-ride board with its
 * province picker, and the user's own reservations. Each test scripts backend answers, opens a
 * screen through ScreenTestSupport and follows taps by reading or building the recorded intents.
 * The booking test maps each form field to the form body sent on submit. Using boardLoads, it also
 * checks that the board reloads exactly once after the form closes.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.freeride.FreeRideListActivity;
import com.peltebex.halozhuge.execute.freeride.ReservationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util2.DateUtils2;
import storage.SpUtil;
import okhttp3.HttpUrl;

import okhttp3.mockwebserver.RecordedRequest;

/** Van reservations (tool tab → TruckReservationListActivity): one tab per day, each listing that day's cars and their reservations; a reservation opens. */
@RunWith(RobolectricTestRunner.class)
public class TruckReservationListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsADayTabWithItsCars() throws Exception {
        // Days hold cars, and cars hold reservations; v2's empty list checks that a car without
        // reservations still gets its header row.
        backend.answer("/market/van/reserve", "{\"list\":[{\"title\":\"周三 12-16\",\"date\":\"12-16\","
                + "\"list\":[{\"id\":\"v1\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"list\":[{\"id\":\"v9\",\"status\":\"1\","
                + "\"start_time\":\"2024-12-16 08:00:00\",\"end_time\":\"2024-12-16 09:00:00\",\"use_time_min\":60,\"user_name\":\"小王\","
                + "\"line_type\":\"送货\",\"car_using\":\"道具\",\"start_position_name\":\"仓库\",\"end_position_name\":\"海景酒店\"}]},"
                + "{\"id\":\"v2\",\"car_name\":\"全顺\",\"car_number\":\"琼A23456\",\"list\":[]}]}]}");
        // This screen is started through start() with a tool key and title, not through a tool-tab
        // descriptor.
        TruckReservationListActivity activity = ScreenTestSupport.open(TruckReservationListActivity.class,
                host -> TruckReservationListActivity.start(host, "van", "用车预约"));

        RecordedRequest request = backend.request("/market/van/reserve");
        // queryParameter returns null for an absent parameter, so "" shows province_code is sent,
        // with an empty value, when no province is chosen.
        assertEquals("", request.getRequestUrl().queryParameter("province_code"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "周三 12-16"));
        // A car header joins name and plate with " - ".
        assertNotNull(ScreenTestSupport.waitForText(activity, "依维柯 - 琼A12345"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "全顺 - 琼A23456"));
        // A reservation block shows its start and end times cut from full timestamps to HH:mm.
        View block = ScreenTestSupport.waitForText(activity, "08:00 - 09:00");
        // The time text is not clickable itself, so the tap goes to the nearest clickable
        // ancestor, the reservation block.
        ScreenTestSupport.tapClickableAncestor(block);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TruckReservationDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        // The reservation id, not the car id, is handed to the detail screen.
        assertEquals("v9", detail.getStringExtra("id"));
    }
    @Test
    public void booksAVanForAPickedOrdersExitWithItsPhoto() throws Exception {
        // The "?" key answers only the board's list query; the /car, /order and /v2 paths get
        // their own answers below.
        backend.answer("/market/van/reserve?", "{\"list\":[{\"title\":\"周三 12-16\",\"date\":\"12-16\",\"list\":[{\"id\":\"v1\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"list\":[]},"
                + "{\"id\":\"v2\",\"car_name\":\"全顺\",\"car_number\":\"琼A23456\",\"list\":[]}]}]}");
        // Each car carries its driver, so picking a car is what fills the driver field.
        backend.answer("/market/van/reserve/car", "{\"list\":[{\"id\":\"v1\",\"name\":\"依维柯\",\"car_number\":\"琼A12345\",\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"driver_uuid\":\"d1\",\"city\":\"三亚\"},"
                + "{\"id\":\"v2\",\"name\":\"全顺\",\"car_number\":\"琼A23456\",\"driver_name\":\"老林\",\"driver_phone\":\"13700000005\",\"driver_uuid\":\"d2\",\"city\":\"三亚\"}]}");
        // Only C82 has has_exit_note "1" and a pm record, which bring the project-manager line in
        // the type dialog and the exit photo step.
        backend.answer("/market/van/reserve/order", "{\"list\":[{\"chance_id\":\"C81\",\"date\":\"2024-06-01\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C82\",\"date\":\"2024-06-02\",\"hotel_name\":\"山景酒店\",\"has_exit_note\":\"1\",\"record\":[{\"type\":\"pm\",\"record_name\":\"小李\"}]}]}");
        // The submit only needs some reply to come back.
        backend.answer("/market/van/reserve/v2", "null");
        TruckReservationListActivity board = ScreenTestSupport.open(TruckReservationListActivity.class, ScreenTestSupport.tool("van_reserve", "用车预约"));
        // Waiting for the board means its first load is done before any load counting.
        assertNotNull(ScreenTestSupport.waitForText(board, "全顺 - 琼A23456"));

        ScreenTestSupport.tap(board.topBarRightTitle);
        EditAddTruckReservationActivityV2 form = Robolectric.buildActivity(EditAddTruckReservationActivityV2.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // The car options arrive asynchronously, so the test waits for both before opening the
        // picker.
        ScreenTestSupport.waitFor(() -> form.carOptions.size() == 2);
        ScreenTestSupport.tap(form.carView);
        ScreenTestSupport.pickOption(1);
        // Index 1 picks 全顺, and the driver field shows that car's driver name and phone joined by
        // two spaces.
        assertEquals("老林  13700000005", form.driverView.getText().toString());
        ScreenTestSupport.tap(form.startTimeView);
        // One wheel step moves the day to tomorrow while the time stays 00:00, matching the
        // start_time built below.
        ScreenTestSupport.turnWheels(1);
        ScreenTestSupport.clickDialogText("确定");
        assertEquals("明天 00:00", form.startTimeView.getText().toString());
        ScreenTestSupport.tap(form.timeLengthView);
        // The sixth duration option is sent as use_time_min 60.
        ScreenTestSupport.pickOption(5);
        ScreenTestSupport.tap(form.departurePlaceView);
        ScreenTestSupport.typeAddress(form, "仓库");
        ScreenTestSupport.tap(form.arrivalPlaceView);
        ScreenTestSupport.typeAddress(form, "山景酒店");
        // The order row opens the order picker, whose result comes back to the form.
        ScreenTestSupport.tap(form.newOrderLayout);
        TruckReservationOrderListActivity orders = Robolectric.buildActivity(TruckReservationOrderListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Order rows are labelled chance id, date and hotel, joined by "-".
        ScreenTestSupport.tapRow(orders, "C82-2024-06-02-山景酒店");
        Dialog type = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(type.getWindow().getDecorView(), "项目经理：小李"));
        ScreenTestSupport.tap(ScreenTestSupport.findText(type.getWindow().getDecorView(), "撤场"));
        // Tapping the line type both closes the order picker and hands the order back.
        assertTrue(orders.isFinishing());
        assertNotNull(ScreenTestSupport.waitForText(form, "C82-2024-06-02-山景酒店"));
        // an exit with an exit note takes its photos, uploaded as they are picked
        backend.answerUploads();
        // The first child of the photo list is the add slot, and the picked photo is uploaded at
        // once, so its key exists before submit.
        ScreenTestSupport.pickPhotos(form, ScreenTestSupport.shown(form.photoRecycler.getChildAt(0)), "exit.jpg");
        String exitPhoto = backend.upload(0).get("key");
        assertNotNull(exitPhoto);

        assertTrue(ScreenTestSupport.waitFor(form.submitButton::isEnabled)); // once the upload's answer is back on the screen
        // The count is taken right before submit, so any later increase comes from the reload that
        // follows the booking.
        long loads = boardLoads();
        ScreenTestSupport.tap(form.submitButton);
        // A lambda cannot assign a local, so the one-slot array carries out the request the poll
        // finds.
        RecordedRequest[] sent = new RecordedRequest[1];
        assertTrue(ScreenTestSupport.waitFor(() -> (sent[0] = backend.requests.stream().filter(r -> r.getPath().equals("/market/van/reserve/v2")).findFirst().orElse(null)) != null));
        // The submit body is form-encoded, and formFields parses it into an HttpUrl so
        // queryParameter can read each field.
        HttpUrl body = ScreenTestSupport.formFields(sent[0]);
        assertEquals("v2", body.queryParameter("car_id"));
        assertEquals("d2", body.queryParameter("driver_uuid"));
        assertEquals("60", body.queryParameter("use_time_min"));
        // chance_data is a JSON array pairing each picked order's chance id with its chosen line
        // type.
        assertEquals("[{\"chance_id\":\"C82\",\"line_type\":\"撤场\"}]", body.queryParameter("chance_data"));
        // Each exit photo is sent as the full URL: the server's /uploads/ base followed by the key
        // returned by the upload.
        assertEquals("[\"" + backend.server.url("/uploads/") + exitPhoto + "\"]", body.queryParameter("exit_note_imgs"));
        assertEquals("仓库", body.queryParameter("start_position_name"));
        assertEquals("山景酒店", body.queryParameter("end_position_name"));
        // getDateDaysOffset(1) gives tomorrow's date, so the sent value is the same moment the
        // field showed as 明天 00:00.
        assertEquals(DateUtils2.getDateDaysOffset(1) + " 00:00", body.queryParameter("start_time"));
        assertTrue(ScreenTestSupport.waitFor(form::isFinishing));
        // The board reloads exactly once after the form closes, so it shows the new reservation.
        assertTrue(ScreenTestSupport.waitFor(() -> boardLoads() == loads + 1));
    }

    @Test
    public void freeRidesOfAProvince() throws Exception {
        // The second day has no cars; its tab must still appear.
        backend.answer("/market/van/reserve", "{\"list\":[{\"title\":\"今天 12-16\",\"date\":\"12-16\",\"list\":[{\"id\":\"v1\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"list\":[]},"
                + "{\"id\":\"v2\",\"car_name\":\"全顺\",\"car_number\":\"琼A23456\",\"list\":[]}]},{\"title\":\"明天 12-17\",\"date\":\"12-17\",\"list\":[]}]}");
        // The free-ride board is answered by the same /market/van/reserve path as the van board.
        FreeRideListActivity rides = ScreenTestSupport.open(FreeRideListActivity.class, host -> FreeRideListActivity.start(host, "free_ride", "顺风车"));

        assertNotNull(ScreenTestSupport.waitForText(rides, "明天 12-17"));
        assertNotNull(ScreenTestSupport.waitForText(rides, "依维柯 - 琼A12345"));
        assertNotNull(ScreenTestSupport.waitForText(rides, "全顺 - 琼A23456"));
        assertNotNull(backend.request("/market/wedding/dress/city")); // the server's provinces are asked for
        ScreenTestSupport.tap(rides.cityLayout);
        ScreenTestSupport.pickOption(1);
        // Index 1 reads 海南 in the province picker.
        assertEquals("海南", rides.cityText.getText().toString());
        // The reload after the pick carries the province code, and polling is needed because it is
        // sent asynchronously.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/van/reserve?")
                && "460000".equals(r.getRequestUrl().queryParameter("province_code")))));
        // The choice is saved as name and code joined by "-" under province_code_truck.
        assertEquals("海南-460000", SpUtil.getPrefs().getString("province_code_truck", ""));
    }

    @Test
    public void myReservationsFromTheFreeRidesShowAsRows() throws Exception {
        // Both entries sit in one day group, and each must get a row of its own.
        backend.answer("/market/guest/car/reserve/my", "{\"total\":2,\"list\":[{\"title\":\"周三 12-16\",\"list\":["
                + "{\"id\":\"r1\",\"title\":\"接新娘\",\"time_between\":\"08:00-09:00\",\"start_position_name\":\"仓库\",\"start_position_color\":\"#2978FF\","
                + "\"end_position_name\":\"海景酒店\",\"end_position_color\":\"#FF5A5A\",\"status\":\"1\"},"
                + "{\"id\":\"r2\",\"title\":\"送宾客\",\"time_between\":\"20:00-21:00\",\"start_position_name\":\"海景酒店\",\"start_position_color\":\"#2978FF\","
                + "\"end_position_name\":\"机场\",\"end_position_color\":\"#FF5A5A\",\"status\":\"1\"}]}]}");
        FreeRideListActivity rides = ScreenTestSupport.open(FreeRideListActivity.class, host -> FreeRideListActivity.start(host, "free_ride", "顺风车"));

        // The top bar's right image opens the user's own reservations.
        ScreenTestSupport.tap(rides.topBarRightImage);
        Intent started = shadowOf(rides).getNextStartedActivity();
        assertEquals(ReservationListActivity.class.getName(), started.getComponent().getClassName());
        ReservationListActivity mine = Robolectric.buildActivity(ReservationListActivity.class, started).setup().get();
        View first = ScreenTestSupport.waitForText(mine, "接新娘");
        View second = ScreenTestSupport.waitForText(mine, "送宾客");
        assertNotNull(first);
        assertNotNull(second);
        // Different row ancestors prove the two entries were not drawn into one row.
        assertNotSame(ScreenTestSupport.rowOf(first), ScreenTestSupport.rowOf(second));
    }

    /**
     * Counts only the board's list queries: paths starting with "/market/van/reserve?" leave out
     * /car, /order and /v2.
     */
    private long boardLoads() {
        return backend.requests.stream().filter(r -> r.getPath().startsWith("/market/van/reserve?")).count();
    }
}
