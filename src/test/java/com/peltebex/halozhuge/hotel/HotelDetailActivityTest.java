/*
 * Exercises the hotel detail screen and the screens its buttons and rows start. setUp answers
 * hotel "3"'s detail path, and every test opens the screen through openHotel. Robolectric only
 * records a started intent, so each test builds the next activity from that intent by hand. The
 * tests cover guest photo cases and the image viewer, the cooperation level PUT, a hall's local H5
 * page, visit logs (listing, filtering, creating and refusing a missing date), visit videos with
 * their viewing record, and menus by category. Assertions pair what a screen shows with the
 * request the backend recorded.
 */
package com.peltebex.halozhuge.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import okhttp3.mockwebserver.RecordedRequest;

/** A hotel, opened from its card in the search results (HomeSearchCateAdapter), and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * backend object.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    /**
     * Several assertions are derived from this data. The counts 4, 6 and 30 build the summary line
     * openHotel waits for. The second hall, id h2, is the one the hall test taps. The two
     * visit_videos give "探店视频 · 2", and v2's video URL is the one the player must receive.
     */
    static final String HOTEL = "{\"id\":\"3\",\"name\":\"金茂酒店\",\"year_complete_order_num\":\"4\","
            + "\"year_order_num\":\"6\",\"order_num\":\"30\",\"is_menu\":\"1\",\"hall\":["
            + "{\"id\":\"h1\",\"hotel_id\":\"3\",\"name\":\"金色大厅\",\"subtitle\":\"40桌\"},"
            + "{\"id\":\"h2\",\"hotel_id\":\"3\",\"name\":\"水晶厅\",\"subtitle\":\"20桌\"}],"
            + "\"visit_videos\":[{\"id\":\"v1\",\"name\":\"探店一\",\"video\":\"http://localhost/v1.mp4\"},{\"id\":\"v2\",\"name\":\"探店二\",\"video\":\"http://localhost/v2.mp4\"}]}";

    /**
     * The detail answer is registered before any screen opens, so the first detail request already
     * gets HOTEL.
     */
    @Before public void setUp() throws Exception {
        backend.setUp();
        backend.answer("/market/hotel/v2/3", HOTEL);
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Opens the hotel from a search-card intent with type "hotel" and id "3" and asserts the
     * detail request was made. It then waits for the line built from year_complete_order_num,
     * year_order_num and order_num in that order, so callers only tap once the detail has arrived.
     */
    static HotelDetailActivity openHotel(ScreenTestSupport backend) throws Exception {
        HotelDetailActivity activity = ScreenTestSupport.open(HotelDetailActivity.class,
                ScreenTestSupport.searchCard("酒店", "hotel", "3", "金茂酒店"));
        assertNotNull(backend.request("/market/hotel/v2/3"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "本年履约4单 / 今年已签6单 / 累计已签30单"));
        return activity;
    }

    @Test
    public void guestPhotoCasesOpenTheirImages() throws Exception {
        // The first case carries two images and the second one image. image_num 2 becomes "共2张图",
        // and the first case's two images later fill the grid.
        backend.answer("/market/hotel/v2/3/cases", "["
                + "{\"id\":\"g1\",\"title\":\"张三-2025-03-01\",\"hall_name\":\"金色大厅\",\"image_num\":2,"
                + "\"images\":[{\"path\":\"http://localhost/a1.jpg\"},{\"path\":\"http://localhost/a2.jpg\"}]},"
                + "{\"id\":\"g2\",\"title\":\"李四-2025-03-08\",\"hall_name\":\"水晶厅\",\"image_num\":1,"
                + "\"images\":[{\"path\":\"http://localhost/b1.jpg\"}]}]");
        HotelDetailActivity hotel = openHotel(backend);
        ScreenTestSupport.tap(hotel.guestPhotosLayout);
        // The intent is kept so that a second list can be built from it at the end, once the cases
        // answer is empty.
        Intent toCases = shadowOf(hotel).getNextStartedActivity();
        HotelGuestPhotosListActivity cases = Robolectric.buildActivity(HotelGuestPhotosListActivity.class, toCases).setup().get();

        assertNotNull(backend.request("/market/hotel/v2/3/cases"));
        assertNotNull(ScreenTestSupport.waitForText(cases, "李四-2025-03-08"));
        assertNotNull(ScreenTestSupport.findText(cases.getWindow().getDecorView(), "共2张图"));
        assertNull(ScreenTestSupport.findText(cases.getWindow().getDecorView(), "暂无数据")); // the rows alone, no empty page over them
        // Tapping the first case opens the image screen for that case, titled with the case's
        // title.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(cases.getWindow().getDecorView(), "张三-2025-03-01")));
        HotelPlanImageVideoActivity images = Robolectric.buildActivity(HotelPlanImageVideoActivity.class,
                shadowOf(cases).getNextStartedActivity()).setup().get();

        assertEquals("张三-2025-03-01", images.titlePlaceText.getText().toString());
        RecyclerView grid = (RecyclerView) images.imageFragment.getView();
        // The grid must reach two cells, one per image of the tapped case. Tapping the cell at
        // index 1 must send IMG_URL_POSITION 1, and the viewer then shows "2/2", that is, position
        // 1 plus one, out of two images.
        ScreenTestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        ScreenTestSupport.tap(grid.getChildAt(1).findViewById(R.id.iv_main));
        Intent viewer = shadowOf(images).getNextStartedActivity();
        assertEquals(HLPhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(HLPhotoViewActivity.IMG_URL_POSITION, -1));
        HLPhotoViewActivity photo = Robolectric.buildActivity(HLPhotoViewActivity.class, viewer).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(photo, "2/2"));

        // pulled again: the same two cases, not four; then none: the page in the list's place, no old row
        RecordedRequest asked = pull(cases, backend.request("/market/hotel/v2/3/cases"));
        assertEquals(2, cases.adapter.getItemCount());
        backend.answer("/market/hotel/v2/3/cases", "[]");
        // The earlier request is passed along so that only a newer request counts as this pull's
        // answer.
        pull(cases, asked);
        ScreenTestSupport.shown(ScreenTestSupport.findText(cases.getWindow().getDecorView(), "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(cases.getWindow().getDecorView(), "张三-2025-03-01"));

        // a hotel with no cases: the list's own empty page stays
        backend.answer("/market/hotel/v2/3/cases", "[]");
        HotelGuestPhotosListActivity none = Robolectric.buildActivity(HotelGuestPhotosListActivity.class, toCases).setup().get();
        // The empty-page text's parent is the page view that also holds the iv_icon image checked
        // next.
        View page = (View) ScreenTestSupport.waitForText(none, "暂无相关数据").getParent();
        assertEquals(R.drawable.detail_default_pic, shadowOf(((ImageView) page.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    /** Pulls the list down from its first case and waits for its answer. */
    private RecordedRequest pull(HotelGuestPhotosListActivity list, RecordedRequest earlier) throws Exception {
        // The pull starts from the first case's text. On the second pull this is still the old
        // row, because the empty answer has not been loaded yet.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(list, "张三-2025-03-01"));
        // Passing the earlier request makes requestAfter skip it, so the first load or the
        // previous pull is not taken for this one.
        RecordedRequest asked = backend.requestAfter(earlier, null, "/market/hotel/v2/3/cases");
        assertNotNull(asked);
        // The test waits for quiet before returning, so the caller's adapter count and empty-page
        // checks see this pull's answer.
        backend.waitForQuiet();
        return asked;
    }

    @Test
    public void setsTheHotelsCooperationLevel() throws Exception {
        HotelDetailActivity activity = openHotel(backend);

        // The top bar's right image opens a dialog. Its tv_3 item leads to the level picker, and
        // option 2 must send "cooperation_level=A" as a PUT form body to the hotel's cooperation
        // path.
        ScreenTestSupport.tap(activity.topBarRightImage);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_3));
        ScreenTestSupport.pickOption(2);

        RecordedRequest set = backend.request("/market/hotel/3/cooperation");
        assertEquals("PUT", set.getMethod());
        assertEquals("cooperation_level=A", set.getBody().readUtf8());
        ScreenTestSupport.waitFor(() -> "设置等级完成~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置等级完成~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHallOpensItsH5PageForThatHall() throws Exception {
        HotelDetailActivity activity = openHotel(backend);

        // The tapped row is the second hall. Its id h2 appears twice in the expected URL, as id
        // and as hall_id, next to hotel_id 3.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(activity.panoRecyclerView, "水晶厅")));
        HotelWebViewActivity page = Robolectric.buildActivity(HotelWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        assertEquals("金茂酒店", page.topBarCenterTitle.getText().toString());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // the hall's page of the local pano bundle (weblocal/src_panos_v1), asked for this hotel and hall
        assertTrue(url, url.startsWith("file:") && url.contains("/weblocal/src_panos_v1/index.html?app=halo&id=h2&hotel_id=3&hall_id=h2"));
        // The token query is appended after the fixed query part, so it is checked separately with
        // its leading "&".
        assertTrue(url, url.contains("&token=token-1"));
        assertTrue(page.webView.isShown());
    }

    @Test
    public void visitLogsListAndANewLogIsSent() throws Exception {
        backend.answer("/market/hotel/v2/visit/log", "{\"total\":2,\"bd_name\":\"李四\",\"list\":["
                + "{\"id\":\"l1\",\"hotel_name\":\"金茂酒店\",\"date\":\"2025-03-01\",\"content\":\"看了宴会厅\",\"user_name\":\"李四\"},"
                + "{\"id\":\"l2\",\"hotel_name\":\"金茂酒店\",\"date\":\"2025-03-08\",\"content\":\"谈了返点\",\"user_name\":\"王五\"}]}");
        HotelDetailActivity hotel = openHotel(backend);
        ScreenTestSupport.tap(hotel.topBarRightImage);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_2));
        HotelLogListActivity logs = Robolectric.buildActivity(HotelLogListActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();

        // The list is asked for with hotel_id taken from the opened hotel, here "3".
        assertEquals("3", backend.request("/market/hotel/v2/visit/log").getRequestUrl().queryParameter("hotel_id"));
        assertNotNull(backend.request("/market/planner/order/condition")); // the person filter's choices
        assertNotNull(ScreenTestSupport.waitForText(logs, "备注：谈了返点"));
        assertNotNull(ScreenTestSupport.findText(logs.getWindow().getDecorView(), "日期：2025-03-01"));
        ScreenTestSupport.tap(logs.findViewById(R.id.tv_create_new));
        CreateHotelLogActivity create = Robolectric.buildActivity(CreateHotelLogActivity.class,
                shadowOf(logs).getNextStartedActivity()).setup().get();

        // Tapping the start time opens the picker. The day is set on the picker directly, and
        // btnSubmit confirms it so it becomes the form's date.
        ScreenTestSupport.tap(create.tvStartTime);
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.MARCH, 12);
        create.timePickerView.setDate(day);
        ScreenTestSupport.tap(create.timePickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit));
        create.editRemark.setText("带客户看场地");
        ScreenTestSupport.tap(create.tvSubmit);

        RecordedRequest sent = backend.request("/market/hotel/visit/log");
        assertEquals("POST", sent.getMethod());
        // The form fields go in this order: hotel_id, hotel_name, date, content. The Chinese name
        // and remark are sent percent-encoded as UTF-8.
        assertEquals("hotel_id=3&hotel_name=%E9%87%91%E8%8C%82%E9%85%92%E5%BA%97&date=2025-03-12&content=%E5%B8%A6%E5%AE%A2%E6%88%B7%E7%9C%8B%E5%9C%BA%E5%9C%B0",
                sent.getBody().readUtf8());
        ScreenTestSupport.waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        // back on the list, it loads the logs again
        assertNotNull(backend.requestAfter(sent, null, "/market/hotel/v2/visit/log"));
    }

    @Test
    public void visitLogsAreAskedForThePickedDateAndPerson() throws Exception {
        // The person filter's answer holds a single choice, u5, which pickOption(1) must select.
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"王五\",\"value\":\"u5\"}]}]");
        HotelDetailActivity hotel = openHotel(backend);
        ScreenTestSupport.tap(hotel.topBarRightImage);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_2));
        HotelLogListActivity logs = Robolectric.buildActivity(HotelLogListActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();
        // The expected date is formatted at test time with the same pattern. A run that crosses
        // midnight between the screen's request and this line would see different days.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, backend.request("/market/hotel/v2/visit/log").getRequestUrl().queryParameter("date")); // the date shown above the list
        // Quiet is awaited so that the first load has finished before the filters are changed.
        backend.waitForQuiet();

        ScreenTestSupport.tap(logs.planLayout);
        ScreenTestSupport.pickOption(1);
        // requestWith matches a list request whose query carries user_uuid=u5.
        RecordedRequest byPerson = backend.requestWith(null, "/market/hotel/v2/visit/log", "user_uuid=u5");
        assertNotNull(byPerson);
        // the date reset: every date, still that person
        ScreenTestSupport.tap(logs.dateLayout);
        // Cancelling the date picker clears the date. The next request drops the date parameter
        // but keeps the chosen person.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        RecordedRequest anyDate = backend.requestAfter(byPerson, null, "/market/hotel/v2/visit/log");
        assertNull(anyDate.getRequestUrl().queryParameter("date"));
        assertEquals("u5", anyDate.getRequestUrl().queryParameter("user_uuid"));
    }

    @Test
    public void aVisitLogNeedsItsDate() throws Exception {
        HotelDetailActivity hotel = openHotel(backend);
        ScreenTestSupport.tap(hotel.topBarRightImage);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_2));
        HotelLogListActivity logs = Robolectric.buildActivity(HotelLogListActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();
        backend.waitForQuiet(); // the list's own answers, and their toasts, come first
        ScreenTestSupport.tap(logs.findViewById(R.id.tv_create_new));
        CreateHotelLogActivity create = Robolectric.buildActivity(CreateHotelLogActivity.class,
                shadowOf(logs).getNextStartedActivity()).setup().get();

        create.editRemark.setText("带客户看场地");
        ScreenTestSupport.tap(create.tvSubmit);
        backend.waitForQuiet();
        // The toast must name the missing visit date even though a remark was typed.
        assertEquals("请选择拜访日期～", ShadowToast.getTextOfLatestToast());
        // The create path lacks the "v2" segment, so this prefix check ignores the list's own
        // requests and only fails if a create was sent.
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/market/hotel/visit/log")));
    }

    @Test
    public void visitVideosPlayOneAndRecordTheViewing() throws Exception {
        HotelDetailActivity hotel = openHotel(backend);
        // btn1Layout opens the visit video list, whose header count "· 2" comes from HOTEL's two
        // visit_videos.
        ScreenTestSupport.tap(hotel.btn1Layout);
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(videos, "探店视频 · 2"));
        assertNotNull(ScreenTestSupport.findText(videos.recyclerView, "探店二"));
        // Tapping the second video's row must hand the player the hotel name in its title and v2's
        // video URL.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(videos.recyclerView, "探店二")));
        org.robolectric.android.controller.ActivityController<VideoDetailActivity> player =
                Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(videos).getNextStartedActivity()).setup();
        assertEquals("金茂酒店 - 探店视频", player.get().titleView.getText().toString());
        assertEquals("http://localhost/v2.mp4", player.get().videoUrl);

        // leaving the player sends the viewing record of that video
        player.pause().stop().destroy();
        String record = ScreenTestSupport.formOf(backend.request("/market/travel/order/approve/image/video/view/create"));
        assertTrue(record, record.startsWith("records=[{\"id\":\"v2\",\"start_time\":"));
    }

    @Test
    public void theHotelsMenusByCategoryOpenAMenusImage() throws Exception {
        backend.answerPictures();
        // The third menu's cover points at the test server's "/img/n3.png", so that picture can
        // load. The other two covers do not use the server.
        backend.answer("/market/hotel/alt/3/menus", "{\"list\":["
                + "{\"id\":\"n1\",\"name\":\"如意宴\",\"cate\":\"中式\",\"cover\":\"http://localhost/n1.jpg\"},"
                + "{\"id\":\"n2\",\"name\":\"吉祥宴\",\"cate\":\"中式\",\"cover\":\"http://localhost/n2.jpg\"},"
                + "{\"id\":\"n3\",\"name\":\"法式套餐\",\"cate\":\"西式\",\"cover\":\"" + backend.server.url("/img/n3.png") + "\"}]}");
        HotelDetailActivity hotel = openHotel(backend);
        ScreenTestSupport.tap(hotel.menuBtnLayout);
        HotelMenuSelectActivity menus = Robolectric.buildActivity(HotelMenuSelectActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();

        // The menus are asked for with type=menu. The two distinct cate values, "中式" and "西式",
        // become the indicator's tabs.
        assertEquals("menu", backend.request("/market/hotel/alt/3/menus").getRequestUrl().queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(menus, "吉祥宴"));
        assertNotNull(ScreenTestSupport.findText(menus.magicIndicator, "西式"));
        // Switching without smooth scrolling brings the "西式" page, and its single menu, into view
        // straight away.
        menus.viewPager.setCurrentItem(1, false);
        assertNotNull(ScreenTestSupport.waitForText(menus, "法式套餐"));

        View cover = ScreenTestSupport.rowOf(ScreenTestSupport.findText(menus.viewPager, "法式套餐")).findViewById(R.id.iv_hotel_cover);
        // A cover height above zero is taken as a sign that its picture has loaded before it is
        // tapped.
        assertTrue(ScreenTestSupport.waitFor(() -> cover.getHeight() > 0)); // its picture has come
        ScreenTestSupport.tap(cover);
        Intent photo = shadowOf(menus).getNextStartedActivity();
        assertEquals(HLPhotoViewActivity.class.getName(), photo.getComponent().getClassName());
    }
}
