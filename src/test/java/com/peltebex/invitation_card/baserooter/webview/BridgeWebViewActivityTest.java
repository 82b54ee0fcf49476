/*
 * Drives the bridge web screen under Robolectric by playing the page's side of the JavaScript
 * bridge. The test opens the screen through its start method and waits for the URL to load. It
 * then sends bridge messages into the interface registered under "android". A token request that
 * carries a callback id must come back as evaluated script holding that id and the token. A close
 * request must finish the activity.
 */
package com.peltebex.invitation_card.baserooter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The invitation module's bridge web page (nothing in the app starts it: opened by its own start): it loads
 * the page, hands the page the session token it asks for, and closes when the page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewActivityTest {
    /**
     * Test backend support; its setUp and tearDown wrap every test in this class.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void pageGetsTheTokenAndClosesItself() throws Exception {
        // The activity is opened the way a caller would open it, through start with a URL and a
        // title, and not built from a bare intent.
        BridgeWebViewActivity web = ScreenTestSupport.open(BridgeWebViewActivity.class,
                host -> BridgeWebViewActivity.start(host, "https://card.example/hall", "请柬大厅"));
        // The screen's webView field wraps the real WebView; the shadow of that view records
        // loaded URLs and evaluated script.
        WebView view = (WebView) web.webView.getView();
        // Loading happens after creation, so the assertion waits until some URL has been recorded.
        ScreenTestSupport.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals("https://card.example/hall", shadowOf(view).getLastLoadedUrl());

        // The bridge library's interface is fetched from the shadow by the name "android", which
        // is the name the page script would call.
        BaseJavascriptInterface page = (BaseJavascriptInterface) shadowOf(view).getJavascriptInterface("android");
        // The message is nested three deep: the outer bridge JSON has a data string, that string
        // is JSON with action and data, and that inner data is itself a JSON string with
        // get_token_region set to "1". Each level adds one layer of escaping.
        page.send("{\"handlerName\":\"commonActionV2\",\"callbackId\":\"cb_1\",\"data\":"
                + "\"{\\\"action\\\":\\\"halo_fun_page\\\",\\\"data\\\":\\\"{\\\\\\\"get_token_region\\\\\\\":\\\\\\\"1\\\\\\\"}\\\"}\"}");
        // The reply arrives as script evaluated on the WebView, so the test polls until that
        // script mentions the callback id.
        ScreenTestSupport.waitFor(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("cb_1"));
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        // The answer must carry both the callback id cb_1, so the page can match it to its
        // request, and the token text.
        assertTrue(answer, answer.contains("cb_1") && answer.contains("token-1"));

        // Same nesting as the token request, but with close_page and no callbackId, because
        // closing sends no reply.
        page.send("{\"handlerName\":\"commonActionV2\",\"data\":"
                + "\"{\\\"action\\\":\\\"halo_fun_page\\\",\\\"data\\\":\\\"{\\\\\\\"close_page\\\\\\\":\\\\\\\"1\\\\\\\"}\\\"}\"}");
        // Finishing may be posted rather than immediate, so the test waits for isFinishing before
        // asserting it.
        ScreenTestSupport.waitFor(web::isFinishing);
        assertTrue(web.isFinishing());
    }
}
