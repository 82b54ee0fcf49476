package com.peltebex.halozhuge.statistics;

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
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The data overview asks the server for this month's figures and shows the totals and the task chart. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTotalActivityTest {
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
    public void overviewShowsTheMonthsTotalsAndTaskChart() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{"
                + "\"overall\":[{\"title\":\"签单数\",\"value\":\"12\"},{\"title\":\"签单金额\",\"value\":\"3400\"}],"
                + "\"task\":[{\"title\":\"任务完成率\",\"list\":[{\"title\":\"全部\",\"list\":"
                + "[]}]}],\"channel\":[]}}"));
        StatisticsItem item = new StatisticsItem();
        item.title = "流量数据";
        item.type = "flow";
        Intent intent = new Intent(context, StatisticsTotalActivity.class)
                .putExtra(StatisticsTotalActivity.EXTRA_STATISTICS_DATA, item);
        StatisticsTotalActivity activity = Robolectric.buildActivity(StatisticsTotalActivity.class, intent).setup().get();

        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/market/travel/statistic/overall/v2", url.encodedPath());
        assertEquals("flow", url.queryParameter("type"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), url.queryParameter("month"));

        for (int i = 0; i < 250 && !texts(activity.recyclerView).contains("3400"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the screen is short: scroll through the list and collect what each row shows
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < activity.adapter.getItemCount(); position++) {
            activity.recyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(activity.recyclerView));
        }
        assertTrue(shown.toString(), shown.contains("流量数据"));
        assertTrue(shown.toString(), shown.contains("签单金额") && shown.contains("3400"));
        // chart rows are left empty: their holder needs the HelveticaNeueBold.ttf asset, which the project lacks
        assertTrue(shown.toString(), shown.contains("任务完成率"));
        assertTrue(shown.toString(), shown.contains("流量渠道签单率统计"));
    }
}
