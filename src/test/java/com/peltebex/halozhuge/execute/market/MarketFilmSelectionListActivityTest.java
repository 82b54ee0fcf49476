/*
 * Exercises ranking photo selection under Robolectric with a scripted backend: an order list
 * filtered by status, the photo picker of one order, and the submit that posts the picked file
 * ids. Each screen the test moves to is built from the intent the previous screen recorded. The
 * first test answers the list path again before submitting, so the list's reload shows rows that
 * differ from its first load. The second test checks that tapping an order's attribute opens a
 * dialog and starts no screen.
 */
package com.peltebex.halozhuge.execute.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Ranking photo selection (tool tab ranking_select_photo → MarketFilmSelectionListActivity): an order to pick from, its photos, the picked ones sent. */
@RunWith(RobolectricTestRunner.class)
public class MarketFilmSelectionListActivityTest {
    /**
     * A new backend per test instance, so no replies or recorded requests carry over between
     * tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void picksAnOrdersRankingPhotoAndSendsIt() throws Exception {
        // The path keeps its trailing ?, because the list request has a query string. This sets it
        // apart from the per-order path a1 answered further down.
        backend.answer("/market/travel/tool/order/image/select?", "{\"total\":2,\"list\":[{\"id\":\"a1\",\"chance_id\":\"C100\",\"customer_name\":\"张三&李四\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"草坪\",\"user\":\"摄影师甲\",\"list\":[]},"
                + "{\"id\":\"a2\",\"chance_id\":\"C101\",\"customer_name\":\"王五&赵六\",\"hotel_name\":\"山顶酒店\",\"hall_name\":\"宴会厅\",\"user\":\"摄影师乙\",\"list\":[]}]}");
        MarketFilmSelectionListActivity activity = ScreenTestSupport.open(MarketFilmSelectionListActivity.class,
                ScreenTestSupport.tool("ranking_select_photo", "排行选片"));
        TextView order = ScreenTestSupport.waitForShownText(activity, "张三&李四");
        assertNotNull(order);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "已选片"));
        // Picks the list request whose text contains status=1, then checks status and type through
        // the parsed query so the order of the parameters does not matter.
        RecordedRequest list = backend.requestWith(null, "/market/travel/tool/order/image/select?", "status=1");
        assertEquals("image", list.getRequestUrl().queryParameter("type"));
        assertEquals("1", list.getRequestUrl().queryParameter("status"));

        // num 1 allows one pick out of the two files. The screen then shows two as available and,
        // after one pick, 1/1.
        backend.answer("/market/travel/tool/order/image/select/a1", "{\"num\":\"1\",\"files\":["
                + "{\"id\":\"f1\",\"path\":\"https://img.example/1.jpg\",\"user_name\":\"摄影师甲\",\"width\":\"300\",\"height\":\"200\"},"
                + "{\"id\":\"f2\",\"path\":\"https://img.example/2.jpg\",\"user_name\":\"摄影师甲\",\"width\":\"300\",\"height\":\"200\"}]}");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(order));
        Intent next = shadowOf(activity).getNextStartedActivity();
        SelectFilmDetailActivity detail = Robolectric.buildActivity(SelectFilmDetailActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "可选： 2张"));
        RecyclerView photos = detail.findViewById(R.id.recyclerView);
        // Adapter position 1 is the second file, f2, so the submitted file_ids must be exactly
        // ["f2"].
        ScreenTestSupport.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select));
        assertTrue(((TextView) detail.findViewById(R.id.tv_selected_num)).getText().toString().contains("1/1"));

        backend.waitForQuiet(); // the 已选片 tab's first load has landed, so only the reload shows the new list
        backend.answer("/market/travel/tool/order/image/select?", "{\"total\":1,\"list\":[{\"id\":\"a3\",\"chance_id\":\"C102\",\"customer_name\":\"孙七&周八\","
                + "\"hotel_name\":\"海景酒店\",\"hall_name\":\"草坪\",\"user\":\"摄影师甲\",\"list\":[]}]}");
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_submit));
        // The picks are posted to the path of the same order, a1.
        RecordedRequest sent = backend.request("POST", "/market/travel/tool/order/image/select/a1");
        assertEquals("/market/travel/tool/order/image/select/a1", sent.getPath());
        String form = ScreenTestSupport.formOf(sent);
        assertTrue(form, form.contains("file_ids=[\"f2\"]"));
        // After the post, the detail starts the selected-photos screen, and the list behind it
        // reloads with the order scripted above.
        ScreenTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(FilmSelectedDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ScreenTestSupport.waitForText(activity, "孙七&周八")); // the list reloads
    }

    @Test
    public void tappingAnOrdersAttributeShowsTheAttributesInsteadOfOpeningTheOrder() throws Exception {
        backend.answer("/market/travel/tool/order/image/select?", "{\"total\":1,\"list\":[{\"id\":\"a1\",\"chance_id\":\"C100\",\"customer_name\":\"张三&李四\",\"hotel_name\":\"海景酒店\","
                + "\"hall_name\":\"草坪\",\"user\":\"摄影师甲\",\"list\":[{\"label\":\"风格\",\"value\":\"森系\"}]}]}");
        MarketFilmSelectionListActivity activity = ScreenTestSupport.open(MarketFilmSelectionListActivity.class,
                ScreenTestSupport.tool("ranking_select_photo", "排行选片"));
        // The tapped row is the one holding the attribute value, not the customer name.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "森系")));
        // Nothing is started, so the tap did not open the order.
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        // The dialog lists the chance id, and each attribute as label and value joined by a
        // full-width colon.
        assertNotNull(ScreenTestSupport.findText(shown.getWindow().getDecorView(), "机会id: C100"));
        assertNotNull(ScreenTestSupport.findText(shown.getWindow().getDecorView(), "风格：森系"));
    }
}
