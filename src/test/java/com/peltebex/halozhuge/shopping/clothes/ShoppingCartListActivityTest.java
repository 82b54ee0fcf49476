/*
 * Runs the cart screen end to end on Robolectric against the stub backend in a ScreenTestSupport
 * instance. Each test first registers the JSON body for every endpoint its screens call, then taps
 * through the views and checks both what is shown and the requests that were recorded. Robolectric
 * records a started activity's intent instead of launching it, so each hop (catalogue to cart,
 * cart to confirm page, confirm page to customer search) is built by hand from that intent. The
 * first test follows one selected dress through payment and back to a reloaded cart. The second
 * deletes the only row and checks the empty state.
 */
package com.peltebex.halozhuge.shopping.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Cart (catalogue's cart icon → ShoppingCartListActivity): a picked dress is settled, the order confirmed for a customer and paid by QR. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartListActivityTest {
    /**
     * JUnit makes a fresh instance for each test, and setUp/tearDown wrap every test, so answers
     * and recorded requests from one test never reach the next.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void settlesAPickedDressAndConfirmsTheOrderForACustomer() throws Exception {
        // The catalogue's city, type and dress answers come from the catalogue's own test, so the
        // catalogue can load before its cart icon is tapped.
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/wedding/dress", ClothesListActivityV3Test.TYPES);
        backend.answer("/market/wedding/dress/search", ClothesListActivityV3Test.DRESSES);
        // Two rows with distinct ids: k1 has quantity 1 at 599, and k2 has quantity 2 at rent 799,
        // total 1598 (2 × 799). Only k2 is selected later, so the totals and the form tell the
        // rows apart.
        backend.answer("/market/product/cart", "{\"list\":[{\"id\":\"k1\",\"product_id\":\"g1\",\"product_name\":\"星空拖尾纱\",\"num\":\"1\",\"rent_price\":\"599\",\"total_price\":\"599\"},"
                + "{\"id\":\"k2\",\"product_id\":\"g2\",\"product_name\":\"法式缎面纱\",\"num\":\"2\",\"rent_price\":\"799\",\"total_price\":\"1598\"}]}");
        backend.answer("/market/department/users/v2", "{\"list\":[{\"uuid\":\"u1\",\"name\":\"管家甲\"},{\"uuid\":\"u2\",\"name\":\"管家乙\"}]}");
        // Two customer orders. The test picks the second, C101, so the confirm page must show that
        // order's hotel and not the first order's.
        backend.answer("/market/travel/order/search", "{\"list\":[{\"chance_id\":\"C100\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"date\":\"2024年05月06日\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C101\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\",\"date\":\"2024年06月07日\",\"hotel_name\":\"山顶酒店\"}]}");
        // The pay_no and payment in this answer come back as extras on the intent for the
        // collection screen, checked near the end.
        backend.answer("/market/product/pay/v2", "{\"pay_qr_url\":\"https://pay.example/qr\",\"pay_no\":\"P1\",\"payment\":\"wechat\"}");
        ClothesListActivityV3 catalogue = ScreenTestSupport.open(ClothesListActivityV3.class, ScreenTestSupport.tool("wedding_dress_pay", "婚纱"));
        // Waiting for both a dress name and a city name means the catalogue's lists and its city
        // have loaded before the cart icon is tapped.
        ScreenTestSupport.waitForText(catalogue, "法式缎面纱");
        ScreenTestSupport.waitForText(catalogue, "三亚市");

        ScreenTestSupport.tap(catalogue.findViewById(R.id.iv_shopping_car));
        // The cart is built from the intent the catalogue started, so it receives whatever extras
        // the catalogue put in, including its city.
        ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        TextView second = ScreenTestSupport.waitForText(cart, "法式缎面纱");
        assertNotNull(ScreenTestSupport.findText(cart.findViewById(R.id.recyclerView), "星空拖尾纱"));
        // The cart request carries the catalogue's city code 460200. The payment form must later
        // send the same code.
        assertEquals("460200", backend.request("/market/product/cart").getRequestUrl().queryParameter("city_code"));
        // Only the second row is selected, so the total is that row's total_price, 1598, and not
        // 599 + 1598 = 2197.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(second).findViewById(R.id.iv_select));
        assertEquals("1598", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());
        ScreenTestSupport.tap(cart.findViewById(R.id.tv_settlement));

        Intent next = shadowOf(cart).getNextStartedActivity();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        // The piece count follows quantity, not rows: one selected row with num 2 shows a count of
        // 2.
        assertNotNull(ScreenTestSupport.findText(confirm.getWindow().getDecorView(), "共2件"));
        // Tapping the title area opens the customer search. The order picked there fills the
        // confirm page.
        ScreenTestSupport.tap(confirm.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        // The second order, C101, is picked so that a wrong index would show the other order's
        // hotel.
        TextView customer = ScreenTestSupport.waitForText(search, "C101");
        ScreenTestSupport.tapClickableAncestor(customer);
        // Idling the main looper runs the search screen's finish and the result it hands back
        // before the confirm page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        // The hotel line shows the second order's hotel, which proves the picked order was applied
        // to the confirm page.
        assertNotNull(ScreenTestSupport.findText(confirm.getWindow().getDecorView(), "订单酒店：山顶酒店"));

        // The WeChat option and the offline option appear in the form below as payment=wechat and
        // is_remote=0.
        ScreenTestSupport.tap(confirm.findViewById(R.id.wechatpay_layout));
        ScreenTestSupport.tap(confirm.findViewById(R.id.fl_offline));
        // The cart answer is swapped to k1 alone before paying, so the cart's reload after payment
        // comes back without the ordered dress.
        backend.answer("/market/product/cart", "{\"list\":[{\"id\":\"k1\",\"product_id\":\"g1\",\"product_name\":\"星空拖尾纱\",\"num\":\"1\",\"rent_price\":\"599\",\"total_price\":\"599\"}]}");
        ScreenTestSupport.tap(confirm.findViewById(R.id.tv_settlement));
        // The payment goes out as a POST whose form is read next.
        RecordedRequest pay = backend.request("/market/product/pay/v2");
        assertEquals("POST", pay.getMethod());
        String form = ScreenTestSupport.formOf(pay);
        // chance_id comes from the picked order, cart_ids lists only the selected k2, and
        // city_code is still the catalogue's 460200.
        assertTrue(form, form.contains("chance_id=C101") && form.contains("cart_ids=k2") && form.contains("payment=wechat")
                && form.contains("is_remote=0") && form.contains("city_code=460200"));
        // The payment reply arrives asynchronously, so the test waits until the confirm page has
        // started its next screen.
        ScreenTestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent collect = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals("P1", collect.getStringExtra("pay_no"));
        assertEquals("wechat", collect.getStringExtra("payment"));
        // the cart reloads without the ordered dress
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(cart.findViewById(R.id.recyclerView), "法式缎面纱") == null));
        // The dress that was not ordered stays in the cart after the reload.
        assertNotNull(ScreenTestSupport.findText(cart.findViewById(R.id.recyclerView), "星空拖尾纱"));
    }

    /**
     * The answer is switched to an empty list before the delete, so the reload after the delete
     * yields the empty state.
     */
    @Test
    public void deletingTheOnlyDressShowsTheEmptyPageWithoutItsRow() throws Exception {
        backend.answer("/market/product/cart", "{\"list\":[{\"id\":\"k1\",\"product_id\":\"g1\",\"product_name\":\"星空拖尾纱\",\"num\":\"1\",\"rent_price\":\"599\",\"total_price\":\"599\"}]}");
        // Opened directly through the screen's start helper with a city code and name, without the
        // catalogue.
        ShoppingCartListActivity cart = ScreenTestSupport.open(ShoppingCartListActivity.class, host -> ShoppingCartListActivity.start(host, "460200", "三亚市"));
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(cart, "星空拖尾纱"));
        backend.answer("/market/product/cart", "{\"list\":[]}");
        // The delete button only appears once the row is swiped left.
        ScreenTestSupport.swipeLeft(row.findViewById(R.id.swipeMenuLayout));
        ScreenTestSupport.tap(row.findViewById(R.id.iv_delete));

        // A cart-path request mentioning k1 shows that the delete named the tapped row.
        assertNotNull(backend.requestWith(null, "/market/product/cart", "k1"));
        assertNotNull(ScreenTestSupport.waitForText(cart, "暂无数据"));
        // The row's text is gone from the whole window, not just hidden behind the empty page.
        assertNull(ScreenTestSupport.findText(cart.getWindow().getDecorView(), "星空拖尾纱"));
    }
}
