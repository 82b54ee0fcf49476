package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.statistics.ChannelStatisticsActivity;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.homepage.bean.UserTabData;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.statistics.StatisticsPhotographyActivity;

import org.junit.After;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config4.LoginManager;

/** The home page's tabs, opened as the login leaves a user with a role and the pages it may open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    /** Logs in with role and lets the user open these pages (as the login stores them). */
    private void logIn(String role, String pages) throws Exception {
        backend.setUp(role);
        RoleAppManager.saveUserTab(new Gson().fromJson("{\"list\":" + pages + "}", UserTabData.class));
        backend.answer("/market/ad/start/page", "{\"status\":\"0\"}"); // no home ad today
    }

    /** Opens the home page and taps the tab titled tab. */
    private HomePageActivity openTab(String tab) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) home.commonTabLayout.getChildAt(0);
        for (int i = 0; i < home.commonTabLayout.getTabCount(); i++) {
            if (tab.equals(home.commonTabLayout.getTitleView(i).getText().toString())) tabs.getChildAt(i).performClick();
        }
        return home;
    }

    @Test
    public void toolTabShowsTheServersToolGroupsAndATileOpensItsScreen() throws Exception {
        logIn("market", "[{\"page\":\"order\"},{\"page\":\"tool\"}]");
        backend.answer("/market/travel/tool/v3", "{\"list\":[{\"title\":\"营销工具\",\"list\":[{\"title\":\"海报\",\"page\":\"poster\"},"
                + "{\"title\":\"视频\",\"page\":\"video\"}]},{\"title\":\"执行工具\",\"list\":[{\"title\":\"诚信分\",\"page\":\"trust_point\"}]}]}");
        HomePageActivity home = openTab("工具");
        assertNotNull(ScreenTestSupport.waitForText(home, "执行工具"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "营销工具"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse("loading dialog left open", dialog != null && dialog.isShowing());

        ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "视频")).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(3, video.getIntExtra("index", -1));
        assertNotNull(backend.request("/market/travel/tool/v3"));
    }

    @Test
    public void dataTabShowsTheBrandsStatisticsAndAnEntryOpensItsDetail() throws Exception {
        logIn("market", "[{\"page\":\"tool\"},{\"page\":\"statistics\"}]");
        backend.answer("/schedule/brand", "[{\"id\":\"b1\",\"title\":\"星河婚礼\"},{\"id\":\"b2\",\"title\":\"银河婚礼\"}]");
        backend.answer("/market/travel/statistic/index/v15", "{\"host\":[{\"title\":\"司仪总览\",\"value\":\"host\"},"
                + "{\"title\":\"王司仪\",\"value\":\"h7\"}]}");
        HomePageActivity home = openTab("数据");
        assertNotNull(ScreenTestSupport.waitForText(home, "王司仪"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "司仪统计"));
        assertNotNull("the chosen brand", ScreenTestSupport.findText(home.getWindow().getDecorView(), "星河婚礼"));
        assertEquals("/market/travel/statistic/index/v15?brand_id=b1", backend.request("/market/travel/statistic").getPath());

        ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "王司仪")).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(StatisticsPhotographyActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Ignore("the BlurView takes all the room (layouts issue 11)")
    @Test
    public void channelTabShowsTheChannelFiguresAndOneOpensItsStatistics() throws Exception {
        logIn("market", "[{\"page\":\"channel\"},{\"page\":\"tool\"}]");
        backend.answer("/market/channel/home", "{\"list\":[{\"title\":\"抖音\",\"remark\":\"本月线索\",\"numerical\":\"12\",\"value\":\"0\"},"
                + "{\"title\":\"小红书\",\"remark\":\"本月线索\",\"numerical\":\"8\",\"value\":\"c2\",\"type\":\"3\"}]}");
        HomePageActivity home = openTab("渠道");
        assertNotNull(ScreenTestSupport.waitForText(home, "小红书"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "抖音"));
        assertNotNull(backend.request("/market/channel/home"));

        View card = ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "小红书")).findViewById(R.id.card_view);
        card.performClick();
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelStatisticsActivity.class.getName(), channel.getComponent().getClassName());
    }

    @Test
    public void saleTabShowsTheMonthsSalesAndRankingAndARankedSellerOpensTheirPage() throws Exception {
        logIn("market", "[{\"page\":\"sale\"},{\"page\":\"tool\"}]");
        backend.answer("/schedule/brand", "[{\"id\":\"b1\",\"title\":\"星河婚礼\"},{\"id\":\"b2\",\"title\":\"银河婚礼\"}]");
        backend.answer("/market/sale/index/v2", "{\"h5_url\":\"https://example.com/sale\"}");
        backend.answer("/market/travel/order/sale/rank/v3", "{\"total\":2,\"list\":[{\"name\":\"张销售\",\"point\":\"120\",\"user_uuid\":\"u1\"},"
                + "{\"name\":\"李销售\",\"point\":\"90\",\"user_uuid\":\"u2\"}]}");
        HomePageActivity home = openTab("销售");
        assertNotNull(ScreenTestSupport.waitForText(home, "李销售"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "张销售"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "星河婚礼"));
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        assertEquals("/market/sale/index/v2?brand_id=b1&month=" + month, backend.request("/market/sale/index/v2").getPath());
        assertEquals("/market/travel/order/sale/rank/v3?page=1&per_page=20&brand_id=b1", backend.request("/market/travel/order/sale/rank/v3").getPath());

        ((View) ScreenTestSupport.findText(home.getWindow().getDecorView(), "张销售").getParent()).performClick();
        Intent seller = shadowOf(home).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), seller.getComponent().getClassName());
    }
}
