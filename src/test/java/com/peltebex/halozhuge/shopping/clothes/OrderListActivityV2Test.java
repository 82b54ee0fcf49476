/*
 * Opens the dress order list from the catalogue's order icon and tests three row actions. A
 * deposit refund for the order with no chance id posts the typed amount at once. For the order
 * with chance id C103, the packing is first scored with an uploaded return photo in its own
 * request, and only then does the amount dialog appear. Collecting a payment posts a resume-pay
 * request, opens the QR screen and polls the paid check until it answers paid. setUp also stubs
 * the catalogue's answers, because the list is reached through the catalogue.
 */
package com.peltebex.halozhuge.shopping.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** Dress orders (catalogue's order icon → OrderListActivityV2): refunding a deposit (a wedding order's after scoring its packing with a return photo); collecting a payment by QR until it is paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/wedding/dress", ClothesListActivityV3Test.TYPES);
        backend.answer("/market/wedding/dress/search", ClothesListActivityV3Test.DRESSES);
        backend.answer("/market/dressmaker", "{\"is_manager\":\"0\",\"list\":[]}");
        // The trailing question mark keeps this answer to the list request, apart from the order
        // sub-paths stubbed later. r1 has action back and no chance id; r2 has action pay, which
        // gives its row the 收款 button.
        backend.answer("/market/product/order?", "{\"total\":2,\"list\":["
                + "{\"id\":\"r1\",\"action\":\"back\",\"pay_no\":\"P1\",\"amount\":\"2197\",\"cash_amount\":\"1000\",\"chance_id\":\"\",\"customer_name\":\"孙女士\",\"phone\":\"13800001111\",\"wedding_date\":\"2024-05-20\",\"list\":[]},"
                + "{\"id\":\"r2\",\"action\":\"pay\",\"pay_no\":\"P2\",\"amount\":\"599\",\"cash_amount\":\"500\",\"chance_id\":\"C101\",\"customer_name\":\"王五\",\"hotel_name\":\"山顶酒店\",\"wedding_date\":\"2024-06-07\",\"list\":[]}]}");
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    private OrderListActivityV2 openOrders() throws Exception {
        ClothesListActivityV3 catalogue = ScreenTestSupport.open(ClothesListActivityV3.class, ScreenTestSupport.tool("wedding_dress_pay", "婚纱"));
        ScreenTestSupport.waitForText(catalogue, "法式缎面纱");
        ScreenTestSupport.waitForText(catalogue, "三亚市");
        ScreenTestSupport.tap(catalogue.findViewById(R.id.iv_order));
        OrderListActivityV2 orders = Robolectric.buildActivity(OrderListActivityV2.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        // An order with no chance id is titled 线下, a hyphen and the customer name; with a chance
        // id, the id takes 线下's place, as the C103 row shows.
        assertNotNull(ScreenTestSupport.waitForShownText(orders, "线下-孙女士"));
        assertNotNull(ScreenTestSupport.findText(orders.getWindow().getDecorView(), "已完成"));
        RecordedRequest list = backend.request("/market/product/order?");
        assertEquals("460200", list.getRequestUrl().queryParameter("city_code"));
        return orders;
    }

    @Test
    public void refundsAnOfflineOrdersDeposit() throws Exception {
        OrderListActivityV2 orders = openOrders();
        // Searches for the row in the view of the tab that is currently shown.
        TextView title = ScreenTestSupport.findText(orders.fragments.get(orders.viewPager.getCurrentItem()).getView(), "线下-孙女士");
        ScreenTestSupport.tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(title), "退押金"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.edit_price);
        // The amount field's hint is the order's cash_amount, 1000.
        assertEquals("1000", price.getHint().toString());
        assertNotNull(ScreenTestSupport.findText(dialog.getWindow().getDecorView(), "请确认退款押金"));
        price.setText("800");
        ScreenTestSupport.tap(dialog.findViewById(R.id.tv_sure));

        // The refund carries the order's pay_no and the typed amount, 800, as back_cash_amount.
        RecordedRequest refund = backend.request("POST", "/market/product/order/v2/refund");
        String form = refund.getBody().readUtf8();
        assertTrue(form, form.contains("pay_no=P1") && form.contains("back_cash_amount=800"));
    }

    @Test
    public void aWeddingOrdersRefundFirstScoresItsPackingWithAnUploadedReturnPhoto() throws Exception {
        backend.answer("/market/product/order?", "{\"total\":2,\"list\":["
                + "{\"id\":\"r1\",\"action\":\"back\",\"pay_no\":\"P1\",\"amount\":\"2197\",\"cash_amount\":\"1000\",\"chance_id\":\"\",\"customer_name\":\"孙女士\",\"wedding_date\":\"2024-05-20\",\"list\":[]},"
                + "{\"id\":\"r3\",\"is_show_out_score\":\"0\",\"action\":\"back\",\"pay_no\":\"P3\",\"amount\":\"2197\",\"cash_amount\":\"1000\",\"chance_id\":\"C103\",\"customer_name\":\"周女士\",\"hotel_name\":\"海景酒店\",\"wedding_date\":\"2024-05-20\",\"list\":[]}]}");
        OrderListActivityV2 orders = openOrders();
        TextView title = ScreenTestSupport.waitForText(orders, "C103-周女士");
        ScreenTestSupport.tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(title), "退押金"));
        Dialog score = ShadowDialog.getLatestDialog();
        assertFalse(score.findViewById(R.id.edit_content_out).isShown()); // mode "0": no wedding-dress remark
        // Taps the fifth child of the rating group.
        ScreenTestSupport.tap(((ViewGroup) score.findViewById(R.id.rb)).getChildAt(4));
        // Upload answers are stubbed before the photo is picked; the key stored by the first
        // upload is later looked for in the refund body.
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(orders, score.findViewById(R.id.iv_upload_1), "return.jpg");
        String stored = backend.upload(0).get("key");
        // The confirm button is polled until it becomes enabled after the photo upload.
        assertTrue(ScreenTestSupport.waitFor(() -> score.findViewById(R.id.tv_sure).isEnabled()));
        ScreenTestSupport.tap(score.findViewById(R.id.tv_sure));
        // A confirmation dialog follows the score dialog, and only after it is confirmed does the
        // score post go out.
        ScreenTestSupport.confirmMaterialDialog();
        assertNotNull(backend.request("POST", "/market/product/order/r3/package/score"));

        // The amount dialog appears after the score step, so the test waits for a dialog that has
        // the price field.
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_price) != null));
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.edit_price)).setText("800");
        ScreenTestSupport.tap(amount.findViewById(R.id.tv_sure));
        // The refund request is matched by the upload key it contains, which ties the return photo
        // to the refund.
        String form = ScreenTestSupport.formOf(backend.requestWith("POST", "/market/product/order/v2/refund", stored));
        assertTrue(form, form.contains("pay_no=P3") && form.contains("back_cash_amount=800"));
    }

    @Test
    public void collectsAnOrdersPaymentUntilItIsPaid() throws Exception {
        OrderListActivityV2 orders = openOrders();
        // The resume-pay answer supplies the QR url, pay no P2 and the payment type that selects
        // the scan prompt checked next.
        backend.answer("/market/product/order/r2/resume/pay", "{\"pay_qr_url\":\"https://pay.example/qr2\",\"pay_no\":\"P2\",\"payment\":\"alipay\"}");
        ScreenTestSupport.tap(ScreenTestSupport.findText(orders.fragments.get(orders.viewPager.getCurrentItem()).getView(), "收款"));
        assertNotNull(backend.request("POST", "/market/product/order/r2/resume/pay"));
        ScreenTestSupport.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent next = shadowOf(orders).getNextStartedActivity();
        CollectionActivity collect = Robolectric.buildActivity(CollectionActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.findText(collect.getWindow().getDecorView(), "支付宝扫一扫，向我付款"));

        backend.answer("/market/product/order/check/pay", "{\"is_pay\":\"0\"}");
        // Advancing three seconds triggers the first paid check for P2; it answers unpaid, so the
        // QR screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("P2", backend.request("/market/product/order/check/pay").getRequestUrl().queryParameter("pay_no"));
        // The list answer is swapped before the paid answer, so the reload after collection shows
        // a new row that was absent before.
        backend.answer("/market/product/order?", "{\"total\":1,\"list\":[{\"id\":\"r3\",\"action\":\"back\",\"pay_no\":\"P3\",\"amount\":\"599\","
                + "\"cash_amount\":\"500\",\"chance_id\":\"\",\"customer_name\":\"赵六\",\"wedding_date\":\"2024-06-07\",\"list\":[]}]}");
        backend.answer("/market/product/order/check/pay", "{\"is_pay\":\"1\"}");
        for (int i = 0; i < 100 && !collect.isFinishing(); i++) { // it asks again every 3 s until paid
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Short real sleeps give the backend calls time to answer between looper advances.
            Thread.sleep(50);
        }
        assertTrue(collect.isFinishing());
        // Once paid, the QR screen finishes and starts the order list.
        assertEquals(OrderListActivityV2.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ScreenTestSupport.waitForText(orders, "线下-赵六")); // the list it was collected from reloads
    }
}
