/*
 * Exercises the good-review screenshot list: rows built from the feed answer, the planner, hotel,
 * case and date filters, the separate search screen and a refused pull-to-refresh. A second test
 * checks that planner options arriving late cause a reload that does not double the rows. Each
 * filter change is verified by finding a later feed request whose query carries the chosen value,
 * so filters are checked through what is sent rather than what is drawn. The search, hotel and
 * case screens are built by hand from the intent the list started, since Robolectric does not run
 * started activities by itself.
 */
package com.peltebex.halozhuge.tool.favorablecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.SearchCaseActivity;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** Good-review screenshots (tool tile "order_good_feedback"): the list, by planner, and a search. */
@RunWith(RobolectricTestRunner.class)
public class FavorableCommentListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsScreenshotsFiltersByPlannerAndSearches() throws Exception {
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"李四\",\"value\":\"u1\"},{\"label\":\"王五\",\"value\":\"u2\"}]}]");
        backend.answer("/market/travel/order/good/feedback/images", "{\"total\":2,\"list\":["
                + "{\"id\":\"1\",\"chance_id\":\"C1\",\"hotel_name\":\"金茂酒店\",\"date\":\"2025-03-01\",\"good_images\":[\"http://localhost/g1.jpg\"]},"
                + "{\"id\":\"2\",\"chance_id\":\"C2\",\"hotel_name\":\"外滩酒店\",\"date\":\"2025-03-08\",\"good_images\":[\"http://localhost/g2.jpg\"]}]}");
        FavorableCommentListActivity list = ScreenTestSupport.open(FavorableCommentListActivity.class,
                ScreenTestSupport.tool("order_good_feedback", "好评截图"));

        // A row's title joins chance_id and hotel_name with nothing between them, so C2 and 外滩酒店
        // show as C2外滩酒店.
        assertNotNull(ScreenTestSupport.waitForText(list, "C2外滩酒店"));
        assertNotNull(ScreenTestSupport.findText(list.recyclerView, "C1金茂酒店"));
        // The answer lists two planners but the wait is for three options, so the screen holds one
        // option beyond the answer's list; reaching three means the conditions have been applied.
        ScreenTestSupport.waitFor(() -> list.plannerOptions.size() == 3);
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(list.plannerFilterLayout, "策划师"));
        // Of the three options, index 2 maps to the planner with value u2, which the next request
        // sends as planner_uuid=u2.
        ScreenTestSupport.pickOption(2);
        assertEquals("u2", backend.requestWith(null, "/market/travel/order/good/feedback/images", "planner_uuid=u2").getRequestUrl().queryParameter("planner_uuid"));

        ScreenTestSupport.tap(list.topBarRightImage);
        FavorableCommentSearchActivity search = Robolectric.buildActivity(FavorableCommentSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        search.searchInput.setText("外滩");
        // The search runs on the keyboard's search action, not a button, and sends the typed text
        // as keyword.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("外滩", backend.requestWith(null, "/market/travel/order/good/feedback/images", "keyword=外滩").getRequestUrl().queryParameter("keyword"));
        assertNotNull(ScreenTestSupport.waitForText(search, "C2外滩酒店"));

        // A hotel and a case picked in their search screens reload the list filtered by their names.
        backend.answer("/market/search/v3", "[{\"id\":\"h1\",\"name\":\"金茂酒店\"},{\"id\":\"h2\",\"name\":\"外滩酒店\"}]");
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(list.hotelFilterLayout, "酒店"));
        SearchHotelActivityV2 hotels = Robolectric.buildActivity(SearchHotelActivityV2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Picking a hotel reloads the list by the hotel's name rather than by its id h2.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(hotels, "外滩酒店")));
        assertNotNull(backend.requestWith(null, "/market/travel/order/good/feedback/images", "hotel_name=外滩酒店"));
        backend.answer("/search/service", "{\"list\":[{\"id\":\"s1\",\"name\":\"海岛婚礼\"},{\"id\":\"s2\",\"name\":\"草坪婚礼\"}]}");
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(list.planFilterLayout, "案例"));
        SearchCaseActivity cases = Robolectric.buildActivity(SearchCaseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(cases, "草坪婚礼")));
        assertNotNull(backend.requestWith(null, "/market/travel/order/good/feedback/images", "service_name=草坪婚礼"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(list.dateFilterLayout, "日期"));
        // The date filter opens a dialog, and the test only checks that the dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A refused pull shows the empty page in the list's place, with no old row under it.
        backend.waitForQuiet();
        // Written into the answers map only after the backend is quiet, so the earlier loads are
        // already answered when this iRet 0 refusal takes effect.
        backend.answers.put("/market/travel/order/good/feedback/images", "{\"iRet\":\"0\",\"info\":\"服务繁忙\"}");
        // The pull starts from a row that is on screen, so the refresh replaces a visible list.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(list, "C1金茂酒店"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(list, "暂无数据"));
        assertNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "C1金茂酒店"));
    }

    @Test
    public void plannerOptionsArrivingAfterTheFirstPageShowItOnce() throws Exception {
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"李四\",\"value\":\"u1\"}]}]");
        // A total of 40 with only two rows leaves the first page short of the total; the final
        // count of two shows that the second load replaces these rows instead of adding to them.
        backend.answer("/market/travel/order/good/feedback/images", "{\"total\":40,\"list\":["
                + "{\"id\":\"1\",\"chance_id\":\"C1\",\"hotel_name\":\"金茂酒店\",\"date\":\"2025-03-01\",\"good_images\":[\"http://localhost/g1.jpg\"]},"
                + "{\"id\":\"2\",\"chance_id\":\"C2\",\"hotel_name\":\"外滩酒店\",\"date\":\"2025-03-08\",\"good_images\":[\"http://localhost/g2.jpg\"]}]}");
        // The planner conditions answer is held back by this latch until countDown, so the first
        // page lands before any planner option.
        CountDownLatch planners = backend.holdAnswers("/market/planner/order/condition");
        FavorableCommentListActivity list = ScreenTestSupport.open(FavorableCommentListActivity.class,
                ScreenTestSupport.tool("order_good_feedback", "好评截图"));
        assertNotNull(ScreenTestSupport.waitForText(list, "C2外滩酒店"));

        // The planner options come in after the first page is on screen: the list is asked again, and shows its rows once.
        planners.countDown();
        // Two options here: the one planner plus the extra option seen in the first test.
        ScreenTestSupport.waitFor(() -> list.plannerOptions.size() == 2);
        backend.waitForQuiet();
        assertEquals(2, list.getItemCount());
    }
}
