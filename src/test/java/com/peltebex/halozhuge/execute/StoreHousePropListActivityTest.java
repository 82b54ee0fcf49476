/*
 * Covers two warehouse screens opened from tool tiles. StoreHousePropListActivity lists one
 * warehouse's props group by group, and StoreWarehouseListActivity lists cameras in one tab per
 * category. Each test queues the answer, opens the screen, checks the query parameters sent, then
 * taps through and checks the drawn text. The camera test ends with an empty pull to check the
 * list's empty state.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Warehouse (tool tabs "wms_prop" and "video_monitor"): a warehouse's props by group; the store and warehouse cameras by category. */
@RunWith(RobolectricTestRunner.class)
public class StoreHousePropListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheGoodsOfTheChosenGroup() throws Exception {
        // 灯具 holds two props and 花艺 holds one, so the count line should read 共2个内容 for the first
        // group and 共1个内容 after switching to the second.
        backend.answer("/market/wms/prop", "{\"list\":["
                + "{\"id\":\"g1\",\"name\":\"灯具\",\"prop\":[{\"id\":\"p1\",\"name\":\"追光灯\",\"price\":\"200\",\"stock_num\":\"6\"},{\"id\":\"p2\",\"name\":\"帕灯\",\"price\":\"80\",\"stock_num\":\"20\"}]},"
                + "{\"id\":\"g2\",\"name\":\"花艺\",\"prop\":[{\"id\":\"p3\",\"name\":\"拱门花\",\"price\":\"500\",\"stock_num\":\"2\"}]}]}");
        HomeToolItem tile = new HomeToolItem();
        tile.page = "wms_prop";
        tile.title = "道具库存";
        // The tile's warehouse_id must reach the prop request as the warehouse_id query parameter.
        tile.warehouse_id = "w3";
        StoreHousePropListActivity props = ScreenTestSupport.open(StoreHousePropListActivity.class, ScreenTestSupport.tool(tile));

        assertEquals("w3", backend.request("/market/wms/prop").getRequestUrl().queryParameter("warehouse_id"));
        // The first group is shown before any tap. Its first prop's price and stock_num are joined
        // into one line with a unit and a spaced label.
        assertNotNull(ScreenTestSupport.waitForText(props, "200元/个    库存：6"));
        assertNotNull(ScreenTestSupport.waitForText(props, "帕灯"));
        assertNotNull(ScreenTestSupport.waitForText(props, "共2个内容"));
        ScreenTestSupport.tapRow(props, "花艺");
        assertNotNull(ScreenTestSupport.waitForText(props, "拱门花"));
        assertNotNull(ScreenTestSupport.waitForText(props, "共1个内容"));
        // After the switch, the whole window is searched, so no prop from 灯具 may remain anywhere
        // on screen.
        assertNull(ScreenTestSupport.findText(props.getWindow().getDecorView(), "追光灯"));
    }

    @Test
    public void opensAnOnlineCameraOfACategory() throws Exception {
        // One camera is online and the other offline. Both must be listed, and the tap below goes
        // to the online one.
        backend.answer("/market/video/monitor", "{\"list\":[{\"title\":\"一号仓\",\"subtitle\":\"一楼\",\"status\":\"在线\",\"url\":\"rtmp://m/1\"},"
                + "{\"title\":\"二号仓\",\"subtitle\":\"二楼\",\"status\":\"离线\",\"url\":\"rtmp://m/2\"}]}");
        HomeToolItem tile = new HomeToolItem();
        tile.page = "video_monitor";
        tile.title = "店仓实况";
        // Categories become tabs in list order. 仓库 comes first, so the first camera request must
        // carry cate=仓库.
        tile.cate = new ArrayList<>(Arrays.asList("仓库", "门店"));
        StoreWarehouseListActivity monitors = ScreenTestSupport.open(StoreWarehouseListActivity.class, ScreenTestSupport.tool(tile));

        assertNotNull(ScreenTestSupport.waitForText(monitors, "门店"));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(
                r -> "仓库".equals(r.getRequestUrl().queryParameter("cate")) && r.getPath().startsWith("/market/video/monitor"))));
        assertNotNull(ScreenTestSupport.waitForText(monitors, "二号仓"));
        // Tapping the online camera's cv_main card starts the player. Its title extra joins the
        // title and subtitle with a hyphen, which gives 一号仓-一楼.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(monitors, "一号仓")).findViewById(R.id.cv_main));
        Intent player = shadowOf(monitors).getNextStartedActivity();
        assertEquals("一号仓-一楼", player.getStringExtra("title"));

        // an empty pull: the page in the list's place, with room and no old camera
        backend.answer("/market/video/monitor", "{\"list\":[]}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(monitors, "一号仓"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(monitors, "暂无数据"));
        assertNull(ScreenTestSupport.findText(monitors.fragments.get(0).getView(), "一号仓")); // 门店 beside it keeps its own
    }
}
