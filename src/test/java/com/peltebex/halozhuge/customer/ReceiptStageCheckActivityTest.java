/*
 * Drives the receipt stage check screen under Robolectric against a stubbed backend, choosing a
 * reduction with a complaint and picking a responsible person through the person search screen.
 * The test then checks that the form posted to the receipt path for stage st1 carries the chosen
 * person's uuid, the reduction flag and the amount.
 */
package com.peltebex.halozhuge.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A receipt stage's check (nothing in the app opens it: its start method): a reduction with a complaint names the person picked as responsible. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptStageCheckActivityTest {
    /**
     * Shared backend stub, reset before and after each test so that stubbed answers and recorded
     * requests do not leak between tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aComplaintIsSentWithThePickedPerson() throws Exception {
        // Two people are stubbed, and the second one's uuid, u8, is what the submitted form must
        // carry.
        backend.answer("/market/travel/order/perform/user", "{\"list\":[{\"uuid\":\"u7\",\"name\":\"李四\"},{\"uuid\":\"u8\",\"name\":\"王五\"}]}");
        ReceiptStageCheckActivity check = ScreenTestSupport.open(ReceiptStageCheckActivity.class,
                host -> ReceiptStageCheckActivity.start(host, "st1", "500", "500元"));
        // The complaint section starts hidden.
        assertFalse(check.findViewById(R.id.ll_complaint).isShown());
        ScreenTestSupport.tap(check.findViewById(R.id.tv_reduce));
        ScreenTestSupport.pickOption(0); // 是
        ScreenTestSupport.tap(check.findViewById(R.id.tv_complaint));
        ScreenTestSupport.pickOption(0); // 是
        TextView user = check.findViewById(R.id.tv_user);
        ScreenTestSupport.tap(user);
        // Builds the search screen from the intent that the tap recorded, running it through setup
        // so its list loads from the stub.
        SearchPerformUserActivity people = Robolectric.buildActivity(SearchPerformUserActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapRow(people, "王五");
        // The picked name is written back into the same label that was tapped.
        assertEquals("王五", user.getText().toString());

        ScreenTestSupport.tap(check.findViewById(R.id.tv_submit));
        // The stage id passed to start, st1, becomes part of this request path.
        String body = ScreenTestSupport.formOf(backend.request("/market/travel/order/alt6/st1/receipt"));
        // The whole body is the failure message, so a mismatch shows every field that was sent.
        assertTrue(body, body.contains("user_uuid=u8") && body.contains("is_reduce=1") && body.contains("amount=500"));
    }
}
