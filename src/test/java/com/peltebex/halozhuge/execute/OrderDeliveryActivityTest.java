/*
 * Checks two ways into photo delivery that share one order fixture. From a dress detail, tapping
 * its order count opens the delivery list, filtered by the product id and titled with the dress
 * name. Tapping an order there passes that order's id on. From the search screen started with the
 * home-progress source, an IME search sends the typed customer id and lists the orders found.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.shopping.clothes.ClothesDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** Photo delivery: a dress's order count opens the orders with its photos; the home search finds an order's delivery by customer id. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeliveryActivityTest {
    /**
     * One month group of two orders; the row ids p1 and p2 differ from the chance ids C51 and C52,
     * which lets the test tell which one is passed on.
     */
    private static final String ORDERS = "{\"list\":[{\"month\":\"2024-05\",\"list\":["
            + "{\"id\":\"p1\",\"chance_id\":\"C51\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\",\"date\":\"2024-05-20\",\"user\":\"策划 小王\"},"
            + "{\"id\":\"p2\",\"chance_id\":\"C52\",\"customer_name\":\"李四\",\"hotel_name\":\"山景酒店\",\"date\":\"2024-05-26\",\"user\":\"策划 小李\"}]}]}";
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheOrdersOfADressAndFindsADeliveryByCustomerId() throws Exception {
        // order_num 2 is what the dress screen renders as its tappable order count; the empty
        // spec, sku and album arrays keep the page minimal.
        backend.answer("/market/wedding/dress/v2/d1", "{\"id\":\"d1\",\"name\":\"白纱A\",\"order_num\":\"2\",\"price\":\"3000\",\"spec\":[],\"sku\":[],\"product_album_images\":[]}");
        // Both endpoints get the same orders: the first feeds the dress's delivery list and the
        // second feeds the search.
        backend.answer("/market/planner/compete/file", ORDERS);
        backend.answer("/market/planner/order/v2", ORDERS);
        // open takes a lambda, so the screen is started through its own start helper with the
        // dress id d1.
        ClothesDetailActivity dress = ScreenTestSupport.open(ClothesDetailActivity.class, host -> ClothesDetailActivity.start(host, "d1"));

        ScreenTestSupport.tap(ScreenTestSupport.waitForText(dress, "已下单2次"));
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class, shadowOf(dress).getNextStartedActivity()).setup().get();
        // The delivery list is filtered by the dress id, sent as product_id.
        assertEquals("d1", backend.request("/market/planner/compete/file").getRequestUrl().queryParameter("product_id"));
        // The title wraps the dress name taken from the detail answer.
        assertEquals("《白纱A》的影像", delivery.topBarCenterTitle.getText().toString());
        assertNotNull(ScreenTestSupport.waitForText(delivery, "海景酒店"));
        // Rows show the chance id after a label, and the row for C52 is the one tapped.
        ScreenTestSupport.tapRow(delivery, "客户ID：C52");
        Intent plan = shadowOf(delivery).getNextStartedActivity();
        // The "id" extra carries p2, the order's id rather than its chance id.
        assertEquals("p2", plan.getStringExtra("id"));

        SearchImageDeliveryActivity search = ScreenTestSupport.open(SearchImageDeliveryActivity.class,
                host -> SearchImageDeliveryActivity.startWithFrom(host, "HomeProgressFragment"));
        EditText input = search.findViewById(R.id.edit_search);
        input.setText("C52");
        // Firing IME_ACTION_SEARCH on the field starts the search, just as the keyboard's search
        // key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HttpUrl query = backend.request("/market/planner/order/v2").getRequestUrl();
        assertEquals("C52", query.queryParameter("chance_id"));
        // The query also marks its source with from=search.
        assertEquals("search", query.queryParameter("from"));
        // Results are titled as the chance id joined to the hotel name; the second result is found
        // only after scrolling.
        assertNotNull(ScreenTestSupport.waitForText(search, "C51-海景酒店"));
        ((RecyclerView) search.findViewById(R.id.recyclerView)).scrollToPosition(1);
        assertNotNull(ScreenTestSupport.waitForText(search, "C52-山景酒店"));
    }
}
