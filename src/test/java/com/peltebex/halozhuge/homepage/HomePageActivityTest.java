package com.peltebex.halozhuge.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.homepage.bean.UserTabData;
import com.peltebex.halozhuge.manager.RoleAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config4.LoginManager;
import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The home page's bottom tabs follow the session's role and the pages the user may open. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"\"}");
            }
        });
        server.start();
        ServerConfig.setHostOverride(server.url("/").toString(), null);
    }

    @After
    public void tearDown() throws Exception {
        ServerConfig.setHostOverride(null, null);
        server.shutdown();
        LoginSession.logout(context);
        LoginManager.getInstance().release();
    }

    private void logIn(String loginJson, String tabsJson) {
        Gson gson = new Gson();
        LoginSession.saveLoginInfo(context, gson.fromJson(loginJson, UserLoginBean.class));
        RoleAppManager.saveUserTab(gson.fromJson(tabsJson, UserTabData.class));
    }

    private List<String> tabTitles() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.commonTabLayout.getTabCount(); i++) {
            titles.add(home.commonTabLayout.getTitleView(i).getText().toString());
        }
        assertEquals(titles.size(), home.tabFragments.size());
        return titles;
    }

    @Test
    public void serviceProviderSeesProgressTabsItMayOpen() {
        // no zhuge order right: the order tab stays out although the page list names it
        logIn("{\"data\":{\"token\":\"t\",\"user\":{\"id\":\"1\",\"role\":\"perform\"}}}",
                "{\"list\":[{\"page\":\"progress\"},{\"page\":\"order\"},{\"page\":\"calendar\"},{\"page\":\"tool\"}]}");
        assertEquals("[进度, 日历, 工具]", tabTitles().toString());
    }

    @Test
    public void otherRolesSeeOrderChannelSaleTabsTheyMayOpen() {
        logIn("{\"data\":{\"token\":\"t\",\"user\":{\"id\":\"2\",\"role\":\"market\"}}}",
                "{\"list\":[{\"page\":\"order\"},{\"page\":\"channel\"},{\"page\":\"tool\"},{\"page\":\"statistics\"}]}");
        assertEquals("[订单, 渠道, 工具, 数据]", tabTitles().toString());
    }
}
