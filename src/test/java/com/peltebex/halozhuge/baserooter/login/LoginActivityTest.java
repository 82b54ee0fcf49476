package com.peltebex.halozhuge.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.manager.RoleAppManager;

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
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Phone + SMS code login against the backend: the code request, the login, the stored session, the home page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MockWebServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ServerConfig.setHostOverride(server.url("/").toString(), null);
        LoginSession.logout(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ServerConfig.setHostOverride(null, null);
        server.shutdown();
        LoginSession.logout(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().release();
    }

    private RecordedRequest next() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    @Test
    public void smsCodeThenLoginStoresSessionAndOpensHome() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"已发送\",\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"token\":\"tk-1\","
                + "\"user\":{\"id\":\"7\",\"name\":\"王\",\"phone\":\"13800138000\",\"role\":\"perform\"}}}"));
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"list\":[{\"page\":\"tool\"}]}}"));

        login.phoneEdit.setText("13800138000");
        login.findViewById(R.id.tv_btn_version_code).performClick();
        RecordedRequest code = next();
        assertEquals("/schedule/phone/code", code.getRequestUrl().encodedPath());
        assertEquals("phone=13800138000&type=login", code.getBody().readUtf8());
        assertFalse("phone is locked while the code counts down", login.phoneEdit.isEnabled());

        login.verCodeEdit.setText("4321");
        login.findViewById(R.id.checkbox_login).performClick();
        login.findViewById(R.id.tv_submit).performClick();
        RecordedRequest auth = next();
        assertEquals("/schedule/auth", auth.getRequestUrl().encodedPath());
        String form = auth.getBody().readUtf8();
        assertTrue(form, form.startsWith("phone=13800138000&type=login&code=4321&"));

        Intent home = waitForStartedActivity();
        assertNotNull("home page not opened", home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/market/zhuge/pages", next().getRequestUrl().encodedPath());
        assertEquals("tk-1", LoginSession.getToken());
        assertEquals("perform", RoleAppManager.getRole());
        assertEquals("tool", RoleAppManager.getUserTab().list.get(0).page);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginKeepsNoSessionAndStays() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"验证码错误\"}"));
        login.phoneEdit.setText("13800138000");
        login.verCodeEdit.setText("0000");
        login.findViewById(R.id.checkbox_login).performClick();
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals("/schedule/auth", next().getRequestUrl().encodedPath());
        assertNull(waitForStartedActivityBriefly());
        assertFalse(LoginSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    private Intent waitForStartedActivityBriefly() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void submitWithoutAgreeingSendsNothing() throws Exception {
        login.phoneEdit.setText("13800138000");
        login.verCodeEdit.setText("4321");
        login.findViewById(R.id.tv_submit).performClick();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
