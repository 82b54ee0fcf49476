/*
 * Covers the case review list. Type tabs come from one endpoint, the first tab's id t1 is sent as
 * type_id to fetch its reviews, and tapping a row starts the detail screen, which fetches that
 * review by id. After the detail is built, the same list activity is used again, so the closing
 * pull-to-refresh runs the list's empty-state path while its rows are already on screen.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Case review (tool tab "order_check" → CaseReviewListActivity): one tab per review type, a row opens the review. */
@RunWith(RobolectricTestRunner.class)
public class CaseReviewListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheReviewsOfATypeAndOpensOne() throws Exception {
        // Two types give two tabs, and the first, t1, is the one loaded when the screen opens.
        backend.answer("/market/travel/order/check/type", "{\"list\":[{\"id\":\"t1\",\"name\":\"现场事故\"},{\"id\":\"t2\",\"name\":\"客户投诉\"}]}");
        backend.answer("/market/travel/order/check?", "{\"list\":["
                + "{\"id\":\"c1\",\"chance_id\":\"C11\",\"role_name\":\"司仪\",\"order\":{\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\",\"date\":\"2024-05-20\"}},"
                + "{\"id\":\"c2\",\"chance_id\":\"C12\",\"role_name\":\"摄影\",\"order\":{\"customer_name\":\"李四\",\"hotel_name\":\"山景酒店\",\"date\":\"2024-06-01\"}}]}");
        backend.answer("/market/travel/order/check/c2", "{\"id\":\"c2\",\"chance_id\":\"C12\",\"role_name\":\"摄影\","
                + "\"event_record\":\"灯光故障\",\"on_spot\":\"换备用灯\",\"images\":[\"http://img/1.jpg\",\"http://img/2.jpg\"],\"order\":{\"customer_name\":\"李四\",\"hotel_name\":\"山景酒店\",\"date\":\"2024-06-01\"}}");
        CaseReviewListActivity list = ScreenTestSupport.open(CaseReviewListActivity.class, ScreenTestSupport.tool("order_check", "案例复盘"));

        assertNotNull(ScreenTestSupport.waitForText(list, "现场事故"));
        assertNotNull(ScreenTestSupport.waitForText(list, "客户投诉"));
        // Proves that the opening load filters by the first tab's id, t1.
        assertNotNull(backend.request("/market/travel/order/check?type_id=t1"));
        assertNotNull(ScreenTestSupport.waitForText(list, "C11-张三"));
        // The row's text view is kept so that its row can be found for the tap.
        TextView row = ScreenTestSupport.waitForShownText(list, "C12-李四");

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(row));
        Intent next = shadowOf(list).getNextStartedActivity();
        // The detail screen is built from the recorded intent and fetches review c2, the row that
        // was tapped.
        CaseReviewDetailActivity detail = Robolectric.buildActivity(CaseReviewDetailActivity.class, next).setup().get();
        assertNotNull(backend.request("/market/travel/order/check/c2"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "酒店：山景酒店"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "灯光故障"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "换备用灯"));

        // back on the reviews, a pull that finds none shows the page in the list's place, with room and no old row
        backend.answer("/market/travel/order/check?", "{\"list\":[]}");
        // The list view is reached as the parent of a shown row, so the same view can be searched
        // afterwards for the stale row.
        android.view.View reviews = (android.view.View) ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(list, "C12-李四")).getParent();
        ScreenTestSupport.pullDown(reviews);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        // The old row must be gone from the list itself, not just covered by the empty page.
        assertNull(ScreenTestSupport.findText(reviews, "C12-李四"));
    }
}
