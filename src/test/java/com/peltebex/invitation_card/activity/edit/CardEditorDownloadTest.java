package com.peltebex.invitation_card.activity.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The card editor downloads its pages' images with the app's file downloader before it is ready. */
@RunWith(RobolectricTestRunner.class)
public class CardEditorDownloadTest {
    private final ScreenTestSupport app = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception { app.setUp(); }

    @After
    public void tearDown() throws Exception { app.tearDown(); }

    @Test
    public void editorGetsReadyOnceItsPageImagesAreDownloaded() throws Exception {
        // the app's start sets the downloader up (its service, in its own process, does not do it for the app)
        assertSame(RuntimeEnvironment.getApplication(), FileDownloadHelper.getAppContext());
        String images = app.server.url("/img/").toString();
        app.answer("/invitation/list/31/preview", "{\"id\":\"31\",\"template_id\":\"t1\",\"edit_url\":\"https://card.example/edit/31\","
                + "\"fonts\":[],\"pages\":[{\"id\":\"p1\",\"type\":\"first\",\"status\":\"1\",\"template_image\":\"" + images + "p1.png\",\"element\":[]},"
                + "{\"id\":\"p2\",\"type\":\"normal\",\"status\":\"1\",\"template_image\":\"" + images + "p2.png\",\"element\":[]}]}");
        EditCardHomeWebViewActivity editor = ScreenTestSupport.open(EditCardHomeWebViewActivity.class,
                host -> EditCardHomeWebViewActivity.start(host, "31"));

        // the downloader posts its callbacks with a delay, so the looper's clock runs on
        for (int i = 0; i < 250 && !editor.isCardReady; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(editor.isCardReady);
        assertNotNull(app.request("/img/p1.png"));
        assertNotNull(app.request("/img/p2.png"));
    }
}
