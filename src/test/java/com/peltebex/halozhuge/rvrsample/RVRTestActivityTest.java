/*
 * Opens the nested-list sample through its own start helper, then checks that tapping the fourth
 * tab title in the row moves that row's ViewPager to page 3 of 5.
 */
package com.peltebex.halozhuge.rvrsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nested-list sample screen (nothing starts it: opened by its own r2): five tabs in a list row, a tab switches its page. */
@RunWith(RobolectricTestRunner.class)
public class RVRTestActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void tabSwitchesThePageOfTheRow() throws Exception {
        // RVRTestActivity::start is passed as the launcher because no other screen opens this
        // sample.
        RVRTestActivity sample = ScreenTestSupport.open(RVRTestActivity.class, RVRTestActivity::start);
        assertNotNull(ScreenTestSupport.waitForText(sample, "标题0"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(sample, "标题3"));
        ViewPager pages = sample.findViewById(R.id.viewPager);
        // The page may change only after the tap has been handled, so the test waits before
        // asserting the index.
        ScreenTestSupport.waitFor(() -> pages.getCurrentItem() == 3);
        assertEquals(3, pages.getCurrentItem());
        assertEquals(5, pages.getAdapter().getCount());
    }
}
