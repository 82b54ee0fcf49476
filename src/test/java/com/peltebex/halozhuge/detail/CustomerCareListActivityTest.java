/*
 * Robolectric test of the customer-care screen reached from the statistics tile, which has two
 * reminder tabs, each fed by its own endpoint. It checks that opening the screen asks both
 * endpoints and that the second tab shows its row once the pager moves to it. It also checks that
 * a pull-down refresh returning an empty list replaces that row with the empty page.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer care (data tab, customer statistics → customer entry → CustomerCareListActivity): birthday and anniversary reminders. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCareListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void customerCareShowsBirthdayAndAnniversaryReminders() throws Exception {
        // Each answer groups its rows under a month entry, and the reminder rows sit in that
        // entry's inner list.
        backend.answer("/market/customer/birthday", "{\"list\":[{\"date\":\"2025-10\",\"month\":\"10月\",\"list\":["
                + "{\"title\":\"张三 生日\",\"subtitle\":\"10月12日\"},{\"title\":\"李四 生日\",\"subtitle\":\"10月20日\"}]}]}");
        backend.answer("/market/customer/marry/date", "{\"list\":[{\"date\":\"2025-10\",\"month\":\"10月\",\"list\":["
                + "{\"title\":\"王五 结婚一周年\",\"subtitle\":\"10月1日\"}]}]}");
        // The intent is the one the statistics tile itself starts, so the screen gets the same
        // extras a real tap passes.
        Intent intent = ScreenTestSupport.startedBy(ScreenTestSupport.statisticsTile("客户统计", "客户关怀", null, "customer", null));
        CustomerCareListActivity activity = Robolectric.buildActivity(CustomerCareListActivity.class, intent).setup().get();

        assertNotNull(backend.request("/market/customer/birthday"));
        assertNotNull(backend.request("/market/customer/marry/date"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "李四 生日"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "纪念日提醒"));
        // Both requests go out when the screen opens, but the second tab's row is only looked for
        // after the pager switches to that tab.
        activity.viewPager.setCurrentItem(1);
        assertNotNull(ScreenTestSupport.waitForText(activity, "王五 结婚一周年"));

        backend.answer("/market/customer/marry/date", "{\"list\":[]}"); // an empty refresh shows 暂无数据 in place of the old rows
        // The pull starts from a row that is shown on the second tab, so the refresh is that
        // tab's.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "王五 结婚一周年"));
        assertNotNull(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "王五 结婚一周年"));
    }
}
