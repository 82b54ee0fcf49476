/*
 * Tests the store monitor list, opened from execution tile 6. It loads the cameras from the
 * backend, ignores a tap on the one whose status is "离线", and opens the video screen for the one
 * whose status is "在线". The video screen is then built from the started intent.
 */
package com.peltebex.halozhuge.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Store monitors (execution tile 6): the list shows the cameras; an online one opens its video. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void onlineMonitorOpensItsVideo() throws Exception {
        // One monitor per status: 一号店 is "在线" and 二号仓 is "离线".
        backend.answer("/market/video/monitor", "{\"list\":["
                + "{\"title\":\"一号店\",\"subtitle\":\"大厅\",\"cover\":\"c1.png\",\"url\":\"http://v.example/1.m3u8\",\"status\":\"在线\"},"
                + "{\"title\":\"二号仓\",\"subtitle\":\"库房\",\"cover\":\"c2.png\",\"url\":\"http://v.example/2.m3u8\",\"status\":\"离线\"}]}");
        MonitorListActivity list = ScreenTestSupport.open(MonitorListActivity.class, ScreenTestSupport.execTile(6));
        assertNotNull(ScreenTestSupport.waitForText(list, "二号仓"));
        assertNotNull(backend.request("/market/video/monitor"));

        // Taps the card view inside the row of the "离线" monitor.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(list.getWindow().getDecorView(), "二号仓"))
                .findViewById(R.id.cv_main));
        // That tap starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(list.getWindow().getDecorView(), "一号店"))
                .findViewById(R.id.cv_main));
        // The "在线" monitor's tap started the video screen, built here from its intent.
        VideoMonActivity video = Robolectric.buildActivity(VideoMonActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The entry at the current index is the tapped monitor, matched by its url.
        assertEquals("http://v.example/1.m3u8", video.videoList.get(video.videoIndex).url);
        // The header joins title and subtitle with "-".
        assertNotNull(ScreenTestSupport.waitForText(video, "一号店-大厅"));
    }
}
