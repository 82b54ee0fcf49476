/*
 * Checks which bottom tabs the home page builds from the role and the list of allowed pages. It
 * also checks that a perform-role home shows the new-order count as a badge on the first tab, and
 * that tapping the start-page ad's image opens the photo viewer with that image. There is no
 * @Before: each test logs in through logIn before building the activity, and tearDown also
 * releases the LoginManager singleton after the backend.
 */
package com.peltebex.halozhuge.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.config4.LoginManager;

/** The home page's bottom tabs follow the session's role and the pages the user may open. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    /** Logs in with role and the pages the login's page list lets the user open. */
    private void logIn(String role, String pages) throws Exception {
        backend.setUp(role);
        ScreenTestSupport.allowPages(pages);
    }

    /**
     * Reads each tab title in order and checks there is one fragment per tab, so a tab without its
     * page fails here.
     */
    private static List<String> tabTitles(HomePageActivity home) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.commonTabLayout.getTabCount(); i++) {
            titles.add(home.commonTabLayout.getTitleView(i).getText().toString());
        }
        assertEquals(titles.size(), home.tabFragments.size());
        return titles;
    }

    @Test
    public void serviceProviderSeesProgressTabsItMayOpen() throws Exception {
        // no zhuge order right: the order tab stays out although the page list names it
        logIn("perform", "[{\"page\":\"progress\"},{\"page\":\"order\"},{\"page\":\"calendar\"},{\"page\":\"tool\"}]");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The perform role keeps progress, calendar and tool in that order.
        assertEquals("[进度, 日历, 工具]", tabTitles(home).toString());
    }

    @Test
    public void otherRolesSeeOrderChannelSaleTabsTheyMayOpen() throws Exception {
        // The market role gets order, channel, tool and statistics, titled 订单, 渠道, 工具 and 数据.
        logIn("market", "[{\"page\":\"order\"},{\"page\":\"channel\"},{\"page\":\"tool\"},{\"page\":\"statistics\"}]");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals("[订单, 渠道, 工具, 数据]", tabTitles(home).toString());
    }

    @Test
    public void providerHomeShowsTheNewOrderBadgeAndTheDailyAdWhoseTapOpensItsImage() throws Exception {
        logIn("perform", "[{\"page\":\"progress\"},{\"page\":\"tool\"}]");
        // new_num 3 becomes the badge on tab 0; this test does not check the other counts.
        backend.answer("/market/travel/order/group/new/msg/num", "{\"new_num\":3,\"my_order_num\":\"4\",\"total_order_num\":\"9\"}");
        backend.answer("/market/ad/start/page", "{\"status\":\"1\",\"src\":\"https://example.com/ad.png\"}");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitFor(() -> home.commonTabLayout.getMsgView(0).isShown()));
        assertEquals("3", home.commonTabLayout.getMsgView(0).getText().toString());
        // The home page also requests the H5 package list; only the request itself is checked.
        assertNotNull("H5 packages are synced", backend.request("/market/rank/html/zip"));

        // The wait looks for a showing dialog that holds iv_main, so a different dialog cannot
        // satisfy it.
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_main) != null));
        Dialog ad = ShadowDialog.getLatestDialog();
        ScreenTestSupport.tap(ad.findViewById(R.id.iv_main));
        Intent photo = shadowOf(home).getNextStartedActivity();
        assertEquals(HLPhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The photo viewer gets a list holding only the ad's src.
        assertEquals("[https://example.com/ad.png]", String.valueOf(photo.getSerializableExtra(HLPhotoViewActivity.IMG_URL_DATAS)));
    }
}
