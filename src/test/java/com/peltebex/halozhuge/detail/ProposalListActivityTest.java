/*
 * Robolectric check of the proposal list screen against canned backend answers: it serves one
 * proposal, opens the screen, checks the list is asked for 20 per page and the row shows, then
 * taps the row and expects an activate call for that proposal's id and a second list request from
 * page 0.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** My proposals (proposal card → ProposalListActivity): lists them; tapping one activates it and reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class ProposalListActivityTest {
    /**
     * Serves the canned answers and records the requests; it is set up before and torn down after
     * each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsProposalsAndActivatesTheTappedOne() throws Exception {
        backend.answer("/market/my/hotel/proposal",
                "{\"list\":[{\"id\":\"p7\",\"title\":\"李四 秋季方案\"}],\"total\":1}");
        ProposalListActivity activity = ScreenTestSupport.open(ProposalListActivity.class, ProposalListActivity::start);

        RecordedRequest list = backend.request("/market/my/hotel/proposal");
        assertEquals("20", list.getRequestUrl().queryParameter("per_page"));
        TextView row = ScreenTestSupport.waitForText(activity, "李四 秋季方案");
        assertNotNull(row);

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(row));
        // The id p7 in this path comes from the tapped row's list item.
        assertNotNull(backend.request("/market/hotel/proposal/p7/active"));
        assertNotNull(backend.request("/market/my/hotel/proposal?page=0"));
    }
}
