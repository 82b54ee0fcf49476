/*
 * Checks that a 401 reply to a screen's request ends the session and starts the login screen.
 * setUp points the server config at a local MockWebServer and saves a login whose token is
 * old-token. tearDown clears the override, deletes the saved user and releases the login manager
 * before stopping the server.
 */
package com.peltebex.halozhuge.baserooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.halozhuge.execute.ExchangeRateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config4.LoginManager;
import app.config4.LoginSession;
import app.core.ServerConfig;
import library.base.bean.BaseLoginBean;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A screen whose session the server no longer accepts ends it and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HaloBaseHttpAppActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // While this override is set, requests go to the mock server; tearDown passes null to
        // clear it.
        ServerConfig.setHostOverride(server.url("/").toString(), null);
        BaseLoginBean login = new BaseLoginBean();
        login.data = new UserLoginData();
        login.data.token = "old-token";
        login.saveUserLoginAllInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ServerConfig.setHostOverride(null, null);
        BaseLoginBean.deleteUserInfo(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().release();
        server.shutdown();
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        // One reply is queued: status 401 with an iRet 0 body, which answers whichever request
        // comes first.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"iRet\":\"0\",\"info\":\"登录已过期\"}"));
        ExchangeRateActivity screen = Robolectric.buildActivity(ExchangeRateActivity.class).setup().get();
        // The token header on the screen's first request shows the login saved in setUp was used.
        assertEquals("old-token", server.takeRequest(5, TimeUnit.SECONDS).getHeader("token"));
        Intent next = null;
        // The loop polls up to 250 times, 20 ms apart (about 5 s). Sleeping gives the network
        // reply time to arrive, and idling the main looper runs what it posted.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening login, the 401 must leave no one signed in.
        assertFalse(LoginSession.isLoggedIn());
    }
}
