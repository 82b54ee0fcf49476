/*
 * Follows a clock-in photo step that cannot get a location to the video-proof screen. The test
 * answers the order list with a photo step that checks distance, opens the clock-in from order
 * select, taps clock-in until the video-proof dialog appears, then confirms it and opens the
 * upload screen from the intent that was started. On that screen the record button starts the
 * camera's video capture. English as the clock-in language, location access and the camera and
 * audio grants are set before each test.
 */
package com.peltebex.halozhuge.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.peltebex.halozhuge.R;
import app.config4.LocaleStrings;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.clockinen.EnOrderClockInOptimizeActivity;
import com.peltebex.halozhuge.clockinen.EnOrderSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Video clock-in upload (a clock-in step → ClockInVideoUploadActivity): a photo step whose place cannot be located (the location stand-in never fixes) offers a video proof, recorded with the camera. */
@RunWith(RobolectricTestRunner.class)
public class ClockInVideoUploadActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        LocaleStrings.setLanguage("en"); // the clock-in language the user picked (English is the default)
        ScreenTestSupport.allowLocation();
        // The grants are made up front so that the record tap on the upload screen starts the
        // capture instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void anUnlocatedPhotoStepOffersAVideoProof() throws Exception {
        // The order is dated today, so it is listed among today's orders on the select screen.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // With check_distance status "1", the photo step checks distance to the hotel, and the
        // step's tips text is what the proof dialog shows. The second order has no steps.
        backend.answer("/market/travel/order/checkin/orders/v4", "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\","
                + "\"title\":\"C100 到场打卡\",\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\"},"
                + "\"steps\":[{\"id\":\"s1\",\"action\":\"photograph\",\"type\":\"photo\",\"title\":\"到场拍照\","
                + "\"check_distance\":{\"status\":\"1\",\"lat\":\"18.2\",\"lng\":\"109.5\",\"distance\":\"500\",\"name\":\"酒店\",\"tips\":\"请在酒店500米内拍摄\"}}]},"
                + "{\"chance_id\":\"C101\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"306\",\"type_title\":\"离场打卡\",\"steps\":[]}]");
        EnOrderSelectActivity select = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(select, "到场打卡"));
        ScreenTestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        EnOrderClockInOptimizeActivity clockIn = Robolectric.buildActivity(EnOrderClockInOptimizeActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "到场拍照"));
        assertFalse(clockIn.findViewById(R.id.tv_cancel).isShown()); // cancelling shows only while an upload runs

        // Each tap asks the location stand-in, which answers with a failed fix; the fourth offers a video proof.
        Dialog sure = null;
        // The loop stops at the first shown dialog that has a notice view, and gives up after four
        // taps, in which case the assertion below fails.
        for (int i = 0; i < 4 && sure == null; i++) {
            ScreenTestSupport.tap(clockIn.findViewById(R.id.ll_clock_in));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.tv_notice) != null) sure = latest;
            // A real pause of 650 ms between taps, so that each tap counts as a new one.
            Thread.sleep(650);
        }
        assertNotNull(sure);
        assertNotNull(ScreenTestSupport.findText(sure.getWindow().getDecorView(), "请在酒店500米内拍摄"));
        ScreenTestSupport.tap(sure.findViewById(R.id.tv_notice));
        ScreenTestSupport.tap(sure.findViewById(R.id.tv_right));

        Intent upload = shadowOf(clockIn).getNextStartedActivity();
        assertEquals(ClockInVideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        // step_type passes the step's type on, so the upload screen knows the proof is for a photo
        // step.
        assertEquals("photo", upload.getStringExtra("step_type"));
        ClockInVideoUploadActivity screen = Robolectric.buildActivity(ClockInVideoUploadActivity.class, upload).setup().get();
        // The upload screen's heading joins the chance id and the hotel name with " - ".
        ScreenTestSupport.shown(ScreenTestSupport.findText(screen.getWindow().getDecorView(), "C100 - 海景酒店"));
        assertNotNull(ScreenTestSupport.findText(screen.findViewById(R.id.ll_clock_in), "Record an on-site video"));
        // Resets the gallery tap guard, so that the record tap is not ignored as too soon after an
        // earlier one.
        ScreenTestSupport.resetGalleryTapGuard();
        ScreenTestSupport.tap(screen.findViewById(R.id.ll_clock_in));
        ScreenTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The record button hands off to the system video-capture action.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
