/*
 * Covers the old year/month/day schedule screen, which shares its simple class name with the home
 * page screen it forwards to. One test runs start() and checks that it targets the home page
 * class. The other builds the schedule screen from its own intent, checks the service and
 * year-order requests, then opens the filter dialog and checks the venue list.
 */
package com.peltebex.halozhuge.timepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The deprecated year/month/day schedule. Its start() (used by the splash and the legacy binding)
 * forwards to the current home page; the screen itself opens only from an intent of its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class TimepageHomePageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        // This class passes "perform" to the setup, which the other screen tests here do not.
        backend.setUp("perform");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
    }

    @Test
    public void startForwardsToTheHomePage() {
        // The method reference is the schedule screen's own start(), yet the expected target is
        // the home page class of the same simple name.
        Intent home = ScreenTestSupport.startedBy(HomePageActivity::start);
        assertEquals(com.peltebex.halozhuge.homepage.HomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theYearViewLoadsTheYearsOrdersAndItsFilterOffersTheVenues() throws Exception {
        backend.answer("/schedule/hotel/area", "{\"list\":[{\"id\":\"a1\",\"name\":\"三亚\",\"hotel\":[{\"id\":\"h1\",\"name\":\"金茂酒店\",\"hall\":[{\"id\":\"x1\",\"name\":\"一厅\"}]}]},"
                + "{\"id\":\"a2\",\"name\":\"巴厘岛\",\"hotel\":[]}]}");
        backend.answer("/schedule/destination/service", "{\"list\":[{\"id\":\"s1\",\"title\":\"海岛婚礼\"},{\"id\":\"s2\",\"title\":\"草坪婚礼\"}]}");
        backend.answer("/schedule/travel/order/year", "{\"year\":\"2024\",\"list\":[{\"list\":[\"2024-05-01\",\"2024-06-18\"]}]}");
        // The screen is built from an intent naming its own class, since start() would forward
        // elsewhere.
        HomePageActivity schedule = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        assertNotNull(backend.request("/schedule/destination/service"));
        // The year is read from the clock; the reply's "2024" plays no part in this assertion.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        assertEquals(year, backend.request("/schedule/travel/order/year").getRequestUrl().queryParameter("year"));
        assertEquals("年", schedule.pagerAdapter.getPageTitle(0));

        ScreenTestSupport.tap(schedule.fragments.get(0).getView().findViewById(R.id.ll_filter));
        // The dialog may appear after a delay, so the test polls until it exists and is showing.
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog filter = ShadowDialog.getLatestDialog();
        // Dialog views live in their own window, so lookups search its decor view and not the
        // activity.
        View decor = filter.getWindow().getDecorView();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(decor, "按场地")));
        // the venue column lists the areas, the first one's hotels beside it
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(decor, "巴厘岛") != null));
        assertNotNull(ScreenTestSupport.findText(decor, "三亚"));
        assertNotNull(ScreenTestSupport.findText(decor, "金茂酒店"));
    }
}
