package com.peltebex.invitation_card.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The card editor opened from a customer's detail asks for the card and loads its edit page. */
@RunWith(RobolectricTestRunner.class)
public class EditCardHomeWebViewActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().startsWith("/invitation/list/")) {
                    return new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"id\":\"31\","
                            + "\"template_id\":\"t1\",\"edit_url\":\"https://card.example/edit/31\",\"fonts\":[],"
                            + "\"pages\":[{\"id\":\"p1\",\"type\":\"first\",\"status\":\"1\",\"template_image\":\""
                            + server.url("/img/p1.png") + "\",\"element\":[]}]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        ServerConfig.setHostOverride(server.url("/").toString(), null);
        UserLoginBean login = new UserLoginBean();
        login.data = new UserLoginData();
        login.data.token = "token";
        login.data.user = new UserBean();
        LoginSession.saveLoginInfo(context, login);
    }

    @After
    public void tearDown() throws Exception {
        ServerConfig.setHostOverride(null, null);
        LoginSession.logout(context);
        server.shutdown();
    }

    @Test
    public void editorRequestsTheCardAndLoadsItsEditPage() throws Exception {
        Activity customer = Robolectric.buildActivity(Activity.class).setup().get();
        EditCardHomeWebViewActivity.startWithChance(customer, "31", "7");
        Intent intent = shadowOf(customer).getNextStartedActivity();
        // Created, not resumed: onResume calls Umeng's MobclickAgent, whose class file fails JVM
        // bytecode verification (no stack map frames), so it cannot run in a JVM test.
        EditCardHomeWebViewActivity editor = Robolectric.buildActivity(EditCardHomeWebViewActivity.class, intent)
                .create().start().postCreate(null).get();
        assertEquals("7", editor.chanceId);

        assertEquals("/invitation/list/31/preview",
                server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        for (int i = 0; i < 250 && editor.cardBean == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://card.example/edit/31", shadowOf((WebView) editor.webView.getView()).getLastLoadedUrl());
        assertEquals("p1", editor.selectedPageId);
    }
}
