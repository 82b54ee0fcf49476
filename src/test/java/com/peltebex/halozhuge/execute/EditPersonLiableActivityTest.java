/*
 * Follows the responsible-person edit from the car order. The order's planner prefills the name,
 * and the icon opens the staff search. A keyword search calls the users endpoint with name set,
 * picking a row fills the phone, and submitting sends a PUT with the chosen user's name and uuid.
 * The order payload is reused from CarOrderDetailActivityTest, so the prefilled planner is known.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Responsible person (the car order's edit button → EditPersonLiableActivity): a colleague is picked from the search and saved for the order. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonLiableActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void savesTheColleaguePickedAsResponsiblePerson() throws Exception {
        backend.answer("/market/travel/order/trip/v2/alt/C72/order", CarOrderDetailActivityTest.ORDER);
        backend.answer("/market/users", "{\"list\":[{\"uuid\":\"u8\",\"name\":\"王磊\",\"phone\":\"13600000008\"},{\"uuid\":\"u9\",\"name\":\"王芳\",\"phone\":\"13600000009\"}]}");
        CarOrderDetailActivity order = ScreenTestSupport.open(CarOrderDetailActivity.class, host -> CarOrderDetailActivity.start(host, "C72"));
        // Waiting for the planner name makes sure the order has loaded before the edit screen is
        // opened from it.
        assertNotNull(ScreenTestSupport.waitForText(order, "小李"));

        ScreenTestSupport.tap(order.topBarRightImage);
        EditPersonLiableActivity edit = Robolectric.buildActivity(EditPersonLiableActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("小李", ((EditText) edit.findViewById(R.id.et_person_name)).getText().toString());
        ScreenTestSupport.tap(edit.findViewById(R.id.iv_person_ico));
        // SearchDriverActivity is started from the icon as the staff search.
        SearchDriverActivity search = Robolectric.buildActivity(SearchDriverActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertFalse(search.findViewById(R.id.tv_online_customer).isShown()); // the staff search has no offline-lead entry
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("王");
        // The search is triggered through the keyboard's search action.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Matches any users request by path and by its name parameter.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/users")
                && "王".equals(r.getRequestUrl().queryParameter("name")))));
        assertNotNull(ScreenTestSupport.waitForText(search, "王磊"));
        // Picking the second result must hand u9's data back to the edit screen, which the phone
        // field and the saved form then show.
        ScreenTestSupport.tapRow(search, "王芳");
        assertEquals("13600000009", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());

        ScreenTestSupport.tap(edit.findViewById(R.id.tv_submit));
        // The path carries the order id C72 passed to start.
        RecordedRequest saved = backend.request("/chance/C72/planner");
        assertEquals("PUT", saved.getMethod());
        HttpUrl form = ScreenTestSupport.formFields(saved);
        assertEquals("王芳", form.queryParameter("user_name"));
        assertEquals("u9", form.queryParameter("user_uuid"));
        assertTrue(ScreenTestSupport.waitFor(edit::isFinishing));
    }
}
