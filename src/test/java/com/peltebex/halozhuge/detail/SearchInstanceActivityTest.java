/*
 * Drives the offline-lead screens from the tool tile: openSearch opens the search screen, and
 * search types a contact and presses the keyboard's search action. The tests cover a rejected
 * short contact, a found lead's detail and activation, the history list, entering a new lead when
 * a search finds nothing, and the new-lead form's hotel search. Each next screen is built from the
 * intent its caller recorded, so a test walks the flow one screen at a time.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Offline leads (tool tile offline_chance → SearchInstanceActivity): search by contact, a lead's detail, the history, entering a lead. */
@RunWith(RobolectricTestRunner.class)
public class SearchInstanceActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    private static SearchInstanceActivity openSearch() {
        return ScreenTestSupport.open(SearchInstanceActivity.class, ScreenTestSupport.tool("offline_chance", "线下客资"));
    }

    /**
     * Sets the text, fires IME_ACTION_SEARCH as the keyboard key would, then idles the main looper
     * so whatever the action posts runs before the caller asserts.
     */
    private static void search(SearchInstanceActivity activity, String contact) {
        activity.searchEdit.setText(contact);
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingLeadsNeedsAValidContactThenShowsTheLeadsAndOpensOnesDetail() throws Exception {
        // Two leads; only 赵六 (c8) has a detail answer below.
        backend.answer("/market/hotel/proposal/chance", "{\"list\":[{\"id\":\"c7\",\"customer_name\":\"王五\",\"status_title\":\"跟进中\"},"
                + "{\"id\":\"c8\",\"customer_name\":\"赵六\",\"status_title\":\"已成交\"}]}");
        // c8's detail holds the phone searched for and a two-step timeline.
        backend.answer("/market/sale/chance/offline/c8", "{\"chance\":{\"id\":\"c8\",\"customer_name\":\"赵六\",\"phone\":\"13800000008\","
                + "\"intention_city\":\"上海\",\"status_title\":\"已成交\",\"activation_status\":\"1\"},\"timeline\":[{\"title\":\"录入\",\"time\":\"2025-08-01\"},"
                + "{\"title\":\"接单\",\"time\":\"2025-08-02\"}]}");
        SearchInstanceActivity search = openSearch();

        // Four digits are not a valid contact, so a toast shows and no lead request is made.
        search(search, "1380");
        assertEquals("请输入正确的联系方式～", ScreenTestSupport.latestToast());
        assertNull(backend.request("/market/hotel/proposal/chance"));
        // An eleven-digit number passes, and its request sends it as keyword with from=offline.
        search(search, "13800000008");
        RecordedRequest request = backend.request("/market/hotel/proposal/chance");
        assertEquals("13800000008", request.getRequestUrl().queryParameter("keyword"));
        assertEquals("offline", request.getRequestUrl().queryParameter("from"));
        assertNotNull(ScreenTestSupport.waitForText(search, "王五"));
        // The tap target is the row's view_click, not the row itself.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(search, "赵六")).findViewById(R.id.view_click));

        InstanceDetailActivity lead = Robolectric.buildActivity(InstanceDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(lead, "13800000008"));
        // The channel line is 机会ID： followed by the id of the tapped lead.
        assertEquals("机会ID：c8", lead.channelIdView.getText().toString());
        assertNotNull(ScreenTestSupport.waitForText(lead, "接单"));
        // Activating calls the lead's own path with /activate appended.
        ScreenTestSupport.tap(lead.activateButton);
        assertNotNull(backend.request("/market/sale/chance/offline/c8/activate"));
    }

    @Test
    public void leadHistoryListsPastLeadsAndOpensOne() throws Exception {
        // The history answer is a bare array whose entries carry chance_id rather than id.
        backend.answer("/market/sale/chance/offline/history", "[{\"chance_id\":\"c7\",\"customer_name\":\"王五\",\"status_title\":\"跟进中\"},"
                + "{\"chance_id\":\"c8\",\"customer_name\":\"赵六\",\"status_title\":\"已成交\"}]");
        SearchInstanceActivity search = openSearch();
        ScreenTestSupport.tap(search.historyView);
        InstanceHistoryListActivity history = Robolectric.buildActivity(InstanceHistoryListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();

        // History starts from page 1.
        assertEquals("1", backend.request("/market/sale/chance/offline/history").getRequestUrl().queryParameter("page"));
        assertNotNull(ScreenTestSupport.waitForText(history, "赵六"));
        // Tapping 王五 starts the detail screen with that entry's chance_id, c7, as an extra; only
        // the intent is checked, and the screen is not built.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(history, "王五")).findViewById(R.id.view_click));
        Intent lead = shadowOf(history).getNextStartedActivity();
        assertEquals(InstanceDetailActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals("c7", lead.getStringExtra("chance_id"));
    }

    @Test
    public void enteringANewExpoLeadWithAReceptionistPickedFromStaffOpensTheNewLead() throws Exception {
        // The entering user (shown as the lead's introducer) is the logged-in user with a name.
        ScreenTestSupport.logIn(ScreenTestSupport.user(null, null, "周销售"));
        backend.answer("/market/hotel/proposal/chance", "{\"list\":[]}");
        // Two staff members; u2 has an alias and is shown as name(alias) in the picker.
        backend.answer("/market/sale/chance/expo/user", "{\"list\":[{\"uuid\":\"u1\",\"name\":\"李雷\"},{\"uuid\":\"u2\",\"name\":\"韩梅梅\",\"alias_name\":\"小韩\"}]}");
        // The create call answers with the new lead's id, c20.
        backend.answer("/market/sale/chance/offline/v2", "{\"chance_id\":\"c20\"}");
        SearchInstanceActivity search = openSearch();
        assertFalse(search.inputCustomerView.isShown()); // offered once a search finds nothing
        search(search, "13900000009");
        // The entry view shows only after the empty answer lands, so this polls.
        assertTrue(ScreenTestSupport.waitFor(() -> search.inputCustomerView.getVisibility() == View.VISIBLE));
        ScreenTestSupport.tap(search.inputCustomerView);
        InputCustomerActivityV3 input = Robolectric.buildActivity(InputCustomerActivityV3.class, shadowOf(search).getNextStartedActivity()).setup().get();

        // The form arrives prefilled with the searched contact.
        assertEquals("13900000009", input.customerPhoneEdit.getText().toString());
        assertEquals("周销售", input.introducerEdit.getText().toString());
        // The form fetches the staff list on opening.
        assertNotNull(backend.request("/market/sale/chance/expo/user"));
        assertEquals("请输入客户姓名", String.valueOf(input.customerNameEdit.getHint()));
        input.customerNameEdit.setText("孙七");
        // Waits for performUserFlag to become "1" without asserting the outcome.
        ScreenTestSupport.waitFor(() -> "1".equals(input.performUserFlag));
        assertEquals("请选择录入渠道", input.channelText.getHint().toString());
        ScreenTestSupport.tap(input.channelText);
        // The receiver row appears once option 2 is picked in the channel choice.
        ScreenTestSupport.pickOption(2);
        assertEquals(View.VISIBLE, input.receiverLayout.getVisibility());
        ScreenTestSupport.tap(input.receiverText);
        // The receiver picker is a separate screen started by the form and built from its recorded
        // intent.
        SearchPerformUserActivity staff = Robolectric.buildActivity(SearchPerformUserActivity.class, shadowOf(input).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapRow(staff, "韩梅梅(小韩)");
        // Picking finishes the picker and hands the choice back, shown as name(alias) in the form.
        assertTrue(staff.isFinishing());
        assertEquals("韩梅梅(小韩)", input.receiverText.getText().toString());

        ScreenTestSupport.tap(input.submitButton);
        String body = ScreenTestSupport.formOf(backend.request("/market/sale/chance/offline/v2"));
        // The form sends the picked person's uuid, u2, not the shown name, along with the contact,
        // the customer name and create_by=hunbohui.
        assertTrue(body, body.contains("contact=13900000009") && body.contains("customer_name=孙七") && body.contains("create_by=hunbohui")
                && body.contains("receiver_user_uuid=u2"));
        // After submitting, the form finishes and starts the new lead's detail with
        // is_need_collection set to "1".
        assertTrue(ScreenTestSupport.waitFor(input::isFinishing));
        Intent lead = shadowOf(input).getNextStartedActivity();
        assertEquals(InstanceDetailActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals("c20", lead.getStringExtra("chance_id"));
        assertEquals("1", lead.getStringExtra("is_need_collection"));
    }

    @Test
    public void theNewLeadFormsHotelSearchShowsTheEmptyPageWithoutOldRowsThenRowsAgain() throws Exception {
        backend.answer("/market/search/v3", "[{\"id\":\"h1\",\"name\":\"金茂酒店\"}]");
        // Opens the form directly with a contact instead of going through the search screen.
        InputCustomerActivityV3 input = ScreenTestSupport.open(InputCustomerActivityV3.class, host -> InputCustomerActivityV3.launch(host, "13900000009"));
        ScreenTestSupport.tap(input.channelText);
        ScreenTestSupport.pickOption(1); // 酒店录入 shows the hotel pick
        ScreenTestSupport.tap(input.hotelSelectText);
        SearchHotelActivityV2 hotels = Robolectric.buildActivity(SearchHotelActivityV2.class, shadowOf(input).getNextStartedActivity()).setup().get();
        hotels.searchInput.setText("金茂");
        // Typing alone triggers the hotel search; no search key is pressed.
        assertNotNull(backend.requestWith(null, "/market/search/v3", "keyword=金茂"));
        assertNotNull(ScreenTestSupport.waitForText(hotels, "金茂酒店"));
        backend.waitForQuiet(); // the opening answer shows 金茂酒店 too: the 金茂 one lands before the answer changes

        // The body is JSON null, standing for a search with no hotels.
        backend.answer("/market/search/v3", "null");
        hotels.searchInput.setText("无此酒店");
        assertNotNull(ScreenTestSupport.waitForText(hotels, "暂无数据"));
        // The empty page must replace the old rows, not sit beside them.
        assertNull(ScreenTestSupport.findText(hotels.getWindow().getDecorView(), "金茂酒店"));

        backend.answer("/market/search/v3", "[{\"id\":\"h2\",\"name\":\"外滩酒店\"}]");
        // A new search with results hides the empty page again.
        hotels.searchInput.setText("外滩");
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(hotels, "外滩酒店"));
        assertNull(ScreenTestSupport.findText(hotels.getWindow().getDecorView(), "暂无数据"));
    }
}
