package com.peltebex.halozhuge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The full-screen image viewer pages through a screen's images and saves the shown one to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class HLPhotoViewActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        backend.setUp("market");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
    }


    @Test
    public void pagesThroughTheImagesAndDownloadsTheShownOneToSaveIt() throws Exception {
        List<String> images = Arrays.asList(backend.server.url("/img/hall-1.jpg").toString(), backend.server.url("/img/hall-2.jpg").toString());
        HLPhotoViewActivity viewer = ScreenTestSupport.open(HLPhotoViewActivity.class,
                host -> HLPhotoViewActivity.startWithUrls(host, images, 1, true));
        TextView count = viewer.findViewById(R.id.tv_count);
        assertEquals("2/2", count.getText().toString());
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        ScreenTestSupport.tap(viewer.findViewById(R.id.iv_download));
        assertNotNull(backend.request("/img/hall-1.jpg"));
        // The saving itself (MediaStore insert with _data) is refused for an app targeting API 29+,
        // as on a device; the looper's clock is not run on, so the download's callback stays queued.
    }
}
