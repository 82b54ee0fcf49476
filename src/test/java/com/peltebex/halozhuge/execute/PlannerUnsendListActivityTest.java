/*
 * Drives the planner rest-period screens under Robolectric against a canned backend. The list
 * loads periods from the date endpoint, and the top-bar action opens the selection screen.
 * Submitting a chosen period posts a create request, finishes the selection screen and makes the
 * list fetch again. The answer is then emptied and the list pulled down, and the empty page must
 * replace the rows.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Planner rest (tool tab "planner_empty_order"): the rest periods and who took them; a free period is chosen and submitted. */
@RunWith(RobolectricTestRunner.class)
public class PlannerUnsendListActivityTest {
    /**
     * One backend per test instance; the JUnit hooks below must call setUp before and tearDown
     * after each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void choosesAFreeRestPeriodAndTheListReloads() throws Exception {
        // Two periods: the first is already taken (is_choose 1, with a user name), and the second
        // is free (is_choose 0) and is the one selected later.
        backend.answer("/market/unsend/order/date", "{\"list\":["
                + "{\"title\":\"t1\",\"app_title\":\"第一期\",\"start_date\":\"2024-07-01\",\"end_date\":\"2024-07-05\",\"is_choose\":\"1\",\"user_name\":\"小王\"},"
                + "{\"title\":\"t2\",\"app_title\":\"第二期\",\"start_date\":\"2024-07-08\",\"end_date\":\"2024-07-12\",\"is_choose\":\"0\"}]}");
        PlannerUnsendListActivity list = ScreenTestSupport.open(PlannerUnsendListActivity.class,
                ScreenTestSupport.tool("planner_empty_order", "统筹休养期"));
        assertNotNull(ScreenTestSupport.waitForText(list, "小王"));
        // Dates arrive as yyyy-MM-dd but are expected on screen dotted and joined, so 2024-07-08
        // and 2024-07-12 become 2024.07.08 - 2024.07.12.
        assertNotNull(ScreenTestSupport.waitForText(list, "2024.07.08 - 2024.07.12"));

        ScreenTestSupport.tap(list.topBarRightTitle);
        PlannerUnsendSelectActivity select = Robolectric.buildActivity(PlannerUnsendSelectActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Only the free period 第二期 is selected, by tapping the select icon inside its row rather
        // than the row itself.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(select, "第二期")).findViewById(R.id.iv_select));
        ScreenTestSupport.tap(select.findViewById(R.id.tv_submit));
        // The create request is expected only after the confirm dialog's right button is tapped.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        RecordedRequest sent = backend.request("/market/unsend/order/date/create");
        // The start date is sent in the dotted form shown on screen, not the yyyy-MM-dd it was
        // received in.
        assertEquals("2024.07.08", ScreenTestSupport.formFields(sent).queryParameter("start_date"));
        assertTrue(ScreenTestSupport.waitFor(select::isFinishing));
        // A GET of the dates recorded after the create request proves the list reloaded.
        assertNotNull(backend.requestAfter(sent, "GET", "/market/unsend/order/date"));

        // pulled once no period is left: the page in the list's place, no old period
        TextView taken = ScreenTestSupport.waitForShownText(list, "小王");
        backend.answer("/market/unsend/order/date", "{\"list\":[]}");
        ScreenTestSupport.pullDown(taken);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        assertNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "小王"));
    }
}
