package com.peltebex.halozhuge.execute.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Overseas hotels (tool tab → AbroadHotelListActivity): asks for the tool's province, lists the hotels, a row opens the hotel. */
@RunWith(RobolectricTestRunner.class)
public class AbroadHotelListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheProvincesHotelsAndOpensOne() throws Exception {
        backend.answer("/market/foreign/hotels",
                "{\"total\":1,\"list\":[{\"id\":\"h3\",\"name\":\"巴厘岛 海景酒店\",\"min_price\":\"8800\",\"hall_types\":[]}]}");
        AbroadHotelListActivity activity = ScreenTestSupport.open(AbroadHotelListActivity.class,
                host -> AbroadHotelListActivity.start(host, "海外酒店", "bali"));

        RecordedRequest request = backend.request("/market/foreign/hotels");
        assertEquals("bali", request.getRequestUrl().queryParameter("province"));
        TextView name = ScreenTestSupport.waitForText(activity, "巴厘岛 海景酒店");
        assertNotNull(name);

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(name));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbroadHotelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h3", next.getStringExtra("hotel_id"));
        assertEquals("按区域筛选", activity.regionText.getText().toString());
        ScreenTestSupport.tap(activity.salesVolumeLayout);
    }

    @Test
    public void hallListOpensAHallWithItsCategorysHalls() throws Exception {
        backend.answer("/market/foreign/hotel/hall/v2",
                "{\"id\":\"hall1\",\"foreign_package\":{\"id\":\"p1\",\"title\":\"晚宴套餐\",\"start_time\":\"18:00\","
                + "\"discount_amount\":\"9999\",\"subtitle\":\"含布置\",\"bridal_pickup_remark\":\"婚车需提前预约\","
                + "\"hotel_photo_remark\":\"需提前报备\",\"package_remark\":\"场地限二百人\"},\"left_list\":["
                + "{\"title\":\"仪式场地\",\"list\":[{\"id\":\"s1\",\"name\":\"海边草坪\",\"type\":\"site\",\"min_price\":\"3000\","
                + "\"share\":{\"h5_url\":\"https://h5.example/s1\",\"h5_title\":\"海边草坪\"}},"
                + "{\"id\":\"s2\",\"name\":\"玻璃教堂\",\"type\":\"site\",\"min_price\":\"0\"}]},"
                + "{\"title\":\"晚宴场地\",\"list\":[{\"id\":\"s3\",\"name\":\"宴会大厅\",\"type\":\"site\"}]}]}");
        // As a hall's session row on the hotel detail (HotelHallAdapter) starts it.
        HotelHallListActivity activity = ScreenTestSupport.open(HotelHallListActivity.class,
                host -> HotelHallListActivity.launch(host, "宴会厅", "巴厘岛", "hall1", "p1", "p1"));

        assertEquals("p1", backend.request("/market/foreign/hotel/hall/v2/hall1").getRequestUrl().queryParameter("foreign_package_id"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(activity, "晚宴场地"));
        // A card with share data shows 分享, which opens the share sheet (微信, 企业微信).
        ScreenTestSupport.tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "海边草坪")), "分享"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业微信"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "玻璃教堂")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelHallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("id"));
        String halls = next.getStringExtra("content");
        assertTrue(halls, halls.contains("海边草坪") && halls.contains("玻璃教堂") && !halls.contains("宴会大厅"));
    }
}
