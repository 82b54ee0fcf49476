package com.peltebex.halozhuge.execute.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
