package com.peltebex.halozhuge.camusb.sdcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Card reader import (tool tab → CameraUSBHomeActivity): with no reader plugged in it says so and retries on request. */
@RunWith(RobolectricTestRunner.class)
public class CameraUSBHomeActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void withoutAReaderItAsksToConnectOneAndRetries() throws Exception {
        CameraUSBHomeActivity activity = ScreenTestSupport.open(CameraUSBHomeActivity.class,
                host -> CameraUSBHomeActivity.start2(host, false, ""));

        Dialog first = activity.retryDialog.dialog;
        assertTrue(first.isShowing());
        View decor = first.getWindow().getDecorView();
        assertNotNull(ScreenTestSupport.findText(decor, "没有发现已连接的读卡器设备"));

        activity.retryDialog.rightView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, activity.retryDialog.dialog);
        assertTrue(activity.retryDialog.dialog.isShowing());
    }
}
