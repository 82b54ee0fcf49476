package com.peltebex.halozhuge.marketing.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config4.LoginSession;
import app.core.ServerConfig;
import app.market.fragment.VideoListFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The marketing screen opened on its video tab loads the categories, then the video list, and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, HttpUrl> asked = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.put(request.getRequestUrl().encodedPath(), request.getRequestUrl());
                switch (request.getRequestUrl().encodedPath()) {
                    case "/share/cate":
                        return new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"list\":"
                                + "[{\"id\":\"\",\"name\":\"全部\"},{\"id\":\"5\",\"name\":\"婚礼\"}]}}");
                    case "/video/list":
                        return new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"total\":2,\"list\":"
                                + "[{\"id\":\"1\",\"title\":\"草坪婚礼花絮\",\"share_num\":\"3\"},{\"id\":\"2\",\"title\":\"教堂婚礼快剪\",\"share_num\":\"0\"}]}}");
                    default:
                        return new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"none\"}");
                }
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void videoTabLoadsAndShowsTheVideoList() throws Exception {
        // the home tool "video" opens index 3, the video page
        Intent intent = new Intent(context, MarketingActivity.class).putExtra("index", 3);
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
        VideoListFragment videos = (VideoListFragment) activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem());

        for (int i = 0; i < 250 && (videos.getView() == null || !texts(videos.getView()).contains("草坪婚礼花絮")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("video", asked.get("/share/cate").queryParameter("type"));
        assertEquals("0", asked.get("/video/list").queryParameter("page"));
        List<String> shown = texts(videos.getView());
        assertTrue(shown.toString(), shown.contains("共2个内容"));
        assertTrue(shown.toString(), shown.contains("草坪婚礼花絮") && shown.contains("转发3次"));
        assertTrue(shown.toString(), shown.contains("婚礼"));
    }
}
