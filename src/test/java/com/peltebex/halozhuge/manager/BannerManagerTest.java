/*
 * Calls BannerManager.openBanner with a BannerItem made from a type and value on a bare activity,
 * then reads the next intent that activity started. A logged-in user with a phone number is set up
 * first because link banners carry it. Link values open WebViewActivity with from=app and phone
 * appended. A "blank" type or an empty link starts nothing. For "app" banners, the JSON value's
 * page field picks the screen, and its other fields become that screen's extras.
 */
package com.peltebex.halozhuge.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.detail.CustomerListActivity;
import com.peltebex.halozhuge.detail.StatisticsDataListActivity;
import com.peltebex.halozhuge.progress.OrderProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config4.LoginSession;
import library.bean.BannerItem;

/** A banner (or a pushed/linked type+value pair) opens the screen its type and value name. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = ScreenTestSupport.user(null, null, null);
        // This phone number is the one expected in the link banner's appended phone parameter.
        user.phone = "13800000000";
        ScreenTestSupport.logIn(user);
    }

    @After
    public void tearDown() {
        // Logging out undoes the logIn done in setUp.
        LoginSession.logout(activity);
    }

    /**
     * The result is null when openBanner started nothing, which the null assertions rely on.
     */
    private Intent open(String type, String value) {
        BannerManager.openBanner(new BannerItem(type, value), activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linkBannerOpensTheWebPageWithAppAndPhoneParameters() {
        Intent web = open("link", "https://example.com/page?a=1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The parameters are joined with "&" because the link already has a query ("?a=1").
        // from=app comes before phone.
        assertEquals("https://example.com/page?a=1&from=app&phone=13800000000", web.getStringExtra(WebViewActivity.WEB_SITE));
        assertNull(open("blank", "anything"));
        assertNull(open("link", ""));
    }

    @Test
    public void appBannerOpensTheScreenItsPageNames() {
        Intent progress = open("app", "{\"page\":\"order_message\",\"id\":\"77\"}");
        assertEquals(OrderProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("77", progress.getStringExtra("id"));

        // sale_status "1" shows the first tab, anything else the second
        Intent chances = open("app", "{\"page\":\"chance_list\",\"sale_status\":\"1\",\"channel_id\":\"9\"}");
        assertEquals(CustomerListActivity.class.getName(), chances.getComponent().getClassName());
        assertEquals(0, chances.getIntExtra("index", -1));
        assertEquals("9", chances.getStringExtra("channel_id"));

        // the statistics lists: tab "month" is index 0, any other tab index 1; the page picks the type
        Intent amounts = open("app", "{\"page\":\"second_amount\",\"tab\":\"month\",\"user_uuid\":\"u1\"}");
        assertEquals(StatisticsDataListActivity.class.getName(), amounts.getComponent().getClassName());
        assertEquals("3", amounts.getStringExtra(StatisticsDataListActivity.KEY_TYPE));
        assertEquals(0, amounts.getIntExtra(StatisticsDataListActivity.KEY_INDEX, -1));
        assertEquals("u1", amounts.getStringExtra(StatisticsDataListActivity.KEY_CHANNEL_ID));
        // Any tab other than "month", here "week", gives index 1, whatever the page.
        assertEquals(1, open("app", "{\"page\":\"contract_list\",\"tab\":\"week\"}")
                .getIntExtra(StatisticsDataListActivity.KEY_INDEX, -1));
    }
}
