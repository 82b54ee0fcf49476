/*
 * Sends JPush's notification-opened broadcast and follows it through app start and the home page.
 * The receiver must start the splash screen. A home page built afterwards must start the order
 * screen with the pushed id, and a second home page must start nothing, so the pushed target is
 * used once.
 */
package com.peltebex.halozhuge.baserooter.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config4.LoginManager;

/** A tapped push notification starts the app, whose home page then opens the pushed target. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * Robolectric's application is used both to send the broadcast and to read the activity the
     * receiver starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend.setUp("perform");
        ScreenTestSupport.allowPages("[{\"page\":\"tool\"}]");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    @Test
    public void tappingAnOrderMessagePushStartsTheAppAndHomeOpensTheOrder() {
        // JPush broadcasts the tap with the message's extra JSON
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"app\",\"value\":\"{\\\"page\\\":\\\"order_message\\\",\\\"id\\\":\\\"77\\\"}\",\"msg\":\"新消息\"}");
        // The extra is JSON whose value field is itself a JSON string carrying page order_message
        // and id 77. setPackage limits delivery to this app's receivers.
        app.sendBroadcast(opened);
        // Idling the main looper delivers the broadcast so the receiver runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is read from the application because the receiver starts it from
        // the app context, not from an activity.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // the app's home page (after the splash) opens the pushed order once
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The first home page built after the push is the one that starts the order screen.
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderProgressActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("77", order.getStringExtra("id"));
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // A second home page finds no pushed target left and starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
