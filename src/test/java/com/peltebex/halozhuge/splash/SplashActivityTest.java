/*
 * Checks how the splash screen routes under Robolectric. Without stored consent it shows a privacy
 * dialog and starts nothing until the user agrees; declining twice finishes it without routing.
 * With consent already recorded it loads the start ad from a stub backend, and tapping the ad
 * opens home and then the ad's page. Time is moved forward with ShadowLooper to cover the screen's
 * delays, and started activities are read from the shadow's queue instead of being launched. Every
 * test starts and ends logged out.
 */
package com.peltebex.halozhuge.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config4.LoginManager;
import app.config4.LoginSession;
import app.util3.BridgeSwitch;
import okhttp3.mockwebserver.RecordedRequest;

/** The first start asks for privacy consent and only then routes on (to login without a session). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The same method runs before and after each test, so a stored session or the login manager
     * singleton cannot leak from one test into another.
     */
    @Before
    @After
    public void noSession() {
        LoginSession.logout(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().release();
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeingOpensLogin() {
        // Built with no intent, as the launcher would start it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog on screen is the same instance the activity keeps in reminderDialog, so the
        // taps below reach the activity's own handlers.
        assertSame(splash.reminderDialog.dialog, privacy);
        assertTrue(privacy.isShowing());
        // Two seconds of idle covers any timed routing. Nothing may start while consent is
        // pending.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("nothing opens before consent", shadowOf(splash).getNextStartedActivity());

        // Agreeing closes the dialog, and the next second of idle lets the delayed routing run.
        // With no session, it leads to login.
        ScreenTestSupport.tap(privacy.findViewById(R.id.tv_ok));
        assertFalse(privacy.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTwiceClosesWithoutRouting() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining once does not close the screen: it shows a second, quit dialog kept in
        // reminderQuitDialog.
        ScreenTestSupport.tap(splash.reminderDialog.dialog.findViewById(R.id.tv_cancel));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertSame(splash.reminderQuitDialog.dialog, quit);
        assertTrue(quit.isShowing());
        // the quit dialog's cancel closes the app
        ScreenTestSupport.tap(quit.findViewById(R.id.tv_cancel));
        // The idle gives any delayed routing a chance to run, so the null check below means
        // routing never happened, not just that it hadn't happened yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loggedInStartShowsTheAdAndItsTapOpensHomeThenTheAdsPage() throws Exception {
        ScreenTestSupport backend = new ScreenTestSupport();
        backend.setUp("perform");
        try {
            BridgeSwitch.setStage(1); // consent given on an earlier start
            // The ad image points at a packaged drawable, so it loads with no network access.
            String img = "android.resource://com.peltebex.halozhuge/" + R.drawable.zhuge_slogan1;
            // Two ads are answered. The tap later opens the first one's link, which checks that
            // the shown ad and the opened link match.
            backend.answer("/hotel/banner/start", "[{\"type\":\"link\",\"value\":\"https://example.com/ad1\",\"src\":\"" + img + "\"},"
                    + "{\"type\":\"link\",\"value\":\"https://example.com/ad2\",\"src\":\"" + img + "\"}]");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // With consent already recorded, no privacy dialog appears.
            assertNull(ShadowDialog.getLatestDialog());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RecordedRequest ad = backend.request("/hotel/banner/start");
            // The full recorded path shows that the ad request asks for module 0.
            assertEquals("/hotel/banner/start?module=0", ad.getPath());
            // The image loads asynchronously, so the test polls adLoaded before it expects the
            // countdown to show.
            assertTrue(ScreenTestSupport.waitFor(() -> splash.adLoaded));
            assertTrue(splash.countdownText.isShown());

            ScreenTestSupport.tap(splash.adImage);
            // the home page opens first, the ad's page on top of it (the queue gives the latest first)
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // The web page gets the first ad's link with a from=app query added at the front of
            // its query.
            assertTrue(web.getStringExtra(WebViewActivity.WEB_SITE).startsWith("https://example.com/ad1?from=app"));
            // The splash finishes once it has handed off to both pages.
            assertTrue(splash.isFinishing());
        } finally {
            backend.tearDown();
        }
    }
}
