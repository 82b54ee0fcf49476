package com.peltebex.halozhuge.progress;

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
import java.util.concurrent.TimeUnit;

import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The order's service flow loads its steps for the order id and shows them with the bottom actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderProgressActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        ServerConfig.setHostOverride(server.url("/").toString(), null);
        UserLoginBean login = new UserLoginBean();
        login.data = new UserLoginData();
        login.data.token = "token";
        login.data.user = new UserBean();
        login.data.user.uuid = "me";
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
    public void progressLoadsTheOrdersStepsAndBottomActions() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{"
                + "\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_order_member\":\"1\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"created_at\":\"10:00\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"created_at\":\"11:00\",\"content\":{}}]}}"));
        Intent intent = new Intent(context, OrderProgressActivity.class).putExtra("id", "88");
        OrderProgressActivity activity = Robolectric.buildActivity(OrderProgressActivity.class, intent).setup().get();

        assertEquals("/market/travel/order/group/alt/88",
                server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        for (int i = 0; i < 250 && !texts(activity.recyclerView).contains("确认档期"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("张三-婚礼", activity.titleDataView11.getText().toString());
        assertEquals("上海酒店", activity.titlePlaceView11.getText().toString());
        List<String> steps = texts(activity.recyclerView);
        assertTrue(steps.toString(), steps.contains("合同已签") && steps.contains("定金已付"));
        assertTrue(steps.toString(), steps.contains("确认档期"));
        // an order member also gets "add comment" next to full detail, basic info and team
        assertEquals(4, activity.bottomItems.size());
    }
}
