/*
 * Walks the gift-exchange flow: the screen loads expos and the running expo's gifts, the scan icon
 * starts MipCaptureActivity, and a decoded code opens GiftVerificationConfirmActivity. Confirming
 * there POSTs the exchange, and the list behind it reloads. Answers change during the test, so
 * each is registered just before the request that must get it: the exchange details before the
 * confirm screen is built, and the new gift list before the dialog is confirmed. A second test
 * checks the empty page when there is no expo.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Gift verification (tool tab gift_exchange → GiftVerificationActivity): a customer's gift code is scanned, checked and exchanged. */
@RunWith(RobolectricTestRunner.class)
public class GiftVerificationActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // Called before any screen opens, since the scan step of the flow relies on it.
        ScreenTestSupport.allowScanner();
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void scansAGiftCodeAndExchangesTheGift() throws Exception {
        backend.answer("/market/wedding/expo/list",
                "{\"list\":[{\"id\":\"e1\",\"title\":\"春季婚博会\",\"is_runing\":\"1\"},{\"id\":\"e2\",\"title\":\"秋季婚博会\",\"is_runing\":\"0\"}]}");
        // Gift rows are labelled table_name-user_name, so 李四 at A02 shows as A02-李四.
        backend.answer("/market/wedding/expo/gift", "{\"expo\":{\"id\":\"e1\",\"title\":\"春季婚博会\",\"time\":\"3月1日\"},"
                + "\"gift\":{\"title\":\"定制礼盒\",\"mini_stock_num\":\"10\",\"big_stock_num\":\"5\",\"list\":["
                + "{\"title\":\"意向金\",\"list\":[{\"user_name\":\"张三\",\"table_name\":\"A01\",\"gift_num\":\"3\"},{\"user_name\":\"李四\",\"table_name\":\"A02\",\"gift_num\":\"1\"}]},"
                + "{\"title\":\"大定\",\"list\":[]}]}}");
        GiftVerificationActivity activity = ScreenTestSupport.open(GiftVerificationActivity.class, ScreenTestSupport.tool("gift_exchange", "礼品核销"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "A02-李四"));
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "定制礼盒"));
        // The gifts are requested for e1, the expo with is_runing 1.
        assertEquals("e1", backend.request("/market/wedding/expo/gift?").getRequestUrl().queryParameter("expo_id"));

        ScreenTestSupport.tap(activity.findViewById(R.id.iv_scan));
        // The capture screen may start only after the tap is handled, so the test waits for its
        // intent before taking it.
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(MipCaptureActivity.class.getName(), scan.getComponent().getClassName());
        MipCaptureActivity scanner = Robolectric.buildActivity(MipCaptureActivity.class, scan).setup().get();
        // The decode callback is called directly with a QR result for QR123 and a 4×4 bitmap; the
        // text must travel back to the gift screen, which then starts the confirm screen.
        scanner.handleDecode(new Result("QR123", null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // The confirm screen is started by the gift screen, not by the scanner.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftVerificationConfirmActivity.class.getName(), next.getComponent().getClassName());
        backend.answer("/market/wedding/expo/gift/exchange", "{\"payment\":{\"chance_id\":\"C9\",\"customer_name\":\"王五\",\"customer_phone\":\"13800001111\","
                + "\"amount\":\"500\",\"pay_time\":\"2024-03-01\",\"user_name\":\"张三\",\"is_exchange\":\"0\",\"status\":\"1\"},"
                + "\"list\":[{\"id\":\"g1\",\"title\":\"定制礼盒\"},{\"id\":\"g2\",\"title\":\"小礼盒\"}]}");
        // The confirm screen asks for the exchange details of id QR123, and is_exchange 0 is shown
        // as 未核销.
        GiftVerificationConfirmActivity confirm = Robolectric.buildActivity(GiftVerificationConfirmActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(confirm, "王五"));
        assertNotNull(ScreenTestSupport.findText(confirm.getWindow().getDecorView(), "未核销"));
        assertEquals("QR123", backend.request("/market/wedding/expo/gift/exchange?").getRequestUrl().queryParameter("id"));

        // tv_submit opens a dialog, and the gift-list answer is swapped before tv_right confirms,
        // so the reload after the exchange returns the new row A03-王五.
        ScreenTestSupport.tap(confirm.findViewById(R.id.tv_submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        backend.answer("/market/wedding/expo/gift", "{\"expo\":{\"id\":\"e1\",\"title\":\"春季婚博会\",\"time\":\"3月1日\"},"
                + "\"gift\":{\"title\":\"定制礼盒\",\"list\":[{\"title\":\"意向金\",\"list\":[{\"user_name\":\"王五\",\"table_name\":\"A03\",\"gift_num\":\"1\"}]}]}}");
        ScreenTestSupport.tap(dialog.findViewById(R.id.tv_right));
        RecordedRequest exchange = backend.request("POST", "/market/wedding/expo/gift/exchange");
        assertEquals("/market/wedding/expo/gift/exchange", exchange.getPath());
        String form = exchange.getBody().readUtf8();
        // id carries the scanned code and gift_id is g1, the first gift in the answer.
        assertTrue(form, form.contains("id=QR123") && form.contains("gift_id=g1"));
        // the gift list behind reloads with the exchange
        assertNotNull(ScreenTestSupport.waitForText(activity, "A03-王五"));
    }

    @Test
    public void noExpoShowsTheEmptyPageInsteadOfTheSpinner() throws Exception {
        // An empty expo list leaves no expo to load gifts for, and the screen must show the
        // empty-page text 暂无相关数据.
        backend.answer("/market/wedding/expo/list", "{\"list\":[]}");
        GiftVerificationActivity activity = ScreenTestSupport.open(GiftVerificationActivity.class, ScreenTestSupport.tool("gift_exchange", "礼品核销"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无相关数据"));
    }
}
