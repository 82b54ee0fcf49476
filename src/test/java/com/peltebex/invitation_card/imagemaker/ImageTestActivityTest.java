/*
 * Checks the image composition test screen under Robolectric. The screen is built straight from an
 * intent for its class, with camera and storage permissions granted in advance. Tapping the second
 * slot must record slot 2 and start the picker for a result. Tapping submit must write the
 * composed PNG to the cache directory and then show it in the result image view.
 */
package com.peltebex.invitation_card.imagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** The image composition test screen (nothing starts it and it has no start method: opened by its class): pick and compose. */
@RunWith(RobolectricTestRunner.class)
public class ImageTestActivityTest {
    /**
     * Test backend support, set up before and torn down after each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // Both permissions are granted on the application before the activity is built, so the
        // slot tap is tested with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void slotOpensThePickerAndSubmitComposesTheImage() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the taps.
        ImageTestActivity test = Robolectric.buildActivity(ImageTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTestActivity.class)).setup().get();
        // ClickUtil's double-tap guard keeps the last tap time in a static: let the clock pass any earlier test's tap
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // btn2 is the second picture slot; the tap must record that slot as pickIndex 2 before the
        // picker is launched.
        ScreenTestSupport.tap(test.btn2);
        assertEquals(2, test.pickIndex);
        // The picker is started for a result, so the screen can receive the chosen image back; the
        // test checks the target class and the request code 4097 the screen uses.
        ShadowActivity.IntentForResult pick = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(4097, pick.requestCode);

        // Submit composes synchronously enough that the file under the cache directory, with this
        // fixed name, exists as soon as the tap returns.
        ScreenTestSupport.tap(test.submitButton);
        File composed = new File(test.getCacheDir(), "compose_123123123.png");
        assertTrue(composed.exists());
        // The composed image is put on submitImageView later than the file is written, so the test
        // waits for a drawable.
        ScreenTestSupport.waitFor(() -> test.submitImageView.getDrawable() != null);
        assertNotNull(test.submitImageView.getDrawable());
    }
}
