package com.peltebex.halozhuge.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hotel (hotel card → HotelDetailActivity): loads the hotel by id, shows its order figures, opens its guest photos. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheHotelsFiguresAndOpensGuestPhotos() throws Exception {
        backend.answer("/market/hotel/v2/3", "{\"id\":\"3\",\"name\":\"金茂酒店\",\"year_complete_order_num\":\"4\","
                + "\"year_order_num\":\"6\",\"order_num\":\"30\"}");
        HotelDetailActivity activity = ScreenTestSupport.open(HotelDetailActivity.class,
                host -> HotelDetailActivity.start(host, "金茂酒店", "3"));

        assertNotNull(backend.request("/market/hotel/v2/3"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "本年履约4单 / 今年已签6单 / 累计已签30单"));

        activity.guestPhotosLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelGuestPhotosListActivity.class.getName(), next.getComponent().getClassName());
    }
}
