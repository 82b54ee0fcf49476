/*
 * Checks the staff picker opened from the calendar tab's person filter. The first test logs in as
 * a department leader and opens the calendar home tab, then taps the plan name's parent to start
 * the picker. In the picker it switches to the external tab, searches with no match, clears the
 * search and picks a person. It then expects the plan name to show that person and the month
 * calendar to be asked again with their uuid. The second test opens the picker with an empty staff
 * list.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.halozhuge.homepage.HomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config4.LoginManager;
import library.base.bean.BaseLoginBean;
import okhttp3.mockwebserver.RecordedRequest;

/** Staff picking for the calendar tab's person filter: three tabs (internal, left, external) of one search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTabActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    @Test
    public void aLeaderPicksAnExternalPersonAndTheCalendarShowsTheirOrders() throws Exception {
        backend.setUp("perform");
        UserLoginData login = BaseLoginBean.getUserLoginData();
        // Replaces the login's app_auth with one marking the user a department leader under sima.
        login.app_auth = new Gson().fromJson("{\"sima\":{\"is_department_leader\":\"1\"}}", UserLoginData.AppAuthBean.class);
        // The home screen is allowed the calendar and tool pages.
        ScreenTestSupport.allowPages("[{\"page\":\"calendar\"},{\"page\":\"tool\"}]");
        backend.answer("/market/ad/start/page", "{\"status\":\"0\"}");
        String users = "/market/travel/order/perform/user/v2";
        // The same path is answered twice: the plain one feeds the internal tab, and the one with
        // status=0 and is_self=0 feeds the external tab.
        backend.answer(users, "{\"list\":[{\"uuid\":\"u1\",\"name\":\"李策划\"},{\"uuid\":\"u2\",\"name\":\"王督导\",\"alias_name\":\"小王\"}]}");
        backend.answer(users + "?status=0&is_self=0", "{\"list\":[{\"uuid\":\"x1\",\"name\":\"赵外援\"},{\"uuid\":\"x2\",\"name\":\"钱摄像\",\"alias_name\":\"阿钱\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("日历");
        TextView planName = home.findViewById(R.id.tv_plan_name);
        // Opening the calendar tab already asks for the month's orders once.
        assertNotNull(backend.request("/schedule/travel/all/order/month/v3"));

        ScreenTestSupport.tap(((ViewGroup) planName.getParent()));
        SearchUserTabActivity staff = Robolectric.buildActivity(SearchUserTabActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(staff, "王督导(小王)"));
        assertNotNull(ScreenTestSupport.waitForText(staff, "我的订单")); // the internal tab starts with my own orders
        ScreenTestSupport.tap(ScreenTestSupport.findText(staff.getWindow().getDecorView(), "外部"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(staff, "钱摄像(阿钱)"));
        // a name no one has: the page in the list's place, with room and no old row; cleared, the people are back
        staff.searchEditText.setText("无此人");
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(staff, "暂无数据"));
        // No row of the external list stays behind the empty page.
        assertNull(ScreenTestSupport.findText(staff.getWindow().getDecorView(), "钱摄像"));
        // Clearing the search brings the people back, so the pick below can find its row.
        staff.searchEditText.setText("");
        ScreenTestSupport.tapRow(staff, "钱摄像(阿钱)");
        assertTrue(staff.isFinishing());

        // The picked person's display text returns to the calendar as the plan name.
        assertTrue(ScreenTestSupport.waitFor(() -> "钱摄像(阿钱)".equals(planName.getText().toString())));
        // A one-slot array, since the lambda can only read effectively final locals; each poll
        // scans every recorded request and keeps the last one with user_uuid x2.
        RecordedRequest[] month = new RecordedRequest[1];
        assertTrue("the month asked again for the picked person", ScreenTestSupport.waitFor(() -> {
            for (RecordedRequest r : backend.requests) {
                if ("x2".equals(r.getRequestUrl().queryParameter("user_uuid"))) month[0] = r;
            }
            return month[0] != null;
        }));
        assertEquals("/schedule/travel/all/order/month/v3", month[0].getRequestUrl().encodedPath());
    }

    /** No one else on the staff yet: the internal tab still offers my own orders. */
    @Test
    public void anEmptyStaffListStillOffersMyOwnOrders() throws Exception {
        backend.setUp("perform");
        backend.answer("/market/travel/order/perform/user/v2", "{\"list\":[]}");
        // Opened directly, not through the calendar, with 人员 passed to start.
        SearchUserTabActivity staff = ScreenTestSupport.open(SearchUserTabActivity.class, host -> SearchUserTabActivity.start(host, "人员"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(staff, "我的订单"));
    }
}
