/*
 * Tests each home tab as a logged-in user sees it. logIn sets the role and the allowed pages, and
 * the support helpers open the home screen on one tab. Each test first lets a tab load answers
 * keyed by request path, then checks the rows, the request paths and query values, and which
 * activity or dialog a tap opens. Several tests switch answers mid-test to check failure, empty
 * and refresh handling. These include a refusal body, an HTTP 403 or 500 status, an empty list,
 * and a dispatcher swapped and then put back. The after-test step clears both the backend and the
 * login singleton, so no user carries into the next test.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.statistics.ChannelStatisticsActivity;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.customer.CustomerDetailActivityV2;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.statistics.StatisticsPhotographyActivity;

import app.page.BaseStateFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config4.LoginManager;

/** The home page's tabs, opened as the login leaves a user with a role and the pages it may open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Mock backend whose answers, held answers and recorded requests the tests read and change.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @After
    public void tearDown() throws Exception {
        // The backend is torn down first, then the login singleton is released, so no logged-in
        // user is left for the next test.
        backend.tearDown();
        LoginManager.getInstance().release();
    }


    /** Logs in with role and lets the user open these pages (as the login stores them). */
    private void logIn(String role, String pages) throws Exception {
        // Each test logs in itself through logIn, which is why there is no @Before in this class.
        backend.setUp(role);
        // The JSON list of pages decides which tabs the home screen builds; each test allows the
        // tab it opens plus one other.
        ScreenTestSupport.allowPages(pages);
        // A status of "0" keeps the home ad out of the way of the tab checks.
        backend.answer("/market/ad/start/page", "{\"status\":\"0\"}"); // no home ad today
    }

    /** The tab's page shows no state page (loading, empty, error) over its content. */
    private static void assertNoStatePage(HomePageActivity home, Class<? extends BaseStateFragment> tab) {
        // The home screen keeps its tab fragments in tabFragments; only those of the given class
        // are checked.
        for (Object f : home.tabFragments) {
            // A non-null stateView means a loading, empty or error page is still laid over the
            // tab's content.
            if (tab.isInstance(f)) assertNull(tab.getSimpleName() + " still covered", ((BaseStateFragment) f).stateLayout.stateView);
        }
    }

    @Test
    public void toolTabShowsTheServersToolGroupsAndATileOpensItsScreen() throws Exception {
        // The market role with the order and tool pages allowed, so the tool tab exists.
        logIn("market", "[{\"page\":\"order\"},{\"page\":\"tool\"}]");
        // Put straight into the answers map: an iRet of "0" with an info text is a refusal in a
        // normal response, not an HTTP error.
        backend.answers.put("/market/travel/tool/v3", "{\"iRet\":\"0\",\"info\":\"稍后再试\"}"); // the first answer refuses
        // openHomeTab opens the home screen and selects the tab with this title.
        HomePageActivity home = ScreenTestSupport.openHomeTab("工具");
        // The refusal must turn into the 加载失败 state page.
        TextView failed = ScreenTestSupport.waitForText(home, "加载失败");
        assertNotNull(failed);
        // Two groups, marketing with two tiles and execution with one, are served before the
        // retry.
        backend.answer("/market/travel/tool/v3", "{\"list\":[{\"title\":\"营销工具\",\"list\":[{\"title\":\"海报\",\"page\":\"poster\"},"
                + "{\"title\":\"视频\",\"page\":\"video\"}]},{\"title\":\"执行工具\",\"list\":[{\"title\":\"诚信分\",\"page\":\"trust_point\"}]}]}");
        // The failure text sits inside a clickable view, so the tap goes to its nearest clickable
        // ancestor, which asks again.
        ScreenTestSupport.tapClickableAncestor(failed); // asks again, and now the tiles come
        assertNotNull(ScreenTestSupport.waitForText(home, "执行工具"));
        // A successful retry must take the failure text away, not leave it above the tiles.
        assertNull("加载失败 left above the tiles", ScreenTestSupport.findText(home.getWindow().getDecorView(), "加载失败"));
        assertNoStatePage(home, HomeToolFragment.class);
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "营销工具"));
        // The retry must also close any loading dialog it showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse("loading dialog left open", dialog != null && dialog.isShowing());

        // 视频 is the second tile of the marketing group.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "视频")));
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), video.getComponent().getClassName());
        // The video tile opens the marketing screen on index 3, passed as the "index" extra.
        assertEquals(3, video.getIntExtra("index", -1));
        // Confirms the tool request actually reached the backend.
        assertNotNull(backend.request("/market/travel/tool/v3"));
    }

    @Test
    public void dataTabShowsTheBrandsStatisticsAndAnEntryOpensItsDetail() throws Exception {
        // The tool and statistics pages are allowed; the data tab shows statistics.
        logIn("market", "[{\"page\":\"tool\"},{\"page\":\"statistics\"}]");
        // the brand list is refused and the tool tab's answer is HTTP 403: each page's state page replaces its loading
        backend.answers.put("/schedule/brand", "{\"iRet\":\"0\",\"info\":\"品牌暂不可用\"}");
        // The tool tab's request fails at the HTTP level, while the brand list above fails by
        // refusal.
        backend.answerStatus("/market/travel/tool/v3", 403);
        HomePageActivity home = ScreenTestSupport.openHomeTab("数据");
        // The data tab's refused brand list must show 加载失败 on screen.
        TextView failed = ScreenTestSupport.waitForShownText(home, "加载失败");
        assertNotNull(failed);
        // Waits until both pages' requests are done before checking that no loading dialog stayed
        // open.
        backend.waitForQuiet();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse("loading dialog left open", shown.isShowing());
        // The tab bar is searched for its own titles, so the tap picks the tab and not some other
        // text with the same title.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.commonTabLayout, "工具"));
        // After an HTTP 403 the tool tab shows 暂无数据, not 加载失败.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(home, "暂无数据"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.commonTabLayout, "数据"));
        // An empty brand array counts as a failure too, so the retry below ends on 加载失败 again.
        backend.answer("/schedule/brand", "[]"); // an empty brand list shows 加载失败 as well
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.shown(failed)); // 加载失败 loads the page again
        backend.waitForQuiet();
        // The failure view is fetched again after the reload, because the earlier one may no
        // longer be the one shown.
        failed = ScreenTestSupport.waitForShownText(home, "加载失败");
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse("loading dialog left open", shown.isShowing());

        // Two brands are served; the first one, b1, becomes the chosen brand.
        backend.answer("/schedule/brand", "[{\"id\":\"b1\",\"title\":\"星河婚礼\"},{\"id\":\"b2\",\"title\":\"银河婚礼\"}]");
        // The host group's first entry is the overview; 王司仪 is the entry the test taps later.
        backend.answer("/market/travel/statistic/index/v15", "{\"host\":[{\"title\":\"司仪总览\",\"value\":\"host\"},"
                + "{\"title\":\"王司仪\",\"value\":\"h7\"}]}");
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.shown(failed));
        assertNotNull(ScreenTestSupport.waitForText(home, "王司仪"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "司仪统计"));
        assertNotNull("the chosen brand", ScreenTestSupport.findText(home.getWindow().getDecorView(), "星河婚礼"));
        // The statistics request carries the first brand's id as brand_id.
        assertEquals("/market/travel/statistic/index/v15?brand_id=b1", backend.request("/market/travel/statistic").getPath());

        // Tapping the host row opens the photography statistics detail screen.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "王司仪")));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(StatisticsPhotographyActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void channelTabShowsTheChannelFiguresAndOneOpensItsStatistics() throws Exception {
        logIn("market", "[{\"page\":\"channel\"},{\"page\":\"tool\"}]");
        // Two channels with their figures; the second has value c2 and type 3, and it is the one
        // tapped below.
        backend.answer("/market/channel/home", "{\"list\":[{\"title\":\"抖音\",\"remark\":\"本月线索\",\"numerical\":\"12\",\"value\":\"0\"},"
                + "{\"title\":\"小红书\",\"remark\":\"本月线索\",\"numerical\":\"8\",\"value\":\"c2\",\"type\":\"3\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("渠道");
        assertNotNull(ScreenTestSupport.waitForText(home, "小红书"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "抖音"));
        assertNotNull(backend.request("/market/channel/home"));

        // The tap goes to the card inside the channel row, found by its id, rather than to the row
        // itself.
        View card = ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "小红书")).findViewById(R.id.cv_main);
        ScreenTestSupport.tap(card);
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelStatisticsActivity.class.getName(), channel.getComponent().getClassName());

        // a pull that finds no channel left shows the page in the figures' place, with room and no old card
        backend.answer("/market/channel/home", "{\"list\":[]}");
        // The pull starts from the old card after the answer has switched to an empty list.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(home.getWindow().getDecorView(), "小红书"));
        // The channel tab's empty page reads 暂无相关数据, unlike the 暂无数据 of the other lists.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(home, "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "小红书"));
    }

    @Test
    public void saleTabShowsTheMonthsSalesAndRankingAndARankedSellerOpensTheirPage() throws Exception {
        logIn("market", "[{\"page\":\"sale\"},{\"page\":\"tool\"}]");
        // Brands for the sale tab; as on the data tab, b1 comes first and is chosen.
        backend.answer("/schedule/brand", "[{\"id\":\"b1\",\"title\":\"星河婚礼\"},{\"id\":\"b2\",\"title\":\"银河婚礼\"}]");
        // The sale index answers with an h5_url.
        backend.answer("/market/sale/index/v2", "{\"h5_url\":\"https://example.com/sale\"}");
        // Two ranked sellers with points and user ids; the first is tapped below.
        backend.answer("/market/travel/order/sale/rank/v3", "{\"total\":2,\"list\":[{\"name\":\"张销售\",\"point\":\"120\",\"user_uuid\":\"u1\"},"
                + "{\"name\":\"李销售\",\"point\":\"90\",\"user_uuid\":\"u2\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("销售");
        assertNotNull(ScreenTestSupport.waitForText(home, "李销售"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "张销售"));
        assertNoStatePage(home, SaleHomeFragment.class);
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "星河婚礼"));
        // The sale index is asked for the current month, so the expected query is built from
        // today's date as yyyy-MM, for example month=2024-05.
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        assertEquals("/market/sale/index/v2?brand_id=b1&month=" + month, backend.request("/market/sale/index/v2").getPath());
        // The rank list starts at page 1, 20 per page, for the chosen brand.
        assertEquals("/market/travel/order/sale/rank/v3?page=1&per_page=20&brand_id=b1", backend.request("/market/travel/order/sale/rank/v3").getPath());

        // The seller name's direct parent is tapped, not the row found by rowOf.
        ScreenTestSupport.tap(((View) ScreenTestSupport.findText(home.getWindow().getDecorView(), "张销售").getParent()));
        Intent seller = shadowOf(home).getNextStartedActivity();
        // A ranked seller opens in the bridge web screen.
        assertEquals(BridgeWebViewActivity.class.getName(), seller.getComponent().getClassName());
    }

    @Test
    public void progressTabShowsMyOrdersWithTheirCountAndAnOrderOpensItsServiceFlow() throws Exception {
        logIn("perform", "[{\"page\":\"progress\"},{\"page\":\"tool\"}]");
        // my_order_num of "2" is what the 我的(2) tab title below shows.
        backend.answer("/market/travel/order/group/new/msg/num", "{\"my_order_num\":\"2\",\"total_order_num\":\"5\",\"new_num\":0}");
        // The trailing "?" keeps this key apart from the count path above, which begins with the
        // same text.
        backend.answer("/market/travel/order/group?", "{\"total\":2,\"list\":["
                + "{\"id\":\"11\",\"chance_id\":\"C11\",\"customer_name\":\"张三\",\"hotel_name\":\"金茂酒店\",\"date\":\"2024-05-01\"},"
                + "{\"id\":\"12\",\"chance_id\":\"C12\",\"customer_name\":\"李四\",\"hotel_name\":\"希尔顿酒店\",\"date\":\"2024-06-01\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("进度");
        assertNotNull(ScreenTestSupport.waitForText(home, "希尔顿酒店"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "金茂酒店"));
        // The order count is shown in the tab title, 我的(2).
        assertNotNull(ScreenTestSupport.waitForText(home, "我的(2)"));
        assertNoStatePage(home, HomeProgressFragment.class);
        // The progress list asks for the user's own orders starting at page 0, 20 per page, with
        // order_type 3.
        assertEquals("/market/travel/order/group?is_owner=1&page=0&per_page=20&order_type=3",
                backend.request("/market/travel/order/group?").getPath());

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "希尔顿酒店")));
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderProgressActivity.class.getName(), order.getComponent().getClassName());
        // The id extra is the tapped row's id, "12" for 希尔顿酒店.
        assertEquals("12", order.getStringExtra("id"));

        // The city filter still shows its 目的地 placeholder because no city has been picked.
        ScreenTestSupport.shown(ScreenTestSupport.findText(home.findViewById(R.id.ll_city), "目的地")); // no city picked yet
        // The wedding date filter opens a dialog.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.findViewById(R.id.ll_date), "婚期"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The hotel filter starts the hotel search screen.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.findViewById(R.id.ll_hotel), "酒店"));
        assertEquals(SearchHotelActivityV2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The sort filter opens a popup window, not a dialog.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.findViewById(R.id.ll_sort), "排序"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void orderTabListsThePaymentStagesCustomersAndOneOpensItsDetail() throws Exception {
        logIn("market", "[{\"page\":\"order\"},{\"page\":\"tool\"}]");
        // One filter condition, a planner choice, for the order tab.
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"王策划\",\"value\":\"u1\"}]}]");
        // The same two customers answer each of the stage requests.
        backend.answer("/market/travel/customer", "{\"list\":["
                + "{\"id\":\"c1\",\"chance_id\":\"C1\",\"customer_name\":\"张三\",\"hotel_name\":\"金茂\",\"hall_name\":\"一厅\",\"date\":\"2024-05-01\",\"day\":\"01\",\"month\":\"05\"},"
                + "{\"id\":\"c2\",\"chance_id\":\"C2\",\"customer_name\":\"李四\",\"hotel_name\":\"希尔顿\",\"hall_name\":\"二厅\",\"date\":\"2024-05-02\",\"day\":\"02\",\"month\":\"05\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("订单");
        // Rows read chance_id, a spaced hyphen, then the customer name.
        assertNotNull(ScreenTestSupport.waitForText(home, "C2 - 李四"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "C1 - 张三"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), home.getString(R.string.Medium_payment_stage)));
        // the three stages ask for their own lists, the full-payment one by wedding date
        backend.waitForQuiet();
        // Each customer request is turned into a step:type string, so the three stage requests can
        // be compared however they arrived.
        List<String> steps = new ArrayList<>();
        for (RecordedRequest r : backend.requests) {
            if (r.getPath().startsWith("/market/travel/customer")) {
                steps.add(r.getRequestUrl().queryParameter("step") + ":" + r.getRequestUrl().queryParameter("type"));
            }
        }
        // Sorted because the three requests may be recorded in any order.
        Collections.sort(steps);
        // Steps 0 and 1 sort by payment date and step 2 by wedding date.
        assertEquals("[0:payment_date, 1:payment_date, 2:wedding_date]", steps.toString());

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "C2 - 李四")));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerDetailActivityV2.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void calendarTabShowsTodaysOrdersByCityAndAnOrdersRiskNotes() throws Exception {
        logIn("perform", "[{\"page\":\"calendar\"},{\"page\":\"tool\"}]");
        // Orders are dated today so they fall on the day the calendar shows when it opens.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The answer nests month entries, then the day, then orders; both orders are in 三亚, and
        // only the second has the risk flags.
        backend.answer("/schedule/travel/all/order/month/v3", "{\"list\":[{\"date\":\"" + today + "\",\"list\":[{\"date\":\"" + today + "\",\"list\":["
                + "{\"chance_id\":\"C1\",\"travel_order_id\":31,\"city_title\":\"三亚\",\"desc\":\"张三婚礼\",\"date\":\"" + today + "\"},"
                + "{\"chance_id\":\"C2\",\"travel_order_id\":32,\"city_title\":\"三亚\",\"desc\":\"李四婚礼\",\"is_risk\":\"1\",\"is_show_risk_remark\":\"1\",\"date\":\"" + today + "\"}]}]}]}");
        // One risk note; the test waits for its remark text in a dialog.
        backend.answer("/schedule/order/risk", "{\"list\":[{\"source\":\"策划\",\"user\":{\"alias_name\":\"王\"},\"risk_remark\":\"新人对灯光敏感\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("日历");
        assertNotNull(ScreenTestSupport.waitForText(home, "李四婚礼"));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "张三婚礼"));
        // The city heading counts the two 三亚 orders as 共2单.
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "三亚·共2单"));
        assertNoStatePage(home, HomeCalendarFragment3.class);
        // The calendar asks with is_owner 0.
        assertEquals("0", backend.request("/schedule/travel/all/order/month/v3").getRequestUrl().queryParameter("is_owner"));

        View order = ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "李四婚礼"));
        // The risk view inside the flagged row asks for that order's notes by its chance_id, C2.
        ScreenTestSupport.tap(order.findViewById(R.id.view_risk));
        assertEquals("C2", backend.request("/schedule/order/risk").getRequestUrl().queryParameter("chance_id"));
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新人对灯光敏感") != null));
        // Tapping the row itself, outside the risk view, opens the order's service flow.
        ScreenTestSupport.tap(order);
        Intent flow = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderProgressActivity.class.getName(), flow.getComponent().getClassName());
        // The id extra is the row's travel_order_id, 32, which reaches the intent as the string
        // "32".
        assertEquals("32", flow.getStringExtra("id"));
    }

    @Test
    public void calendarTabCountsEveryOrderOfTheDayAndACityTabShowsOnlyThatCity() throws Exception {
        logIn("perform", "[{\"page\":\"calendar\"},{\"page\":\"tool\"}]");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Two entries on the same day: the first holds two 三亚 orders, the second holds one order
        // with no city_title.
        backend.answer("/schedule/travel/all/order/month/v3", "{\"list\":[{\"date\":\"" + today + "\",\"list\":["
                + "{\"date\":\"" + today + "\",\"list\":["
                + "{\"chance_id\":\"C1\",\"travel_order_id\":31,\"city_title\":\"三亚\",\"desc\":\"张三婚礼\",\"date\":\"" + today + "\"},"
                + "{\"chance_id\":\"C2\",\"travel_order_id\":32,\"city_title\":\"三亚\",\"desc\":\"李四婚礼\",\"date\":\"" + today + "\"}]},"
                + "{\"date\":\"" + today + "\",\"list\":["
                + "{\"chance_id\":\"C3\",\"travel_order_id\":33,\"desc\":\"王五婚礼\",\"date\":\"" + today + "\"}]}]}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("日历");
        assertNotNull(ScreenTestSupport.waitForText(home, "王五婚礼"));
        // the all tab counts the orders of both of the day's entries
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "全部(3)"));

        // the city tab keeps its orders and leaves out the one with no city
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(home.getWindow().getDecorView(), "三亚(2)"));
        // After switching to the city tab, the order with no city leaves the list.
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(home.getWindow().getDecorView(), "王五婚礼") == null));
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "李四婚礼"));
    }

    @Test
    public void aToolPullThatFailsEndsSoTheNextPullLoadsTheTools() throws Exception {
        logIn("market", "[{\"page\":\"order\"},{\"page\":\"tool\"}]");
        backend.answer("/market/travel/tool/v3", "{\"list\":[{\"title\":\"营销工具\",\"list\":[{\"title\":\"海报\",\"page\":\"poster\"}]}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("工具");
        assertNotNull(ScreenTestSupport.waitForText(home, "营销工具"));
        backend.waitForQuiet();

        // a pull whose request fails keeps the tiles
        okhttp3.mockwebserver.Dispatcher server = backend.server.getDispatcher();
        // The next tool request gets HTTP 500.
        backend.answerStatus("/market/travel/tool/v3", 500);
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(home.getWindow().getDecorView(), "营销工具"));
        backend.waitForQuiet();
        // A failed pull leaves the tiles already shown in place.
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "营销工具"));

        // the next pull asks again and shows the new tiles
        backend.server.setDispatcher(server);
        backend.answer("/market/travel/tool/v3", "{\"list\":[{\"title\":\"执行工具\",\"list\":[{\"title\":\"诚信分\",\"page\":\"trust_point\"}]}]}");
        // The second pull is accepted only if the failed one ended; it must show the new group.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(home.getWindow().getDecorView(), "营销工具"));
        assertNotNull(ScreenTestSupport.waitForText(home, "执行工具"));
    }

    @Test
    public void aDataPullThatFailsEndsSoTheNextPullLoadsTheStatistics() throws Exception {
        logIn("market", "[{\"page\":\"tool\"},{\"page\":\"statistics\"}]");
        backend.answer("/schedule/brand", "[{\"id\":\"b1\",\"title\":\"星河婚礼\"}]");
        backend.answer("/market/travel/statistic/index/v15", "{\"host\":[{\"title\":\"司仪总览\",\"value\":\"host\"},"
                + "{\"title\":\"王司仪\",\"value\":\"h7\"}]}");
        HomePageActivity home = ScreenTestSupport.openHomeTab("数据");
        assertNotNull(ScreenTestSupport.waitForText(home, "王司仪"));
        backend.waitForQuiet();

        // a pull whose request fails keeps the figures
        okhttp3.mockwebserver.Dispatcher server = backend.server.getDispatcher();
        backend.answerStatus("/market/travel/statistic/index/v15", 500);
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(home.getWindow().getDecorView(), "王司仪"));
        backend.waitForQuiet();
        // The failed pull must leave the figures already shown in place.
        assertNotNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "王司仪"));

        // the next pull asks again and shows the new figures
        backend.server.setDispatcher(server);
        backend.answer("/market/travel/statistic/index/v15", "{\"host\":[{\"title\":\"司仪总览\",\"value\":\"host\"},"
                + "{\"title\":\"李司仪\",\"value\":\"h8\"}]}");
        // The next pull must load again and replace 王司仪 with 李司仪.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(home.getWindow().getDecorView(), "王司仪"));
        assertNotNull(ScreenTestSupport.waitForText(home, "李司仪"));
    }
}
