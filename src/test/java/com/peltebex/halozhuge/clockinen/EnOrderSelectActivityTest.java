package com.peltebex.halozhuge.clockinen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Clock-in (execution task → order select): lists today's orders; starting one fetches its steps and opens the clock-in screen. */
@RunWith(RobolectricTestRunner.class)
public class EnOrderSelectActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void startingAnOrderFetchesItsStepsAndOpensClockIn() throws Exception {
        backend.answer("/market/travel/order/checkin/orders/v4",
                "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[]}]");
        EnOrderSelectActivity activity = ScreenTestSupport.open(EnOrderSelectActivity.class, OrderSelectActivityV3::start);

        TextView button = ScreenTestSupport.waitForText(activity, "到场打卡");
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(button), "C100"));
        ScreenTestSupport.tap(button);

        RecordedRequest steps = backend.request("/market/travel/order/checkin/steps");
        assertNotNull(steps);
        assertEquals("C100", steps.getRequestUrl().queryParameter("chance_id"));
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnOrderClockInOptimizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-2-305", next.getStringExtra("key"));
    }
}
