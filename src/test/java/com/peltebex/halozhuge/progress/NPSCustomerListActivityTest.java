/*
 * Tests the NPS-recommended customer list, opened as the "recommended_customers" tool. It shows
 * each customer's title and item values. Typing in the search box sends a new list request
 * carrying the keyword, starting again from page 0.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** The tool tile recommended_customers: the NPS-recommended customers, searched by keyword. */
@RunWith(RobolectricTestRunner.class)
public class NPSCustomerListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsRecommendedCustomersAndSearchesByKeyword() throws Exception {
        // The first customer has one labelled item, whose value 李四 must appear in the list; the
        // second has none.
        backend.answer("/market/nps/chance", "{\"total\":2,\"list\":["
                + "{\"id\":\"1\",\"title\":\"张三 13800000000\",\"status_title\":\"跟进中\",\"sale_status\":\"1\",\"items\":[{\"label\":\"推荐人\",\"value\":\"李四\"}]},"
                + "{\"id\":\"2\",\"title\":\"王五 13900000000\",\"status_title\":\"已签单\",\"sale_status\":\"2\"}]}");
        // The list opens as a tool tile and loads the stubbed customers.
        NPSCustomerListActivity activity = ScreenTestSupport.open(NPSCustomerListActivity.class,
                ScreenTestSupport.tool("recommended_customers", "推荐客户"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "王五 13900000000"));
        assertNotNull(ScreenTestSupport.findText(activity.recyclerView, "张三 13800000000"));
        assertNotNull(ScreenTestSupport.findText(activity.recyclerView, "李四"));
        // The screen's own title, not the tile's label.
        assertEquals("NPS推荐客户", activity.topBarCenterTitle.getText().toString());

        ((EditText) activity.findViewById(R.id.et_search)).setText("王五");
        // Finds the list request whose query carries the typed keyword.
        HttpUrl search = backend.requestWith(null, "/market/nps/chance", "keyword=王五").getRequestUrl();
        assertEquals("王五", search.queryParameter("keyword"));
        // A new search starts again at page 0.
        assertEquals("0", search.queryParameter("page"));
    }
}
