/*
 * Tests that a service-flow step's attachment is read before it can be confirmed, and that
 * confirming lowers the pending count on the home progress tab. The first test drives the web
 * attachment screen and moves time forward by idling the main looper past the step's view_time.
 * The second logs in, opens the progress tab, follows an order into a service detail and confirms
 * it there. It swaps the order-list answer just before confirming, so the tab's reload can show
 * the lower count.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** A service-flow step's attachment (here a web page) opened from the step, read, then confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ProgressAttachmentsTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aWebAttachmentIsReadThenConfirmed() throws Exception {
        // link_type link opens a web page for the step, view_time 2 is the reading time and
        // confirm_status 0 leaves the step unconfirmed.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":["
                + "{\"id\":\"7\",\"name\":\"流程单\",\"title\":\"婚礼流程单\",\"link_type\":\"link\",\"view_time\":2,\"confirm_status\":\"0\","
                + "\"content\":{\"url\":\"http://localhost/flow.html\"}},"
                + "{\"id\":\"8\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(progress, "查看详情"));
        OPWebViewActivity page = Robolectric.buildActivity(OPWebViewActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        assertEquals("http://localhost/flow.html", shadowOf((WebView) page.webView.getView()).getLastLoadedUrl());
        // The title joins the order title and the step name with a hyphen.
        assertEquals("张三-婚礼-流程单", page.titleDataView.getText().toString());
        // A zero height would mean the web view was laid out without room.
        assertTrue(page.webView.getHeight() > 0);
        // before the reading time is up, confirming asks to read first
        ScreenTestSupport.tap(page.confirmButton);
        assertEquals("请阅读后点击", ScreenTestSupport.latestToast());

        // Idling three seconds passes the two-second reading time, after which the button text
        // changes to the acknowledge label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("我知道了", page.confirmButton.getText().toString());
        ScreenTestSupport.tap(page.confirmButton);
        RecordedRequest confirm = backend.request("/market/travel/order/message/alt/7/confirm");
        // Confirming posts is_complete=1 to the step's confirm path.
        assertTrue(confirm.getBody().readUtf8().contains("is_complete=1"));
        assertNotNull(ScreenTestSupport.waitForText(page, "已确认"));
    }

    @Test
    public void aConfirmedServiceLowersTheOrdersCountInTheProgressTab() throws Exception {
        // The role and the allowed pages give the home screen its progress tab, and the start-page
        // status 0 keeps the ad screen from showing first.
        ScreenTestSupport.logIn(ScreenTestSupport.user("perform", null, null));
        ScreenTestSupport.allowPages("[{\"page\":\"progress\"},{\"page\":\"tool\"}]");
        backend.answer("/market/ad/start/page", "{\"status\":\"0\"}");
        backend.answer("/market/travel/order/group/new/msg/num", "{\"my_order_num\":\"2\",\"total_order_num\":\"2\",\"new_num\":0}");
        // Order 12's confirm_num is filled in by format, so the same list can report 2 now and 1
        // later.
        String orders = "{\"total\":2,\"list\":[{\"id\":\"11\",\"chance_id\":\"C11\",\"hotel_name\":\"金茂酒店\",\"date\":\"2024-05-01\"},"
                + "{\"id\":\"12\",\"chance_id\":\"C12\",\"hotel_name\":\"希尔顿酒店\",\"date\":\"2024-06-01\",\"confirm_num\":%d}]}";
        backend.answer("/market/travel/order/group?", String.format(orders, 2));
        // link_type app with event destination_service sends "查看详情" to the service detail for s1.
        backend.answer("/market/travel/order/group/alt/12", "{\"title\":\"李四-婚礼\",\"messages\":[{\"id\":\"7\",\"name\":\"目的地服务\",\"title\":\"海岛布置\","
                + "\"link_type\":\"app\",\"event\":\"destination_service\",\"confirm_status\":\"0\",\"content\":{\"id\":\"s1\"}},"
                + "{\"id\":\"8\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        backend.answer("/market/travel/destination/service/s1", "{\"id\":\"s1\",\"name\":\"海岛布置\",\"hotel_name\":\"三亚湾\",\"picture\":[],\"introduction_picture\":[],\"service_img_arr\":[]}");
        com.peltebex.halozhuge.homepage.HomePageActivity home = ScreenTestSupport.openHomeTab("进度");
        // The row shows the pending count taken from confirm_num.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(home, "[2条信息须确认]")));
        OrderProgressActivity progress = Robolectric.buildActivity(OrderProgressActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(progress, "查看详情"));
        com.peltebex.halozhuge.detail.service.ServiceDetailActivity service = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.service.ServiceDetailActivity.class, shadowOf(progress).getNextStartedActivity()).setup().get();

        // Swapped before confirming so the list's next load reports one pending item; the last
        // assertion checks that the open home tab picks it up.
        backend.answer("/market/travel/order/group?", String.format(orders, 1));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(service, "确认，我已知晓"));
        assertNotNull(ScreenTestSupport.waitForText(service, "已确认"));
        assertNotNull(ScreenTestSupport.waitForText(home, "[1条信息须确认]"));
    }
}
