/*
 * Drives SnackManageListActivity under Robolectric against a scripted backend. Each test queues
 * JSON answers, opens the screen from a tool tile, then taps views and checks both the requests
 * the screen sent and the text it drew. Order matters: an answer must be queued before the tap
 * that sends its request, and the city list must have loaded before a city can be picked. The
 * pickCity helper opens the city picker and chooses an option by index.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Snacks (tool tab "product_manager" → SnackManageListActivity): pick a city, its stock shows in tabs; the record icon opens purchases. */
@RunWith(RobolectricTestRunner.class)
public class SnackManageListActivityTest {
    /**
     * JUnit builds a fresh test instance for each test method, so every test gets its own backend,
     * with its own queued answers and recorded requests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void choosingACityShowsItsSnacksAndTheRecordIconOpensPurchases() throws Exception {
        // Cities are listed in this order, so pickCity index 0 means 海口 (460100) and index 1 means
        // 琼海 (469002).
        backend.answer("/market/wedding/dress/city", "{\"list\":[{\"city\":\"海口\",\"city_code\":\"460100\"},"
                + "{\"city\":\"琼海\",\"city_code\":\"469002\"}]}");
        // Two groups: 饮料 holds two enabled snacks and 零食 holds one snack with is_enable 0. That is
        // three snacks in all with one of them off sale, which is why the tabs should read 全部(3)
        // and 已下架(1).
        backend.answer("/market/snack/product", "{\"list\":[{\"id\":\"g1\",\"name\":\"饮料\",\"list\":["
                + "{\"id\":\"s1\",\"name\":\"椰汁\",\"price\":\"5\",\"is_enable\":\"1\",\"region\":{\"id\":\"r1\",\"stock\":3}},"
                + "{\"id\":\"s2\",\"name\":\"矿泉水\",\"price\":\"2\",\"is_enable\":\"1\",\"region\":{\"id\":\"r2\",\"stock\":0}}]},"
                + "{\"id\":\"g2\",\"name\":\"零食\",\"list\":[{\"id\":\"s3\",\"name\":\"薯片\",\"price\":\"8\",\"is_enable\":\"0\",\"region\":{\"id\":\"r3\",\"stock\":1}}]}]}");
        // The tile's parent_id has to reach the product request as a query parameter, and its type
        // has to reach the purchase screen as an extra.
        HomeToolItem tile = new HomeToolItem();
        tile.page = "product_manager";
        tile.title = "零食管理";
        tile.type = "snack";
        tile.parent_id = "p7";
        SnackManageListActivity activity = ScreenTestSupport.open(SnackManageListActivity.class, ScreenTestSupport.tool(tile));
        assertNotNull(backend.request("/market/wedding/dress/city"));
        ScreenTestSupport.waitFor(() -> activity.cityOptions.size() == 2); // the picker needs the cities

        pickCity(activity, 1);
        RecordedRequest products = backend.request("/market/snack/product");
        // Picking index 1 must send 琼海's code, not the code of the first city in the list.
        assertEquals("469002", products.getRequestUrl().queryParameter("city_code"));
        assertEquals("p7", products.getRequestUrl().queryParameter("parent_id"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "全部(3)"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "已下架(1)"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "椰汁"));

        pickCity(activity, 0);
        // Matching on city_code=460100 separates the request made after switching back to 海口 from
        // the earlier 琼海 request.
        assertEquals("460100", backend.requestWith(null, "/market/snack/product", "city_code=460100").getRequestUrl().queryParameter("city_code"));
        assertEquals("海口", ((TextView) activity.findViewById(R.id.tv_city_2)).getText().toString());
        // The 价格 text is not clickable itself, so the tap goes to its clickable ancestor. The sort
        // it starts must reload the products with order_type=asc.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "价格"));
        assertNotNull(backend.requestWith(null, "/market/snack/product", "order_type=asc"));

        // The record icon starts the purchase screen. Robolectric's shadow records that intent
        // instead of launching the activity, so the test reads it back with
        // getNextStartedActivity.
        ScreenTestSupport.tap(activity.findViewById(R.id.iv_record));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnackPurchaseRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("snack", next.getStringExtra("type"));

        // back on the snacks, drinks that fill the page leave the groups beside them: 零食 is tapped and shows its snack, and a pull reloads the page
        backend.waitForQuiet(); // the price sort's answer is in before the next answer is set
        StringBuilder drinks = new StringBuilder();
        // Every drink entry starts with a comma. The substring(1) below drops the first one so the
        // JSON array stays valid. For example, i=0 gives id d0, name 果汁0 and region q0, each with
        // stock 2.
        for (int i = 0; i < 12; i++) drinks.append(",{\"id\":\"d").append(i).append("\",\"name\":\"果汁").append(i).append("\",\"price\":\"6\",\"is_enable\":\"1\",\"region\":{\"id\":\"q").append(i).append("\",\"stock\":2}}");
        backend.answer("/market/snack/product", "{\"list\":[{\"id\":\"g1\",\"name\":\"饮料\",\"list\":[" + drinks.substring(1) + "]},"
                + "{\"id\":\"g2\",\"name\":\"零食\",\"list\":[{\"id\":\"s3\",\"name\":\"薯片\",\"price\":\"8\",\"is_enable\":\"0\",\"region\":{\"id\":\"r3\",\"stock\":1}}]}]}");
        // Picking 琼海 again makes the screen ask for products once more, and this time it gets the
        // twelve-drink answer.
        pickCity(activity, 1);
        // Searches from here on stay inside the first tab fragment's view, so copies of the same
        // text in other tabs cannot match.
        android.view.View all = activity.fragments.get(0).getView();
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(all, "果汁0") != null);
        assertTrue(all.findViewById(R.id.rv_goods).canScrollVertically(1)); // the twelve drinks fill the page
        // Although the drinks overflow the list, tapping the 零食 group row must bring its snack 薯片
        // into view.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(all, "零食")));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "薯片"));
        // This keeps the newest product request so that the pull's request can be told apart from
        // every request before it.
        RecordedRequest shown = backend.latestRequest(null, "/market/snack/product");
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(all, "薯片"));
        // requestAfter waits for a product request newer than shown. The pull must reuse the
        // chosen city 琼海.
        RecordedRequest pulled = backend.requestAfter(shown, null, "/market/snack/product");
        assertEquals("469002", pulled.getRequestUrl().queryParameter("city_code"));
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(all, "果汁0") != null); // the pull's answer ends the pull
        // A second pull is accepted only after the first one has ended. It must send one more
        // product request, newer than the first pull's.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(all, "果汁0"));
        assertNotNull(backend.requestAfter(pulled, null, "/market/snack/product"));

        // back on the snacks, a price sort that finds none shows the page in the lists' place, with room and no old group or snack
        backend.answer("/market/snack/product", "{\"list\":[]}");
        Thread.sleep(700); // the price sort ignores a second tap within 600 ms
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(all, "价格"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The old group and snack must be gone from the tab, not just covered by the empty page.
        assertNull(ScreenTestSupport.findText(all, "饮料"));
        assertNull(ScreenTestSupport.findText(all, "椰汁"));
    }

    @Test
    public void aGroupsSnacksStandThreeToARow() throws Exception {
        backend.answer("/market/wedding/dress/city", "{\"list\":[{\"city\":\"海口\",\"city_code\":\"460100\"},"
                + "{\"city\":\"琼海\",\"city_code\":\"469002\"}]}");
        backend.answer("/market/snack/product", "{\"list\":[{\"id\":\"g1\",\"name\":\"饮料\",\"list\":["
                + "{\"id\":\"s1\",\"name\":\"椰汁\",\"price\":\"5\",\"is_enable\":\"1\",\"region\":{\"id\":\"r1\",\"stock\":3}},"
                + "{\"id\":\"s2\",\"name\":\"矿泉水\",\"price\":\"2\",\"is_enable\":\"1\",\"region\":{\"id\":\"r2\",\"stock\":1}}]}]}");
        HomeToolItem tile = new HomeToolItem();
        tile.page = "product_manager";
        tile.title = "零食管理";
        tile.type = "snack";
        SnackManageListActivity activity = ScreenTestSupport.open(SnackManageListActivity.class, ScreenTestSupport.tool(tile));
        ScreenTestSupport.waitFor(() -> activity.cityOptions.size() == 2);
        pickCity(activity, 1);
        android.view.View first = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "椰汁"));
        android.view.View second = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "矿泉水"));
        assertEquals(first.getTop(), second.getTop()); // each cell took the whole width, one under the other
        // Equal tops together with a larger left for the second cell mean the two cells sit side
        // by side in one row.
        assertTrue(second.getLeft() > first.getLeft());
    }

    /**
     * Callers must first wait until cityOptions is filled, because otherwise the picker has no
     * option at that index.
     */
    private static void pickCity(Activity activity, int index) {
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_city_2));
        ScreenTestSupport.pickOption(index);
    }
}
