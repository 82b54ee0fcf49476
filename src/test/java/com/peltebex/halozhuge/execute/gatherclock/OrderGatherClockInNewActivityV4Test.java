/*
 * Robolectric tests that drive OrderGatherClockInNewActivityV4 against ScreenTestSupport's
 * backend. Each test registers JSON answers for the gather list path, then opens the screen
 * through the "gather_time" tool tab and waits for the first order's row. It then taps controls
 * and checks the requests the backend recorded, the latest toast, or that no dialog is still
 * showing. In the scan tests, the scan icon's intent is followed into MipCaptureActivity, whose
 * handleDecode gets a QR text of the form "code,gather id"; the screen turns it into a POST to
 * that gather's checkin path. setUp must run before each test and tearDown after it.
 */
package com.peltebex.halozhuge.execute.gatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** Gathering clock-in (tool tab gather_time): the master scans a member's code and the clock-in is sent. */
@RunWith(RobolectricTestRunner.class)
public class OrderGatherClockInNewActivityV4Test {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own backend,
     * with its own answers and recorded requests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // Runs in setUp, so in every test tapping the scan icon can start the scanner.
        ScreenTestSupport.allowScanner();
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void masterScansAMembersCodeAndClocksIn() throws Exception {
        // Two orders: the first is on the white list, names g1 in that list, and carries gather g1
        // with its code and place; the second has only a gather id, g2.
        backend.answer("/market/order/gather/time/v3", "{\"has_order\":\"1\",\"is_master\":\"1\",\"orders\":["
                + "{\"is_in_white_list\":\"1\",\"white_list\":[\"g1\"],\"leave_time\":\"0\",\"checkin_leave_time\":\"600\","
                + "\"order\":{\"chance_id\":\"C100\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"宴会厅\"},"
                + "\"gather\":{\"id\":\"g1\",\"code\":\"123456\",\"gather_type\":\"执行集合\",\"gather_place\":\"酒店大堂\",\"gather_time\":\"08:30\",\"service_time\":\"1710000000\"}},"
                + "{\"order\":{\"chance_id\":\"C101\",\"customer_name\":\"李四\",\"hotel_name\":\"山顶酒店\",\"hall_name\":\"草坪\"},\"gather\":{\"id\":\"g2\"}}]}");
        OrderGatherClockInNewActivityV4 activity = ScreenTestSupport.open(OrderGatherClockInNewActivityV4.class,
                ScreenTestSupport.tool("gather_time", "集合打卡"));

        // The row text joins the chance id and the customer name with " - "; waiting for it proves
        // the v3 answer has been parsed and drawn.
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(activity, "C100 - 张三"));
        ScreenTestSupport.shown(activity.findViewById(R.id.tv_time));
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "酒店大堂"));

        ScreenTestSupport.tap(activity.findViewById(R.id.iv_scan));
        // The tap does not open the scanner in the test; it only records the started intent, which
        // the test then checks and launches by hand.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(MipCaptureActivity.class.getName(), scan.getComponent().getClassName());
        MipCaptureActivity scanner = Robolectric.buildActivity(MipCaptureActivity.class, scan).setup().get();
        // The text before the comma comes back as submit_code, and the part after it names the
        // gather whose checkin path is posted.
        scanner.handleDecode(new Result("ABCDEFGHIJKLMNOPQRSTUVWXYZ,g1", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // The path uses the v2 prefix plus the gather id g1 taken from the scanned text, not the
        // v3 list path.
        RecordedRequest checkIn = backend.request("/market/order/gather/time/v2/g1/checkin");
        assertEquals("POST", checkIn.getMethod());
        String form = checkIn.getBody().readUtf8();
        // No Bluetooth device was announced in this test, so device_id carries the gather id g1.
        assertTrue(form, form.contains("submit_code=ABCDEFGHIJKLMNOPQRSTUVWXYZ") && form.contains("device_id=g1"));
        // waitFor's result is not asserted here, so the assertEquals below is what fails the test
        // if the toast never came.
        ScreenTestSupport.waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }

    /** The data answer for one order of gather g1 (code 123456) open for check-in, as the server sends it. */
    private static String gather(String master, String whiteListed, String type, String checkinLeaveTime) {
        // For example, gather("1", "0", "执行集合", "600") gives a master who is not on the white
        // list, with a check-in leave time of 600; this is the answer used by the Bluetooth test.
        return "{\"has_order\":\"1\",\"is_master\":\"" + master + "\",\"orders\":[{\"is_in_white_list\":\"" + whiteListed + "\","
                + "\"leave_time\":\"0\",\"checkin_leave_time\":\"" + checkinLeaveTime + "\",\"order\":{\"chance_id\":\"C100\",\"customer_name\":\"张三\"},"
                + "\"gather\":{\"id\":\"g1\",\"code\":\"123456\",\"gather_type\":\"" + type + "\",\"gather_place\":\"酒店大堂\",\"service_time\":\"1710000000\"}}]}";
    }

    private static void scan(Intent scanner, String code) {
        // A new scanner activity is built from the same intent on every call, so one started
        // intent can be reused for several decodes, as in the failed-then-retried check-in.
        Robolectric.buildActivity(MipCaptureActivity.class, scanner).setup().get().handleDecode(
                new Result(code, null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void afterAFailedClockInAnUndiscoveredGuestIsNotSentWithoutDevice() throws Exception {
        backend.answer("/market/order/gather/time/v3", gather("1", "0", "执行集合", "600"));
        // This answer has iRet "0" and the info text that the test then expects as a toast, so the
        // screen treats the first check-in as failed.
        backend.answers.put("/market/order/gather/time/v2/g1/checkin", "{\"iRet\":\"0\",\"info\":\"打卡失败\"}");
        ScreenTestSupport.allowLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        // Location and Bluetooth permissions are granted and the adapter is switched on so the
        // screen may look for nearby devices.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        OrderGatherClockInNewActivityV4 activity = ScreenTestSupport.open(OrderGatherClockInNewActivityV4.class,
                ScreenTestSupport.tool("gather_time", "集合打卡"));
        ScreenTestSupport.waitForText(activity, "C100 - 张三");
        // The device's name is set to the same text as the submit code scanned below.
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(found).setName("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // The discovery broadcast is sent to the activity itself; the first request must carry
        // this device's address, so a found device whose name matches the scanned code supplies
        // device_id.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));

        ScreenTestSupport.tap(activity.findViewById(R.id.iv_scan));
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        scan(scanner, "ABCDEFGHIJKLMNOPQRSTUVWXYZ,g1");
        RecordedRequest first = backend.requestWith("POST", "/market/order/gather/time/v2/g1/checkin", "device_id=00:11:22:33:44:55");
        assertNotNull(first);
        assertTrue(ScreenTestSupport.waitFor(() -> "打卡失败".equals(ShadowToast.getTextOfLatestToast())));
        // The second scanned code matches no announced device name.
        scan(scanner, "ZYXWVUTSRQPONMLKJIHGFEDCBA,g1"); // a guest whose phone was not found
        // Moves the main looper's clock 16 seconds on, so work the screen posts with a delay has
        // run before the second request is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // requestAfter looks only past the first POST; device_id must fall back to g1 rather than
        // keep the earlier device address.
        RecordedRequest second = backend.requestAfter(first, "POST", "/market/order/gather/time/v2/g1/checkin");
        assertEquals("g1", ScreenTestSupport.formFields(second).queryParameter("device_id"));
    }

    @Test
    public void reportingTheManagerLateHidesItsLoadingOnTheAnswer() throws Exception {
        // The user is not master but is on the white list, with a check-in leave time of 0.
        backend.answer("/market/order/gather/time/v3", gather("0", "1", "执行集合", "0"));
        OrderGatherClockInNewActivityV4 activity = ScreenTestSupport.open(OrderGatherClockInNewActivityV4.class,
                ScreenTestSupport.tool("gather_time", "集合打卡"));
        ScreenTestSupport.waitForText(activity, "C100 - 张三");
        ScreenTestSupport.tap(activity.findViewById(R.id.tv_report));
        // Confirms the dialog opened by the report button; only after that is the PUT sent.
        ScreenTestSupport.clickDialogText("确定");
        // PUT with the gather id in the path.
        assertNotNull(backend.request("PUT", "/market/order/gather/time/g1/plannermanger/later"));
        assertTrue(ScreenTestSupport.waitFor(() -> "ok".equals(ShadowToast.getTextOfLatestToast())));
        // Runs after the answer's toast has shown, so a loading dialog still open at that point
        // fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse("loading dialog left open", shown.isShowing());
    }

    @Test
    public void aFailedLocationInCollectModeFreesThePage() throws Exception {
        // The gather type here is "花艺集合", not "执行集合".
        backend.answer("/market/order/gather/time/v3", gather("1", "0", "花艺集合", "600"));
        ScreenTestSupport.allowLocation();
        OrderGatherClockInNewActivityV4 activity = ScreenTestSupport.open(OrderGatherClockInNewActivityV4.class,
                ScreenTestSupport.tool("gather_time", "集合打卡"));
        ScreenTestSupport.waitForText(activity, "C100 - 张三");
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_type_select));
        // Picks the second entry (index 1) of the type picker before checking in.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(activity.findViewById(R.id.cv_gather_checkin));
        // the location stand-in reports a failed fix
        assertTrue(ScreenTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("定位服务不可用")));
        // After the failure toast, any dialog still showing, such as a progress dialog, would fail
        // this check.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse("page left blocked", shown.isShowing());
    }
}
