/*
 * Opens the DKP ledger from its tool tile and checks the first load, the balance and the title. It
 * then switches tabs to see the remaining entry, and searches for a person: picking one fires a
 * new ledger request with that person's uuid and prefixes the title with their name.
 */
package com.peltebex.halozhuge.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** The DKP ledger (tool tile "dkp"): balance, earned and spent points, then another person's ledger. */
@RunWith(RobolectricTestRunner.class)
public class DkpListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheLedgerByTabAndAnotherPersonsOnSearch() throws Exception {
        backend.answer("/crm/api/snack/product/dkp", "{\"dkp_point\":\"1200\",\"total\":3,\"list\":["
                + "{\"id\":\"1\",\"title\":\"好评奖励\",\"point\":\"+300\",\"time\":\"2025-03-01\"},"
                + "{\"id\":\"2\",\"title\":\"查询分数\",\"point\":\"-300\",\"time\":\"2025-03-02\"},"
                + "{\"id\":\"3\",\"title\":\"准时打卡\",\"point\":\"+50\",\"time\":\"2025-03-03\"}]}");
        backend.answer("/crm/api/halo/user", "{\"list\":[{\"uuid\":\"u7\",\"name\":\"李四\"},{\"uuid\":\"u8\",\"name\":\"王五\"}]}");
        DkpListActivity ledger = ScreenTestSupport.open(DkpListActivity.class, ScreenTestSupport.tool("dkp", "DKP"));

        // The first load asks with is_all=1, before any person has been chosen.
        assertEquals("1", backend.request("/crm/api/snack/product/dkp").getRequestUrl().queryParameter("is_all"));
        assertNotNull(ScreenTestSupport.waitForText(ledger, "准时打卡"));
        // The balance text shows the reply's dkp_point as it is.
        assertEquals("1200", ledger.pointView.getText().toString());
        assertEquals("DKP明细查询", ledger.topBarCenterTitle.getText().toString());
        // The first page shows the +300 and +50 entries; the -300 entry appears only after
        // switching to page 1.
        assertNotNull(ScreenTestSupport.findText(ledger.viewPager, "好评奖励"));
        ledger.viewPager.setCurrentItem(1);
        assertNotNull(ScreenTestSupport.waitForText(ledger, "查询分数"));

        ScreenTestSupport.tap(ledger.topBarRightImage);
        // The search screen is replayed from the recorded intent, because Robolectric does not
        // launch it itself.
        SearchPerformUserActivity people = Robolectric.buildActivity(SearchPerformUserActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(people, "王五"));
        // The tapped row is 王五, whose uuid in the user reply is u8.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(people.getWindow().getDecorView(), "王五")));
        HttpUrl other = backend.requestWith(null, "/crm/api/snack/product/dkp", "user_uuid=u8").getRequestUrl();
        assertEquals("u8", other.queryParameter("user_uuid"));
        // The title takes the chosen person's name as a prefix in front of the default title.
        assertEquals("王五的DKP明细查询", ledger.topBarCenterTitle.getText().toString());
    }
}
