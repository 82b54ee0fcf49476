/*
 * Taps the single-image button on ImageTestActivity and catches the Intent it starts for a result.
 * It checks that the Intent targets ImageGridActivity, then builds that grid from the Intent. The
 * grid should leave ImagePicker in single mode, share the picker's selected-image list and show
 * its adapter and completion label.
 */
package com.lzy.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.imagemaker.ImageTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A single-image pick asks Android for camera and storage, then opens the picker's grid. */
@RunWith(RobolectricTestRunner.class)
public class HLImageGridActivityTest {
    /**
     * Provides the mock backend and a logged-in session around each test.
     */
    private final ScreenTestSupport app = new ScreenTestSupport();

    @Before public void setUp() throws Exception { app.setUp(); }
    @After public void tearDown() throws Exception { app.tearDown(); }

    @Test
    public void singlePickAsksForStorageAndOpensTheGrid() {
        // The camera is granted in advance, so the permission step lets the pick go on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageTestActivity screen = Robolectric.buildActivity(ImageTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTestActivity.class)).setup().get();
        SystemClock.sleep(1100); // past the pick button's fast-click guard
        ScreenTestSupport.tap(screen.btn1);
        // Runs what the tap posted, so the grid's start is recorded before it is read below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        // The grid is built from the exact Intent the picker started, with its extras.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, picker).setup().get();
        assertEquals(false, ImagePicker.getInstance().isMultiMode());
        // assertSame checks that the grid and the ImagePicker singleton hold the same list object,
        // not just equal contents.
        assertSame(grid.selectedImages, ImagePicker.getInstance().getSelectedImages());
        assertNotNull(grid.selectedRecycler.getAdapter());
        // Single mode labels the commit button with the plain completion string.
        assertEquals(grid.getString(R.string.ip_complete), grid.commitView.getText().toString());
    }
}
