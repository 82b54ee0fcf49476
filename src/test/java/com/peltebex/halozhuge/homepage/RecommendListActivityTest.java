/*
 * Drives the recommended-hotels screen against a backend set up with "market". The test answers
 * the recommendation path with one section of two hotels and opens the screen through the
 * "product_hotel_recommend" tool tile. It waits for the section title, taps a "分享" text and
 * expects the latest dialog to be showing with a "企业微信" choice. It then re-answers the same path
 * with an empty list and pulls down, after which the "暂无数据" page must be shown and the old section
 * title gone.
 */
package com.peltebex.halozhuge.homepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recommended hotels (tool tile product_hotel_recommend → RecommendListActivity): the server's sections, and 分享 on a card. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest {
    /**
     * Each test gets its own backend object, set up before the test and torn down after it.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp("market"); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void shareOnARecommendedHotelOpensTheShareSheet() throws Exception {
        // The section title "热门酒店" is what the test waits for and later pulls from; the two hotels
        // each carry a share block.
        backend.answer("/market/recommend/hotel", "{\"list\":[{\"id\":\"r1\",\"title\":\"热门酒店\",\"record\":["
                + "{\"id\":\"h1\",\"name\":\"海景酒店\",\"type\":\"hotel\",\"cooperation_level\":\"A\",\"share\":{\"h5_url\":\"https://h5/h1\",\"h5_title\":\"海景酒店\"}},"
                + "{\"id\":\"h2\",\"name\":\"花园酒店\",\"type\":\"hotel\",\"cooperation_level\":\"S\",\"share\":{\"h5_url\":\"https://h5/h2\",\"h5_title\":\"花园酒店\"}}]}]}");
        RecommendListActivity list = ScreenTestSupport.open(RecommendListActivity.class, ScreenTestSupport.tool("product_hotel_recommend", "推荐酒店"));
        assertNotNull(ScreenTestSupport.waitForText(list, "热门酒店"));
        assertNotNull(backend.request("/market/recommend/hotel"));

        // Only the sheet's presence and its "企业微信" choice are checked, not which hotel it shares.
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(list, "分享"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(ScreenTestSupport.findText(sheet.getWindow().getDecorView(), "企业微信"));
        sheet.dismiss();

        // a pull that finds no recommendation left shows the page in the list's place, with room and no old row
        backend.answer("/market/recommend/hotel", "{\"list\":[]}");
        // The empty answer is registered before the pull, so the refresh gets it. The pull starts
        // from the old title, which is still on screen at that point.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(list.getWindow().getDecorView(), "热门酒店"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        assertNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "热门酒店"));
    }
}
