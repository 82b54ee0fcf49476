/*
 * Exercises the app's web pages through Robolectric's WebView shadows: a link banner loads its URL
 * with app and user parameters added, the H5 container reacts to JS bridge messages, the
 * questionnaire page loads with the user name and can withdraw a sent questionnaire, the PDF page
 * stops polling once destroyed, and the pay page routes links. Every test reads the URL that was
 * loaded, or the registered bridge interface, from the inner system WebView. The user set up
 * before each test carries a phone number, and that number shows up in the loaded URLs.
 */
package com.peltebex.halozhuge.baserooter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.google.gson.Gson;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleChildItem;
import com.peltebex.halozhuge.usercenter.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util3.BridgeSwitch;
import okhttp3.mockwebserver.RecordedRequest;
import qanda.share.QandATitleChildAdapter;

/** The web pages: a link banner opens the plain page or the H5 container, whose page drives the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        // The phone is set before setUp so that the URLs loaded later end with phone=13800001111.
        UserBean planner = ScreenTestSupport.user("market", null, "王策划");
        planner.phone = "13800001111";
        backend.setUp(planner);
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
    }

    /** The system WebView inside the page's X5 WebView (no X5 core off a device). */
    private static WebView inner(com.tencent.smtt.sdk.WebView web) {
        // Every URL and bridge check in these tests goes through this view's shadow, because the
        // shadow of the outer X5 view holds neither.
        return (WebView) web.getView();
    }

    private static String loadedUrl(com.tencent.smtt.sdk.WebView web) {
        return shadowOf(inner(web)).getLastLoadedUrl();
    }

    private static String loadedUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aLinkBannerOpensThePlainWebPageWithItsTitle() {
        WebViewActivity page = ScreenTestSupport.open(WebViewActivity.class,
                ScreenTestSupport.banner("link", "https://example.com/news?id=3"));
        // from=app and the user's phone are added after the existing query, joined with "&"
        // because the URL already has a "?".
        assertEquals("https://example.com/news?id=3&from=app&phone=13800001111", loadedUrl(page.webView));
    }

    @Test
    public void withTheBridgeOnALinkOpensTheH5ContainerWhosePageHidesItsBarAndOpensSettings() throws Exception {
        // With this switch set to 1, the same link banner opens BridgeWebViewActivity instead of
        // the plain WebViewActivity of the test above.
        storage.SpUtil.getPrefs().putInt(BridgeSwitch.KEY_SWITCH, 1);
        BridgeWebViewActivity page = ScreenTestSupport.open(BridgeWebViewActivity.class,
                ScreenTestSupport.banner("link", "https://example.com/h5"));
        // This URL has no query of its own, so the added parameters start with "?".
        assertEquals("https://example.com/h5?from=app&phone=13800001111", loadedUrl(page.webView));
        assertEquals(View.VISIBLE, page.titleFrame.getVisibility());

        // the page's WebViewJavascriptBridge.callHandler("commonActionV2", ...) reaches the app through window.android
        BaseJavascriptInterface android = (BaseJavascriptInterface) shadowOf(inner(page.webView)).getJavascriptInterface("android");
        // Each message nests the action call as a JSON string inside "data". Both messages are
        // sent before any idling, so they are handled in order only once the main looper runs.
        android.send(bridgeMessage("halo_ui_topbar", "{\"visible\":\"0\"}"));
        android.send(bridgeMessage("halo_fun_page", "{\"goto_page\":\"halo_page_setting\"}"));
        // The bridge dispatches its handlers on the main looper, so the bar and the started
        // activity change only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.titleFrame.getVisibility());
        // getNextStartedActivity removes the intent it returns, so this check can be made only
        // once.
        assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBridgeMessageThatIsNotJsonIsSkippedAndThePageKeepsWorking() throws Exception {
        storage.SpUtil.getPrefs().putInt(BridgeSwitch.KEY_SWITCH, 1);
        BridgeWebViewActivity page = ScreenTestSupport.open(BridgeWebViewActivity.class,
                ScreenTestSupport.banner("link", "https://example.com/h5"));
        BaseJavascriptInterface android = (BaseJavascriptInterface) shadowOf(inner(page.webView)).getJavascriptInterface("android");
        // Here "data" is the plain string "ready" and not a JSON call. The valid message after it
        // must still hide the bar, which shows that the bad message was dropped without stopping
        // the bridge.
        android.send(new JSONObject().put("handlerName", "commonActionV2").put("data", "ready").toString());
        android.send(bridgeMessage("halo_ui_topbar", "{\"visible\":\"0\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.titleFrame.getVisibility());
    }

    /** What the page's bridge sends for callHandler("commonActionV2", {action, data}). */
    private static String bridgeMessage(String action, String data) throws JSONException {
        // The inner call is serialized first and then placed in "data" as a string, which is the
        // nesting that the page's bridge produces. The callbackId only needs to differ per action.
        String call = new JSONObject().put("action", action).put("data", data).toString();
        return new JSONObject().put("handlerName", "commonActionV2").put("data", call).put("callbackId", "cb_" + action).toString();
    }

    @Test
    public void aSentQuestionnaireOpensFromItsRowAndCanBeWithdrawn() throws Exception {
        // A status of "1" marks the questionnaire as already sent, which is the case in which the
        // withdraw button shows.
        QandATypeTitleChildItem row = new Gson().fromJson("{\"id\":\"q7\",\"title\":\"婚礼满意度问卷\",\"status\":\"1\","
                + "\"share\":{\"h5_url\":\"https://example.com/q?id=7\"}}", QandATypeTitleChildItem.class);
        QuestionShareWebViewActivity page = ScreenTestSupport.open(QuestionShareWebViewActivity.class, host -> tapRow(host, row));
        // The user name is appended as user_name in UTF-8 percent-encoding. Unlike the banner
        // pages, this page adds no from or phone parameter.
        assertEquals("https://example.com/q?id=7&user_name=%E7%8E%8B%E7%AD%96%E5%88%92", loadedUrl(page.webView));
        assertEquals(View.VISIBLE, page.confirmButton.getVisibility());

        ScreenTestSupport.tap(page.confirmButton);
        // Withdrawing asks for confirmation in a material dialog, and the request goes out only
        // after that confirmation.
        ScreenTestSupport.confirmMaterialDialog();
        RecordedRequest withdraw = backend.request("/market/travel/order/reset/question");
        assertEquals("POST", withdraw.getMethod());
        // The withdraw body holds only the row's id, taken from the JSON row.
        assertEquals("id=q7", withdraw.getBody().readUtf8());
        assertTrue(ScreenTestSupport.waitFor(() -> page.confirmButton.getVisibility() == View.GONE));
    }

    @Test
    public void leavingWhileThePdfIsStillBuiltStopsAskingForIt() throws Exception {
        // The screen is built with a controller rather than opened, so the test can drive pause,
        // stop and destroy itself.
        ActivityController<QuestionShareBridgeWebViewActivity> screen = Robolectric.buildActivity(QuestionShareBridgeWebViewActivity.class, ScreenTestSupport.startedBy(host ->
                QuestionShareBridgeWebViewActivity.launchQuestionShareWithPdf(host, "https://example.com/q?id=7", "婚礼满意度问卷", new ShareData(), "0", "q7", "1"))).setup();
        ScreenTestSupport.tap(screen.get().pdfButton);
        // The answer to this first poll has no URL, so the screen schedules another poll after a 3
        // s delay.
        backend.request("/market/travel/order/question"); // answered with no url yet: the PDF is still being built
        backend.waitForQuiet();
        // The screen is torn down while that delayed poll is still pending.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // past the 3 s before it would ask again
        backend.waitForQuiet();
        // Exactly one request to the PDF path shows that the pending poll was dropped when the
        // screen was destroyed.
        assertEquals(1, backend.requests.stream().filter(r -> r.getPath().startsWith("/market/travel/order/question")).count());
    }

    private static void tapRow(Activity host, QandATypeTitleChildItem row) {
        // The row is bound through the real adapter and its first item view is tapped, so the
        // row's own click handler starts the page.
        ScreenTestSupport.tap(ScreenTestSupport.showRows(host, Collections.singletonList(row), QandATypeTitleChildItem.class, new QandATitleChildAdapter())
                .findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void thePayPageHandsPayLinksToThePayAppAndLoadsOtherLinksInPlace() {
        // The screen is started straight from the web-site extra instead of a banner, so the URL
        // loads unchanged, without from or phone parameters.
        HaloBasePayWebView page = Robolectric.buildActivity(HaloBasePayWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), HaloBasePayWebView.class)
                        .putExtra(HaloBaseBridgeTenCentWebViewActivity.EXTRA_WEB_SITE, "https://pay.example.com/order/9")).setup().get();
        assertEquals("https://pay.example.com/order/9", loadedUrl(page.webView));

        // Alipay is installed: the page's alipays link goes to it
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(page.getPackageManager()).installPackage(alipay);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = alipay.packageName;
        launcher.activityInfo.name = "Launcher";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).setPackage(alipay.packageName), launcher);
        // The client is called directly, as the WebView would call it on a navigation.
        android.webkit.WebViewClient client = shadowOf(inner(page.webView)).getWebViewClient();
        client.shouldOverrideUrlLoading(inner(page.webView), "alipays://platformapi/startapp?saId=10000007");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("alipays://platformapi/startapp?saId=10000007", pay.getDataString());

        // An https link is not handed to another app: the page loads it in its own view.
        client.shouldOverrideUrlLoading(inner(page.webView), "https://pay.example.com/order/9/done");
        assertEquals("https://pay.example.com/order/9/done", loadedUrl(page.webView));
    }
}
