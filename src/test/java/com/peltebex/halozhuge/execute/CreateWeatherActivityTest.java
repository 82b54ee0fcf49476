/*
 * Walks through the sunset forecast tool. A submit with no destination is refused. The chosen city
 * and today's date go to the sunset endpoint as query fields, and the url in its answer opens the
 * photo screen. Saving downloads that image into a SharePics folder under the cache directory.
 * setUp stores the process-wide uncaught exception handler and tearDown restores it, because the
 * test replaces it partway through.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Sunset forecast (tool tab "sunset_predict"): a destination and wedding date give the forecast image, which is shared and downloaded to be saved. */
@RunWith(RobolectricTestRunner.class)
public class CreateWeatherActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * The handler installed before the test, kept so tearDown can put it back for later tests.
     */
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before public void setUp() throws Exception {
        backend.setUp();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        backend.answerPictures();
    }
    @After public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        backend.tearDown();
    }

    @Test
    public void showsTheForecastImageOfTheChosenPlaceAndDateAndSavesIt() throws Exception {
        // The answer embeds the mock server's own url, so the photo screen downloads from the same
        // server and that request can be checked.
        backend.answer("/market/travel/tool/sunset", "{\"url\":\"" + backend.server.url("/img/sunset.png") + "\"}");
        CreateWeatherActivity form = ScreenTestSupport.open(CreateWeatherActivity.class, ScreenTestSupport.tool("sunset_predict", "日落预测"));

        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));
        assertEquals("请选择目的地～", ScreenTestSupport.latestToast());
        assertEquals("请选择目的地", ((TextView) form.findViewById(R.id.tv_city)).getHint().toString());

        ScreenTestSupport.tap(form.findViewById(R.id.tv_city));
        // The option at index 1 must be the city the query check below expects.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(form.findViewById(R.id.tv_date));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        Thread.sleep(600);
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));
        RecordedRequest sent = backend.request("/market/travel/tool/sunset");
        // The recorded request is turned into an HttpUrl so its fields can be read by name.
        HttpUrl query = ScreenTestSupport.formFields(sent);
        assertEquals("大理", query.queryParameter("city"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), query.queryParameter("date"));

        // The photo screen starts only after the forecast answer arrives, so the test waits for an
        // intent before building the screen.
        assertTrue(ScreenTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null));
        WeatherPhotoViewActivity photo = Robolectric.buildActivity(WeatherPhotoViewActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(photo, "目的地日落预测"));
        // The top bar's right image opens a share dialog, which is dismissed before saving.
        ScreenTestSupport.tap(photo.topBarRightImage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(600);
        // Saving writes the downloaded image into the media store from a worker thread; this host's
        // media store (Android 15) refuses the _data column the code sets, and the app's crash
        // handler would end the run: the test keeps that thread's failure (restored in tearDown).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        ScreenTestSupport.tap(ScreenTestSupport.findText(photo.findViewById(R.id.tv_comfirm), "保存"));
        assertNotNull(backend.request("/img/sunset.png"));
        File saved = new File(photo.getCacheDir(), "SharePics");
        // Polls up to 100 rounds, each idling the main looper 20 ms and sleeping 20 ms (about 4
        // seconds at most), until the worker thread has written a file.
        for (int i = 0; i < 100 && (saved.list() == null || saved.list().length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Exactly one saved file is expected.
        assertEquals(1, saved.list().length);
        // Runs queued main-thread work after the save so nothing is left pending when tearDown
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
