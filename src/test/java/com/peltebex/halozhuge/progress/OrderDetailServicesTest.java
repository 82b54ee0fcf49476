/*
 * Robolectric tests that walk from an order's service flow into its full detail and on to the
 * service screens listed there. They also cover the group setting that pins the order and booking
 * a video-meeting slot. setUp gives the backend canned answers for the order's messages and for
 * the detail menu, which carries chance id c9 and three service rows. Each test then moves between
 * screens by taking the next started intent from the previous activity's shadow and building that
 * activity with Robolectric. Assertions check the requests the screens send (paths, query
 * parameters, form bodies) as well as the text and views they show.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.customer.CustomerDetailActivityV2;
import com.peltebex.halozhuge.detail.service.ServiceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The order's full detail (service flow → "全部详情") opens its service screens: decoration, outside sites. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailServicesTest {
    /**
     * Shared backend fixture: setUp and tearDown wrap every test, and request(...) later returns
     * what a screen actually sent.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // Order 88's messages, which the progress screen loads on opening, so every path through
        // OrderProgressActivity depends on this answer; the "确认档期" step is what the tests wait
        // for.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        // The full-detail menu: its chance_id c9 is the value later service requests must carry,
        // and each row's page key decides which screen a tap opens.
        backend.answer("/market/travel/order/alt5/88/customer/menu", "{\"travel_order\":{\"id\":\"88\",\"chance_id\":\"c9\","
                + "\"date\":\"2024-05-01\",\"customer_name\":\"张三\",\"hotel_name\":\"上海酒店\"},\"menu\":[{\"title\":\"服务\",\"list\":["
                + "{\"title\":\"目的地布置\",\"page\":\"destination_service\",\"action\":\"show\",\"tips\":\"已选\"},"
                + "{\"title\":\"外景地选择\",\"page\":\"outer_photo_place\",\"action\":\"show\",\"tips\":\"已选\"},"
                + "{\"title\":\"视频会议\",\"page\":\"tencent_meeting\",\"action\":\"show\",\"tips\":\"预约\"}]}]}");
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    /** Opens the order's full detail from the service flow and taps the row with this title. */
    private <T extends Activity> T openService(Class<T> type, String row) throws Exception {
        // Same banner payload a tapped notification would carry, so order id 88 reaches the
        // progress screen the same way in each path.
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tapRow(progress, "全部详情");
        // The detail screen is built from the intent the progress screen started, so its extras
        // come from the app, not from the test.
        CustomerDetailActivityV2 detail = Robolectric.buildActivity(CustomerDetailActivityV2.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(detail, row)));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Checked before building because buildActivity(type, next) would create the requested
        // class whatever component the intent named, hiding a wrong page-key mapping.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void decorationListShowsEachAreasGoodsAndOpensOne() throws Exception {
        // Two areas: t1 holds a chosen goods g1 (is_choose 1) and an unchosen g2, while t2 holds
        // only g3.
        backend.answer("/order/decorate/list", "{\"date\":\"2024-05-01\",\"hotel_name\":\"上海酒店\",\"list\":["
                + "{\"id\":\"t1\",\"title\":\"仪式区\",\"record\":[{\"id\":\"g1\",\"name\":\"花拱门\",\"is_choose\":\"1\"},{\"id\":\"g2\",\"name\":\"路引\",\"is_choose\":\"0\"}]},"
                + "{\"id\":\"t2\",\"title\":\"迎宾区\",\"record\":[{\"id\":\"g3\",\"name\":\"签到台\",\"is_choose\":\"0\"}]}]}");
        OrderDetailDecorateListActivity decorate = openService(OrderDetailDecorateListActivity.class, "目的地布置");

        // The list is asked for by the menu's chance id, not by the order id 88.
        assertEquals("c9", backend.request("/order/decorate/list").getRequestUrl().queryParameter("chance_id"));
        assertNotNull(ScreenTestSupport.waitForText(decorate, "迎宾区"));
        assertEquals("上海酒店", decorate.titlePlaceView.getText().toString());
        // The chosen-goods entry names the goods whose is_choose is 1.
        assertEquals("花拱门", decorate.selectView.getText().toString());
        assertNotNull(ScreenTestSupport.findText(decorate.goodsRecyclerView, "已选"));
        assertEquals(3, decorate.goodsRecyclerView.getChildCount()); // spacer + two goods

        // the chosen goods, opened from the chosen entry and cancelled there, is chosen no more
        backend.answer("/market/travel/destination/service/g1", "{\"id\":\"g1\",\"name\":\"花拱门布置\",\"hotel_name\":\"三亚湾\",\"picture\":[],\"introduction_picture\":[],\"service_img_arr\":[]}");
        // Tapping the chosen entry opens that goods's detail, answered at the g1 service path
        // registered just above.
        ScreenTestSupport.tap(decorate.selectView);
        ServiceDetailActivity chosen = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(decorate).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(chosen, "取消选择"));
        // Confirms the cancel in the dialog through its tv_right button.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // The list learns of the cancel asynchronously, so the test waits for the entry to be
        // hidden before checking that no row is marked chosen.
        assertTrue(ScreenTestSupport.waitFor(() -> decorate.selectView.getVisibility() == android.view.View.GONE));
        assertNull(ScreenTestSupport.findText(decorate.goodsRecyclerView, "已选"));

        // Switching to the second area reloads the goods, so the count drops to 2, the spacer plus
        // g3, and child 1 is therefore g3.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(decorate.typeRecyclerView, "迎宾区")));
        ScreenTestSupport.waitFor(() -> decorate.goodsRecyclerView.getChildCount() == 2);
        ScreenTestSupport.tap(decorate.goodsRecyclerView.getChildAt(1));
        Intent service = shadowOf(decorate).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
        // The detail intent carries the chance id under "id" and the goods id under
        // SERVICE_ID_KEY.
        assertEquals("c9", service.getStringExtra("id"));
        assertEquals("g3", service.getStringExtra(ServiceDetailActivity.SERVICE_ID_KEY));
    }

    @Test
    public void outsideSitesShowEachPlacesHallsAndCancelTheChoice() throws Exception {
        // Two places: the first has a selected hall h1 and a plain hall h2, the second has one
        // hall h3.
        backend.answer("/crm/travel/order/outer/place", "{\"order\":{\"date\":\"2024-05-01\",\"hotel_name\":\"上海酒店\"},\"list\":["
                + "{\"id\":\"p1\",\"name\":\"海边\",\"hall\":[{\"id\":\"h1\",\"name\":\"白沙滩\",\"is_select\":\"1\",\"is_choose\":\"1\"},{\"id\":\"h2\",\"name\":\"灯塔\"}]},"
                + "{\"id\":\"p2\",\"name\":\"森林\",\"hall\":[{\"id\":\"h3\",\"name\":\"松林小径\"}]}]}");
        ExternalSiteSelectionListActivity sites = openService(ExternalSiteSelectionListActivity.class, "外景地选择");

        assertEquals("c9", backend.request("/crm/travel/order/outer/place").getRequestUrl().queryParameter("chance_id"));
        assertNotNull(ScreenTestSupport.waitForText(sites, "灯塔"));
        // The selected hall and the order's hotel name both show somewhere in the window.
        assertNotNull(ScreenTestSupport.findText(sites.getWindow().getDecorView(), "白沙滩"));
        assertNotNull(ScreenTestSupport.findText(sites.getWindow().getDecorView(), "上海酒店"));

        // Tapping the second place swaps in its halls, and tapping the first brings its halls back
        // before cancelling.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(sites.getWindow().getDecorView(), "森林")));
        assertNotNull(ScreenTestSupport.waitForText(sites, "松林小径"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(sites.getWindow().getDecorView(), "海边")));
        ScreenTestSupport.waitForText(sites, "白沙滩");
        // Cancel asks for confirmation in a material dialog; only its positive button sends the
        // reset.
        ScreenTestSupport.tap(sites.findViewById(R.id.tv_cancel));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        RecordedRequest cancel = backend.request("/market/travel/order/outer/place/reset/choose");
        // The reset form carries only the chance id.
        assertEquals("chance_id=c9", cancel.getBody().readUtf8());
        // The toast appears once the reply has been handled, so the test waits for it before
        // asserting.
        ScreenTestSupport.waitFor(() -> "取消选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupSettingPinsTheOrder() throws Exception {
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        // Waiting for a step's text ensures the page has loaded before the top-bar button is used.
        ScreenTestSupport.waitForText(progress, "确认档期");
        ScreenTestSupport.tap(progress.topBarRightImage);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        // Registered before the tap so the service flow's reload after pinning gets the new
        // message list with the pin step.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_top\":\"1\",\"messages\":["
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}},{\"id\":\"3\",\"name\":\"置顶\",\"title\":\"订单已置顶\",\"content\":{}}]}");
        ScreenTestSupport.tap(setting.findViewById(R.id.iv_setting));
        RecordedRequest pin = backend.request("/market/travel/order/alt8/88/top");
        // Pinning is a PUT with form body is_top=1, and the setting icon turns selected.
        assertEquals("PUT", pin.getMethod());
        assertEquals("is_top=1", pin.getBody().readUtf8());
        assertTrue(setting.findViewById(R.id.iv_setting).isSelected());
        ScreenTestSupport.waitFor(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertNotNull(ScreenTestSupport.waitForText(progress, "订单已置顶")); // the service flow reloads
    }

    @Test
    public void aMeetingSlotIsBookedOnAnAccount() throws Exception {
        // Two meeting accounts and two dates; the times answer gives both slots free.
        backend.answer("/market/travel/order/meeting/condition", "{\"accounts\":[{\"name\":\"会议号一\",\"value\":\"a1\"},{\"name\":\"会议号二\",\"value\":\"a2\"}],"
                + "\"dates\":[{\"name\":\"5月1日\",\"value\":\"2024-05-01\"},{\"name\":\"5月2日\",\"value\":\"2024-05-02\"}]}");
        backend.answer("/market/travel/order/meeting", "{\"times\":[{\"time\":\"10:00\"},{\"time\":\"11:00\"}]}");
        TencentMeetingActivity meetings = openService(TencentMeetingActivity.class, "视频会议");

        // The conditions request names the meeting type by the row's page key.
        assertEquals("tencent_meeting", backend.request("/market/travel/order/meeting/condition").getRequestUrl().queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(meetings, "11:00"));
        // The first date is picked by default, and each account appears as an indicator tab.
        assertEquals("5月1日", meetings.dateView.getText().toString());
        assertNotNull(ScreenTestSupport.findText(meetings.magicIndicator, "会议号二"));

        // book 11:00 on the first account's page
        ScreenTestSupport.waitFor(() -> meetings.fragments.get(0).getView() != null
                && ScreenTestSupport.findText(meetings.fragments.get(0).getView(), "11:00") != null);
        // The fragment for the first account creates its view later, hence the wait above; the
        // submit button sits inside the row of the chosen time.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(meetings.fragments.get(0).getView(), "11:00")).findViewById(R.id.tv_submit));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        RecordedRequest book = backend.request("POST", "/market/travel/order/meeting");
        assertEquals("/market/travel/order/meeting", book.getPath());
        // The booking form holds the first date's value, the time with its colon percent-encoded,
        // the first account and the chance id, in that order.
        assertEquals("date=2024-05-01&time=11%3A00&account=a1&chance_id=c9", book.getBody().readUtf8());
    }

    @Test
    @Config(qualifiers = "+zh") // the booked order's date is written the phone's way: 2024年5月1日
    public void aBookedSlotShowsItsOrdersDayBesideTheHotel() throws Exception {
        // One account and one date, with the only slot already holding a meeting whose order gives
        // its date in Chinese form.
        backend.answer("/market/travel/order/meeting/condition", "{\"accounts\":[{\"name\":\"会议号一\",\"value\":\"a1\"}],"
                + "\"dates\":[{\"name\":\"5月1日\",\"value\":\"2024-05-01\"}]}");
        backend.answer("/market/travel/order/meeting", "{\"times\":[{\"time\":\"10:00\",\"meeting\":{\"id\":\"m1\",\"meeting_code\":\"123456789\","
                + "\"order\":{\"date\":\"2024年5月1日\",\"hotel_name\":\"上海酒店\",\"chance_id\":\"c9\",\"customer_name\":\"张三\"},\"user\":{\"name\":\"李四\"}}}]}");
        TencentMeetingActivity meetings = openService(TencentMeetingActivity.class, "视频会议");

        assertNotNull(ScreenTestSupport.waitForText(meetings, "10:00"));
        ScreenTestSupport.waitFor(() -> meetings.fragments.get(0).getView() != null
                && ScreenTestSupport.findText(meetings.fragments.get(0).getView(), "10:00") != null);
        TextView dateHotel = ScreenTestSupport.rowOf(ScreenTestSupport.findText(meetings.fragments.get(0).getView(), "10:00")).findViewById(R.id.tv_date_hotel);
        // The booked row shows the order's day without the year, joined to the hotel name with a
        // middle dot.
        assertEquals("5月1日 · 上海酒店", dateHotel.getText().toString());
    }
}
