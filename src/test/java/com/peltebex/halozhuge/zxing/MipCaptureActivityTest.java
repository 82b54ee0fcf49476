/*
 * Follows the rescan path from an expired QR login screen into the scanner. It then feeds the
 * scanner a decoded result directly instead of using the camera. The scanner must return the text
 * to its caller as the bar_code extra with RESULT_OK, and also post it on the EventBus, where the
 * registered listener collects it.
 */
package com.peltebex.halozhuge.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.QrLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bean.NameBitmapPair;

/** The QR scanner, opened from an expired desktop login's rescan button: a decoded code goes back to its caller and the bus. */
@RunWith(RobolectricTestRunner.class)
public class MipCaptureActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    /**
     * Records the key of every NameBitmapPair posted on the bus, which carries the decoded text.
     */
    public static class Listener {
        public final List<String> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(NameBitmapPair scanned) {
            codes.add(scanned.key);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        backend.setUp("market");
        // Registered before any screen opens, so no post from the scanner is missed.
        EventBus.getDefault().register(listener);
        // Phone on silent: the scanner skips its beep (the host JVM cannot play the raw resource).
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered before the backend goes down, so posts in later tests do not reach this
        // listener.
        EventBus.getDefault().unregister(listener);
        backend.tearDown();
    }

    @Test
    public void rescanningReturnsTheDecodedCode() {
        QrLoginActivity expired = ScreenTestSupport.open(QrLoginActivity.class, host -> QrLoginActivity.start(host, "0", "old-token"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores taps within 0.5 s of the clock's start
        ScreenTestSupport.tap(expired.findViewById(R.id.tv_ok));
        // Tapping rescan closes the expired screen and starts the scanner, whose intent the test
        // then builds by hand.
        assertTrue("the stale code's screen closes", expired.isFinishing());
        Intent scan = shadowOf(expired).getNextStartedActivity();
        assertEquals(MipCaptureActivity.class.getName(), scan.getComponent().getClassName());

        MipCaptureActivity scanner = Robolectric.buildActivity(MipCaptureActivity.class, scan).setup().get();
        // The result carries only text and format, with no raw bytes or points, plus a 4 by 4
        // bitmap for the captured frame.
        scanner.handleDecode(new Result("LOGIN:pc-token-7", null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("LOGIN:pc-token-7", shadowOf(scanner).getResultIntent().getStringExtra("bar_code"));
        // Exactly one code reached the bus.
        assertEquals("[LOGIN:pc-token-7]", listener.codes.toString());
    }
}
