package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.homepage.bean.UserTabData;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.statistics.StatisticsPhotographyActivity;

import org.junit.After;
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
}
