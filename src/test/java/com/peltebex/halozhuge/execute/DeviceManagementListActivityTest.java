/*
 * Exercises the equipment list. The manager answer supplies categories with their items, from
 * which the screen builds an all tab and one tab per category, each with a count. The condition
 * answer supplies the brand and user filters. Choosing a brand reloads the list with brand_name
 * set and user_uuid empty, and a later refresh that returns no items checks the empty page. The
 * second test gives one category no list at all and checks its count.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Equipment (tool tab "equipment_manager" → DeviceManagementListActivity): one tab per category, filtered by brand. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheEquipmentByCategoryAndFiltersByBrand() throws Exception {
        // Two categories hold two items and one item, so the all tab counts 3 and the second
        // category 1.
        backend.answer("/market/travel/tool/equipment/manager", "{\"list\":["
                + "{\"cate_name\":\"相机\",\"list\":[{\"id\":\"e1\",\"name\":\"5D4\",\"brand_name\":\"佳能\",\"user_name\":\"王五\",\"bar_code\":\"B1\"},"
                + "{\"id\":\"e2\",\"name\":\"A7M3\",\"brand_name\":\"索尼\",\"user_name\":\"赵六\",\"bar_code\":\"B2\"}]},"
                + "{\"cate_name\":\"镜头\",\"list\":[{\"id\":\"e3\",\"name\":\"24-70\",\"brand_name\":\"佳能\",\"user_name\":\"王五\",\"bar_code\":\"B3\"}]}]}");
        // Each group's field becomes the query name of its filter, and the value, not the display
        // name, is what gets sent.
        backend.answer("/market/travel/tool/equipment/condition", "{\"list\":["
                + "{\"field\":\"brand_name\",\"list\":[{\"name\":\"佳能\",\"value\":\"canon\"},{\"name\":\"索尼\",\"value\":\"sony\"}]},"
                + "{\"field\":\"user_uuid\",\"list\":[{\"name\":\"王五\",\"value\":\"u5\"},{\"name\":\"赵六\",\"value\":\"u6\"}]}]}");
        DeviceManagementListActivity activity = ScreenTestSupport.open(DeviceManagementListActivity.class,
                ScreenTestSupport.tool("equipment_manager", "设备管理"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "全部(3)"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "镜头(1)"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "A7M3"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "24-70"));
        assertNotNull(backend.request("/market/travel/tool/equipment/condition"));

        ScreenTestSupport.tap(activity.findViewById(R.id.ll_brand));
        // The option at index 2 must send the value sony that is checked below.
        ScreenTestSupport.pickOption(2);
        assertNotNull(ScreenTestSupport.waitForText(activity, "索尼"));
        // Picks out the manager request whose query carries brand_name=sony, not the unfiltered
        // first load.
        RecordedRequest filtered = backend.requestWith(null, "/market/travel/tool/equipment/manager", "brand_name=sony");
        assertEquals("sony", filtered.getRequestUrl().queryParameter("brand_name"));
        // The unset user filter is still sent, as an empty value.
        assertEquals("", filtered.getRequestUrl().queryParameter("user_uuid"));

        // a pull that finds no equipment shows the page in the list's place, with room and no old row
        backend.waitForQuiet(); // the filtered list's answer has landed
        backend.answer("/market/travel/tool/equipment/manager", "{\"list\":[]}");
        // The list view is taken as the parent of a shown row so the same view can be searched
        // after the refresh.
        android.view.View equipment = (android.view.View) ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "A7M3")).getParent();
        ScreenTestSupport.pullDown(equipment);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The old row must be gone from the list itself, not just hidden behind the empty page.
        assertNull(ScreenTestSupport.findText(equipment, "A7M3"));
    }

    @Test
    public void countsACategoryWithoutEquipmentAsZero() throws Exception {
        backend.answer("/market/travel/tool/equipment/manager", "{\"list\":["
                + "{\"cate_name\":\"相机\",\"list\":[{\"id\":\"e1\",\"name\":\"5D4\",\"brand_name\":\"佳能\",\"user_name\":\"王五\",\"bar_code\":\"B1\"}]},"
                + "{\"cate_name\":\"灯光\"}]}");
        DeviceManagementListActivity activity = ScreenTestSupport.open(DeviceManagementListActivity.class,
                ScreenTestSupport.tool("equipment_manager", "设备管理"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "全部(1)"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "灯光(0)"));
    }
}
