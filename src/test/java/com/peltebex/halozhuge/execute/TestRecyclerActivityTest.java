/*
 * Starts TestRecyclerActivity through its own start method, with no backend answers queued. It
 * checks that the hour column holds 24 rows, including 01:00 and 02:00, that the main list holds 5
 * columns, and that the first column is laid out and visible.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Test screen (nothing starts it; its own start method → TestRecyclerActivity): an hour column beside five timeline columns. */
@RunWith(RobolectricTestRunner.class)
public class TestRecyclerActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheHourColumnBesideTheTimelines() throws Exception {
        // The start method reference is passed as the launcher, so the screen opens exactly as its
        // start method builds it.
        TestRecyclerActivity screen = ScreenTestSupport.open(TestRecyclerActivity.class, TestRecyclerActivity::start);

        assertNotNull(ScreenTestSupport.waitForText(screen, "01:00"));
        assertNotNull(ScreenTestSupport.waitForText(screen, "02:00"));
        // There are 24 hour rows, while the timeline list counts 5 items.
        assertEquals(24, ((RecyclerView) screen.findViewById(R.id.rv_time)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        ScreenTestSupport.shown(((RecyclerView) screen.findViewById(R.id.rv_main)).getChildAt(0));
    }
}
