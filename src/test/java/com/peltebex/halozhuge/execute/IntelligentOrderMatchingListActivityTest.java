/*
 * Walks the order-matching tool from the date-grouped order list to one order's details and then
 * to an edit screen. It asserts the save request and the reload that the save triggers. Each
 * screen is built from the intent its predecessor fired, so the steps must run in this order. The
 * last part swaps the list answer for an empty array and pulls to refresh, checking that the empty
 * page replaces the old rows.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Order matching (tool tab "order_information"): orders by date, an order's details, one detail edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentOrderMatchingListActivityTest {
    /**
     * Scripted backend shared by setUp, the test and tearDown.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void editsADetailOfAnOrderAndSavesIt() throws Exception {
        // One date group holding two orders; the detail path below uses the second order's
        // chance_id, C32.
        backend.answer("/market/travel/order/information", "[{\"date\":\"2024-05-20\",\"list\":["
                + "{\"chance_id\":\"C31\",\"title\":\"C31 张三\",\"subtitle\":\"海景酒店\"},{\"chance_id\":\"C32\",\"title\":\"C32 李四\",\"subtitle\":\"山景酒店\"}]}]");
        // The detail lists two items; i2 is the one edited, so its id ends up in the save path.
        backend.answer("/market/travel/order/alt11/C32/information", "{\"title\":\"C32 李四\",\"subtitle\":\"山景酒店\",\"users\":[],\"list\":["
                + "{\"id\":\"i1\",\"chance_id\":\"C32\",\"type_title\":\"婚礼风格\",\"content\":\"森系\"},"
                + "{\"id\":\"i2\",\"chance_id\":\"C32\",\"type_title\":\"预算\",\"content\":\"十万\"}]}");
        IntelligentOrderMatchingListActivity list = ScreenTestSupport.open(IntelligentOrderMatchingListActivity.class,
                ScreenTestSupport.tool("order_information", "订单匹配"));

        assertNotNull(ScreenTestSupport.waitForText(list, "2024-05-20"));
        assertNotNull(ScreenTestSupport.waitForText(list, "C31 张三"));
        // Opens the second order, whose detail answer is registered above.
        ScreenTestSupport.tapRow(list, "C32 李四");
        IntelligentOrderMatchingDetailActivity detail = Robolectric.buildActivity(IntelligentOrderMatchingDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "森系"));
        // The edit control is ll_edit in the row of the item whose content is shown, i2.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(detail, "十万")).findViewById(R.id.ll_edit));

        IntelligentOrderMatchingDetailEditActivity edit = Robolectric.buildActivity(IntelligentOrderMatchingDetailEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The edit title is the item's type_title after a fixed prefix.
        assertEquals("编辑 - 预算", edit.topBarCenterTitle.getText().toString());
        assertEquals("请输入内容", String.valueOf(((EditText) edit.findViewById(R.id.edit)).getHint()));
        ((EditText) edit.findViewById(R.id.edit)).setText("十五万");
        // The right title in the top bar is the save action.
        ScreenTestSupport.tap(edit.topBarRightTitle);
        // The save targets the item path, made of order C32 plus item id i2.
        RecordedRequest saved = backend.request("/market/travel/order/alt11/C32/information/i2");
        assertEquals("PUT", saved.getMethod());
        // The body is form-encoded, and formFields parses it so the edited content can be read as
        // a parameter.
        assertEquals("十五万", ScreenTestSupport.formFields(saved).queryParameter("content"));
        // The edit screen finishes itself after the save.
        assertTrue(ScreenTestSupport.waitFor(edit::isFinishing));
        // requestAfter looks only at requests after the save, so this proves the detail was
        // fetched again rather than matching its first load.
        assertNotNull(backend.requestAfter(saved, "GET", "/market/travel/order/alt11/C32/information"));

        // the list pulled once no order matches: the page in the list's place, no old order
        backend.waitForQuiet(); // the reload that the save starts has its answer first
        // From here on the list endpoint answers with an empty array, meaning no orders.
        backend.answer("/market/travel/order/information", "[]");
        // The pull is made on a row that is still shown, so the gesture lands inside the list.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(list, "C31 张三"));
        // shown asserts that the empty-data text is actually visible, not merely present in the
        // tree.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        // The whole decor view is searched for the old order's text, and null means the stale row
        // is gone.
        assertNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "C31 张三"));
    }
}
