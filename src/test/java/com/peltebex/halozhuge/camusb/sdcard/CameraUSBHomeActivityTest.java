/*
 * Covers the USB photo-live screen when no card reader or camera is attached: a retry dialog that
 * rebuilds itself, an upload-list dialog fragment that survives recreation, a date filter that
 * rejects an end day before the start, and the path from the tool tile to a live's photos, its
 * refined photos and the customer-choice submit. Each test uses a fresh backend helper with canned
 * JSON answers, and the activities are driven on Robolectric's main looper. The no-device dialogs
 * are dismissed with their left button before the rest of the screen is used.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertEquals;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.camusb.dialog.CamLiveImageRefineListDialog;

import app.patternlock.CamImageUploadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** USB photo live (tool tab photo_live → CameraUSBHomeActivity): without a reader or camera it says so; a live's photos open, and its refined ones, whose choice is submitted. */
@RunWith(RobolectricTestRunner.class)
public class CameraUSBHomeActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    /**
     * Unlike the market screens, this helper is set up without a role or user argument.
     */
    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void withoutAReaderItAsksToConnectOneAndRetries() throws Exception {
        // With these start arguments the screen finds no reader and opens its retry dialog at
        // once.
        CameraUSBHomeActivity activity = ScreenTestSupport.open(CameraUSBHomeActivity.class,
                host -> CameraUSBHomeActivity.start(host, false, ""));

        // The first dialog is kept so the test can show that a retry builds a new dialog rather
        // than reopening this one.
        Dialog first = activity.retryDialog.dialog;
        assertTrue(first.isShowing());
        View decor = first.getWindow().getDecorView();
        assertNotNull(ScreenTestSupport.findText(decor, "没有发现已连接的读卡器设备"));

        // The right button retries: the first dialog closes, and because the check still finds no
        // reader, a new dialog appears once a second of looper time has passed.
        ScreenTestSupport.tap(activity.retryDialog.rightView);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, activity.retryDialog.dialog);
        assertTrue(activity.retryDialog.dialog.isShowing());
    }

    @Test
    public void theUploadListStaysOpenWhenTheScreenIsRebuilt() throws Exception {
        // A controller is kept so that the screen can be recreated later in this test.
        ActivityController<CameraUSBHomeActivity> screen = Robolectric.buildActivity(CameraUSBHomeActivity.class,
                ScreenTestSupport.startedBy(host -> CameraUSBHomeActivity.start(host, false, ""))).setup();
        // The left button dismisses the no-reader dialog, so that the top bar can take taps.
        ScreenTestSupport.tap(screen.get().retryDialog.leftView);
        ScreenTestSupport.tap(screen.get().topBarRightImage);
        assertNotNull(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "传输列表"));

        // a turn of the phone rebuilds the screen, and Android makes the open list anew
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up again by its fragment tag because recreation restores it as a
        // new fragment; the reference from before the rebuild would point at the old one.
        CamImageUploadDialog list = (CamImageUploadDialog) screen.get().getSupportFragmentManager().findFragmentByTag("camImageUploadListDialogFragment");
        assertTrue(list.getDialog().isShowing());
        assertEquals("传输列表", list.titleText.getText().toString());
    }

    @Test
    public void theFilterRefusesAnEndDayBeforeTheStartAndTakesALaterOne() throws Exception {
        CameraUSBHomeActivity activity = ScreenTestSupport.open(CameraUSBHomeActivity.class,
                host -> CameraUSBHomeActivity.start(host, false, ""));
        ScreenTestSupport.tap(activity.retryDialog.leftView);
        ScreenTestSupport.tap(activity.filterButton);
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView start = filter.findViewById(R.id.tv_start_time);
        TextView end = filter.findViewById(R.id.tv_end_time);

        ScreenTestSupport.tap(start);
        // The month wheel is zero-based here: 4 gives May, so the field reads 2024-05-10.
        ScreenTestSupport.turnWheels(2024, 4, 10);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        assertEquals("2024-05-10", start.getText().toString());
        ScreenTestSupport.tap(end);
        // May 1 is before the start of May 10, so the choice is refused with a toast and the end
        // field stays empty.
        ScreenTestSupport.turnWheels(2024, 4, 1);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        assertEquals("结束日期不能小于起始日期～", ScreenTestSupport.latestToast());
        assertEquals("", end.getText().toString());

        // This is a real sleep, longer than the 600 ms guard, and not looper time.
        Thread.sleep(700); // the end field ignores a second tap within 600 ms
        ScreenTestSupport.tap(end);
        ScreenTestSupport.turnWheels(2024, 4, 20);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        assertEquals("2024-05-20", end.getText().toString());
    }

    @Test
    public void photoLiveAsksForTheDeviceFindsNoCameraAndShowsALivesPhotosAndItsRefinedOnes() throws Exception {
        // Three canned answers: the live list, the photos of live L1, and its refined photos keyed
        // by the full query. The refined answer has a total of 3 and live_can_del_count 5, which
        // the dialog header shows later as "3" and "5/5".
        backend.answer("/market/travel/order/live", "{\"total\":2,\"list\":[{\"id\":\"L1\",\"status\":\"1\",\"title\":\"张三&李四的直播\",\"date\":\"2024-05-06\",\"hotel_name\":\"海景酒店\",\"live_file_count\":\"120\"},"
                + "{\"id\":\"L2\",\"status\":\"0\",\"title\":\"王五&赵六的直播\",\"date\":\"2024-05-07\",\"hotel_name\":\"山顶酒店\",\"live_file_count\":\"80\"}]}");
        backend.answer("/live/api/L1/live/photo", "{\"total\":2,\"num\":2,\"live_title\":\"张三&李四的直播\",\"list\":[{\"id\":\"i1\",\"path\":\"https://img.example/1.jpg\"},"
                + "{\"id\":\"i2\",\"path\":\"https://img.example/2.jpg\"}],\"user\":[]}");
        backend.answer("/live/api/L1/live/photo?per_page=9999&id=L1&uuid=&type=live", "{\"total\":3,\"live_can_del_count\":5,\"is_customer_select_auth\":\"1\",\"list\":["
                + "{\"id\":\"r1\",\"path\":\"https://img.example/r1.jpg\",\"is_customer_select\":\"0\"},{\"id\":\"r2\",\"path\":\"https://img.example/r2.jpg\"},"
                + "{\"id\":\"r3\",\"path\":\"https://img.example/r3.jpg\"}],\"user\":[]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a bare activity, the tool tile first shows a dialog for choosing the
        // connected device rather than opening the screen.
        ScreenTestSupport.tool("photo_live", "照片直播").start(host);
        Dialog device = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(device.getWindow().getDecorView(), "请选择对应的连接设备"));
        ScreenTestSupport.tap(ScreenTestSupport.findText(device.getWindow().getDecorView(), "相机"));
        // A short idle lets the start posted by the device choice run, so the next started intent
        // is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Robolectric records the started intent without launching it, so the test builds the
        // screen from that intent by hand.
        CameraUSBHomeActivity activity = Robolectric.buildActivity(CameraUSBHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The PTP camera stand-in finds no camera on this host.
        Dialog noCamera = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(noCamera.getWindow().getDecorView(), "没有发现已连接的相机设备"));
        // Dismissing the no-camera dialog with its left button lets the live list load.
        ScreenTestSupport.tap(noCamera.findViewById(R.id.tv_left));

        TextView live = ScreenTestSupport.waitForShownText(activity, "张三&李四的直播");
        // The live list is requested with status=1 as a query parameter.
        assertEquals("1", backend.request("/market/travel/order/live?status=1").getRequestUrl().queryParameter("status"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(live));
        assertNotNull(backend.request("/live/api/L1/live/photo"));
        // The live's photos open in a dialog (the camera is looked for again over it).
        ScreenTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && ScreenTestSupport.findText(d.getWindow().getDecorView(), "当前共2张") != null));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && ScreenTestSupport.findText(d.getWindow().getDecorView(), "当前共2张") != null));

        // Its refine icon opens the live's refined photos the first time, with 提交, which sends the customer's choice.
        assertTrue(ScreenTestSupport.waitFor(() -> activity.refineListDialog != null));
        ScreenTestSupport.tap(activity.liveImageListDialog.shareImage);
        CamLiveImageRefineListDialog refine = activity.refineListDialog;
        assertTrue(refine.dialog.isShowing());
        assertNotNull(ScreenTestSupport.findText(refine.dialog.getWindow().getDecorView(), "当前共3张 | 剩余可取消AI精修：5/5张"));
        // The list is laid out first so that all three rows are bound before they are counted.
        ScreenTestSupport.shown(refine.recyclerView);
        assertEquals(3, refine.recyclerView.getChildCount());
        ScreenTestSupport.tap(refine.submitText);
        ScreenTestSupport.clickDialogText("确认");
        // The submit goes to the live's customer-select path, with the live id L1 in the body.
        assertNotNull(backend.requestWith(null, "/market/travel/order/base/L1/live/customer/select", "id=L1"));
    }
}
