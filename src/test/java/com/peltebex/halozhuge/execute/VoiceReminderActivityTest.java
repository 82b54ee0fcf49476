/*
 * Follows the voice reminder screen through its three pickers and the send. A customer order is
 * found by keyword in OrderSearchCustomerActivity, a team member of that order is picked in
 * TeamMemberListActivityV2, and a reminder event is picked from an option list. The submit button
 * starts disabled and is enabled by the time all three are set. After confirming, the sent form
 * carries the event id, the member's record id and the order's chance id, and the screen finishes.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Voice reminder (tool tab "voice_notice"): a customer, one of its team and a reminder are picked, and the reminder is sent. */
@RunWith(RobolectricTestRunner.class)
public class VoiceReminderActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void sendsTheChosenReminderToATeamMemberOfTheCustomer() throws Exception {
        // The events answer is a bare JSON array; index 1 later picks e2.
        backend.answer("/market/travel/tool/voice/event", "[{\"id\":\"e1\",\"name\":\"提醒到场\"},{\"id\":\"e2\",\"name\":\"提醒交片\"}]");
        backend.answer("/market/travel/order/search", "{\"list\":["
                + "{\"chance_id\":\"C61\",\"date\":\"2024-05-20\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"hotel_name\":\"海景酒店\",\"travel_order_id\":\"o61\"},"
                + "{\"chance_id\":\"C62\",\"date\":\"2024-06-01\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\",\"hotel_name\":\"山景酒店\",\"travel_order_id\":\"o62\"}]}");
        // The team path uses the picked order's travel_order_id, o62, so it is asked for only
        // after the C62 row is chosen.
        backend.answer("/market/travel/order/alt8/o62/record", "{\"list\":[{\"title\":\"摄像\",\"list\":["
                + "{\"record_id\":\"u1\",\"record_name\":\"阿强\",\"position\":\"摄像师\"},{\"record_id\":\"u2\",\"record_name\":\"阿明\",\"position\":\"摄影师\"}]}]}");
        VoiceReminderActivity voice = ScreenTestSupport.open(VoiceReminderActivity.class, ScreenTestSupport.tool("voice_notice", "语音提醒"));
        // Nothing is picked yet, so sending must not be possible.
        assertFalse(voice.findViewById(R.id.tv_submit).isEnabled());

        ScreenTestSupport.tap(voice.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(voice).getNextStartedActivity()).setup().get();
        assertFalse(search.onlineCustomerView.isShown()); // creating an offline lead is for orderFlag "1" only
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("王五");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, which
        // is what sends the keyword query.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/travel/order/search")
                && "王五".equals(r.getRequestUrl().queryParameter("keyword")))));
        // The answer is fixed whatever the keyword, so C61 still shows; rows read chance id, date
        // and the couple's names joined by "&".
        assertNotNull(ScreenTestSupport.waitForText(search, "C61-2024-05-20-张三&李四"));
        ScreenTestSupport.tapRow(search, "C62-2024-06-01-王五&赵六");
        // Picking a row closes the search and shows the order's hotel on the reminder screen.
        assertNotNull(ScreenTestSupport.waitForText(voice, "酒店：山景酒店"));

        ScreenTestSupport.tap(voice.findViewById(R.id.ll_user_name));
        TeamMemberListActivityV2 team = Robolectric.buildActivity(TeamMemberListActivityV2.class, shadowOf(voice).getNextStartedActivity()).setup().get();
        // Member rows join name and position with a full-width bar.
        assertNotNull(ScreenTestSupport.waitForText(team, "阿强｜摄像师"));
        ScreenTestSupport.tapRow(team, "阿明｜摄影师");
        assertNotNull(ScreenTestSupport.waitForText(voice, "阿明"));

        ScreenTestSupport.tap(voice.findViewById(R.id.ll_content));
        ScreenTestSupport.pickOption(1);
        // With customer, member and event set, the button becomes enabled.
        assertTrue(voice.findViewById(R.id.tv_submit).isEnabled());
        ScreenTestSupport.tap(voice.findViewById(R.id.tv_submit));
        ScreenTestSupport.confirmMaterialDialog();
        RecordedRequest sent = backend.request("/market/travel/tool/voice/notice");
        HttpUrl form = ScreenTestSupport.formFields(sent);
        assertEquals("e2", form.queryParameter("event_id"));
        // to_user_uuid takes the member's record_id, u2, not the name shown.
        assertEquals("u2", form.queryParameter("to_user_uuid"));
        assertEquals("C62", form.queryParameter("chance_id"));
        assertTrue(ScreenTestSupport.waitFor(voice::isFinishing));
    }
}
