/*
 * Opens StayDataListActivity as the logged-in resident u1 and checks the first tab's check-in
 * days, a switch to another resident, and the expense tab. The screen asks for residents, days and
 * bills by itself, so all three answers are queued before it opens. The resident picker works only
 * once the resident list has loaded, so the test waits on StayDataFragment.getDormUserList before
 * tapping the filter.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookingui.StayDataFragment;

/** Dorm records (tool tab "dorm_user" → StayDataListActivity): a resident's check-ins, another resident chosen, and the expense tab. */
@RunWith(RobolectricTestRunner.class)
public class StayDataListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        // The uuid u1 matches the first resident in the answer, so 小王 is shown before any choice
        // is made.
        backend.setUp(ScreenTestSupport.user(null, "u1", null)); // the resident logged in (a real login carries the user's uuid)
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheCheckInsOfTheChosenResidentAndTheExpenses() throws Exception {
        backend.answer("/market/dorm/user", "{\"list\":[{\"user_uuid\":\"u1\",\"name\":\"小王\"},{\"user_uuid\":\"u2\",\"name\":\"小李\"}]}");
        // The second day has a 23:40 check-in and is_over_time set to 1. That time is one of the
        // texts checked below.
        backend.answer("/market/dorm/user/day", "{\"list\":[{\"date\":\"05-01\",\"week\":\"周三\",\"is_checkin\":\"1\",\"checkin_time\":\"22:10\"},"
                + "{\"date\":\"05-02\",\"week\":\"周四\",\"is_checkin\":\"1\",\"checkin_time\":\"23:40\",\"is_over_time\":\"1\"}]}");
        // Both bills belong to u2 and cost 300. Bill b1 has status 1 and is expected to read
        // 已支付300元, while b2 has status 0.
        backend.answer("/market/dorm/user/bill", "{\"list\":[{\"id\":\"b1\",\"title\":\"四月住宿费\",\"subtitle\":\"04-01至04-30\",\"status\":\"1\",\"amount\":\"300\",\"user_uuid\":\"u2\"},"
                + "{\"id\":\"b2\",\"title\":\"五月住宿费\",\"subtitle\":\"05-01至05-31\",\"status\":\"0\",\"amount\":\"300\",\"user_uuid\":\"u2\"}]}");
        StayDataListActivity stay = ScreenTestSupport.open(StayDataListActivity.class, ScreenTestSupport.tool("dorm_user", "宿舍"));

        assertNotNull(ScreenTestSupport.waitForText(stay, "05-01 周三"));
        assertNotNull(ScreenTestSupport.waitForText(stay, "23:40"));
        assertNotNull(ScreenTestSupport.waitForText(stay, "小王"));
        StayDataFragment stays = (StayDataFragment) stay.tabFragments.get(0);
        ScreenTestSupport.waitFor(() -> StayDataFragment.getDormUserList(stays) != null); // the picker needs the residents
        ScreenTestSupport.tap(stay.findViewById(R.id.ll_filter));
        // Option 1 is 小李 (u2). The test then scans every recorded request because more than one
        // day request is sent, and one of them must carry user_uuid u2.
        ScreenTestSupport.pickOption(1);
        assertNotNull(ScreenTestSupport.waitForText(stay, "小李"));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/dorm/user/day")
                && "u2".equals(r.getRequestUrl().queryParameter("user_uuid")))));

        ((ViewPager) stay.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Once the pager has moved to its second page, the bill titles must be shown there.
        assertNotNull(ScreenTestSupport.waitForText(stay, "四月住宿费"));
        assertNotNull(ScreenTestSupport.waitForText(stay, "已支付300元"));
        assertNotNull(ScreenTestSupport.waitForText(stay, "五月住宿费"));
    }
}
