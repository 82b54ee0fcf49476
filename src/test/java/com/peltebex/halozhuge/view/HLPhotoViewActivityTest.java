/*
 * Opens the image viewer on two URLs served by the test backend, starting at the second image. The
 * test then moves to the first page and taps download. It checks the counter text, that the shown
 * page's URL was fetched, the success toast, and a MediaStore image row whose description is the
 * hash of that URL.
 */
package com.peltebex.halozhuge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import hash.HashUtils;

/** The full-screen image viewer pages through a screen's images and saves the shown one to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class HLPhotoViewActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        backend.setUp("market");
        FileDownloader.setGlobalPost2UIInterval(0); // the downloader hands each report to the main looper at once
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
        // The start index 1 is zero-based, so the counter reads 2/2; moving to item 0 makes it
        // 1/2.
        assertEquals("2/2", count.getText().toString());
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        ScreenTestSupport.tap(viewer.findViewById(R.id.iv_download));
        // The download fetches the page now shown, hall-1, not the one the viewer opened on.
        assertNotNull(backend.request("/img/hall-1.jpg"));
        // The toast comes only after the download finishes, so the test waits for it.
        assertTrue(ScreenTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // The saved image is found by its description column, which holds HashUtils.hash of the
        // source URL.
        try (Cursor saved = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DESCRIPTION + " = ?", new String[]{HashUtils.hash(images.get(0))}, null)) {
            assertTrue(saved.moveToFirst());
        }
    }
}
