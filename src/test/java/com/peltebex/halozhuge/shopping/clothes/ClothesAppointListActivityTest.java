/*
 * Tests the appointment screen opened from a tool tab. One path books a dress slot: the day's
 * slots and staff count, the dresser list, then a booking for a searched order. Other tests check
 * the dresser options a day page loads, a refused dates answer, a new offline customer from a
 * dress booking's search, and a makeup booking that needs a place. Each test stubs the city, dates
 * and schedule answers before opening, since the first date drives the schedule request. The
 * booking, search and offline-customer screens are built from the intents each screen starts.
 */
package com.peltebex.halozhuge.shopping.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

/** Appointments (tool tabs reserve_wedding_dress, wedding_makeup → ClothesAppointListActivity): the day's slots and staff, booking a free slot for an order or, for a dress, a new offline customer. */
@RunWith(RobolectricTestRunner.class)
public class ClothesAppointListActivityTest {
    /**
     * Fresh stub backend per test; setUp starts it and tearDown stops it.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheDressersAndBooksAFreeSlotForACustomer() throws Exception {
        // The cities are shared with the catalogue test; the first city code, 460200, is the one
        // the schedule request must carry.
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/travel/order/dress/date", "{\"list\":[{\"date\":\"2024-05-06\",\"date_title\":\"05-06 周一\"},{\"date\":\"2024-05-07\",\"date_title\":\"05-07 周二\"}]}");
        // The two times become slot rows, and the booking action is taken from the 10:00 row
        // below.
        backend.answer("/market/travel/order/dress/schedule", "{\"num_text\":\"今日可约2场\",\"time_list\":[{\"time\":\"10:00\"},{\"time\":\"14:00\"}]}");
        // duty_num 1 over total 2 gives the staff label 1/2, which is the tap target that opens
        // the dresser list.
        backend.answer("/market/travel/order/dress/duty", "{\"duty_num\":1,\"total\":2,\"users\":[{\"uuid\":\"d1\",\"name\":\"刘一\",\"alias_name\":\"小刘\"},{\"uuid\":\"d2\",\"name\":\"陈二\",\"alias_name\":\"小陈\"}]}");
        // The booking form's dresser picker puts a system-allocation entry first, so these two
        // users make three options.
        backend.answer("/market/department/users/v2", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"刘一\"},{\"uuid\":\"d2\",\"name\":\"陈二\"}]}");
        // Two orders for the customer search; picking C100 fills its hotel into the form.
        backend.answer("/market/travel/order/search", "{\"list\":[{\"chance_id\":\"C100\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"date\":\"2024年05月20日\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C101\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\",\"date\":\"2024年06月07日\",\"hotel_name\":\"山顶酒店\"}]}");
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("reserve_wedding_dress", "婚纱预约"));

        TextView slot = ScreenTestSupport.waitForShownText(activity, "10:00");
        assertNotNull(slot);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "05-07 周二"));
        TextView staff = ScreenTestSupport.waitForShownText(activity, "1/2");
        // Picks the schedule request whose query holds the first date, the day shown on opening.
        RecordedRequest schedule = backend.requestWith(null, "/market/travel/order/dress/schedule", "date=2024-05-06");
        assertEquals("2024-05-06", schedule.getRequestUrl().queryParameter("date"));
        assertEquals("460200", schedule.getRequestUrl().queryParameter("city_code"));

        // The staff label opens DresserListActivity, which shows each user as alias followed by
        // the name in brackets.
        ScreenTestSupport.tap(staff);
        Intent dressers = shadowOf(activity).getNextStartedActivity();
        DresserListActivity list = Robolectric.buildActivity(DresserListActivity.class, dressers).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(list, "小陈(陈二)"));

        // The booking action is searched only inside the slot's own row, and the tap goes to its
        // clickable ancestor.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ScreenTestSupport.rowOf(slot), activity.getString(R.string.Make_an_appointment_now)));
        Intent book = shadowOf(activity).getNextStartedActivity();
        MakeAppointmentClothesActivity form = Robolectric.buildActivity(MakeAppointmentClothesActivity.class, book).setup().get();
        // The title row opens the customer search; choosing C100 there returns to the form with
        // that order's hotel filled in.
        ScreenTestSupport.tap(form.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.waitForText(search, "C100"));
        assertNotNull(ScreenTestSupport.waitForText(form, "海景酒店"));
        // Picks index 1 for dresses and 0 for suits and traffic; the body shows dress_num=2 and
        // suits_num=1, so each picker index is one less than its count.
        ScreenTestSupport.tap(form.findViewById(R.id.ll_wedding_dress));
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(form.findViewById(R.id.ll_suit));
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.tap(form.findViewById(R.id.ll_traffic));
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.waitFor(() -> form.driverOptions.size() == 3); // the dressers, loaded with the form
        ScreenTestSupport.tap(form.findViewById(R.id.ll_dresser));
        // Index 0 is system allocation, so index 2 is the second user, uuid d2, which the body
        // carries as dress_user_uuid.
        ScreenTestSupport.pickOption(2); // after "system allocation"
        assertEquals("陈二", ((TextView) form.findViewById(R.id.tv_dresser)).getText().toString());
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));

        // A dress booking posts to dress/alt with type=dress; the makeup test below posts to
        // order/shop instead.
        RecordedRequest sent = backend.request("/market/travel/order/dress/alt");
        assertEquals("POST", sent.getMethod());
        String body = ScreenTestSupport.formOf(sent);
        assertTrue(body, body.contains("date=2024-05-06") && body.contains("time=10:00") && body.contains("chance_id=C100")
                && body.contains("dress_num=2") && body.contains("suits_num=1") && body.contains("dress_user_uuid=d2") && body.contains("type=dress"));
        ScreenTestSupport.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        // a pull whose answer has no slots shows the page in the list's place, with room and no old slot
        backend.answer("/market/travel/order/dress/schedule", "{\"time_list\":[]}");
        // The slot list is the parent of a slot row; pulling it down fetches the schedule again,
        // which now answers with no slots.
        View slots = (View) ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "10:00")).getParent();
        ScreenTestSupport.pullDown(slots);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(slots, "10:00"));
    }

    @Test
    public void aDressDayLoadsTheStaffItsDresserPickerOffers() throws Exception {
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/travel/order/dress/date", "{\"list\":[{\"date\":\"2024-05-06\",\"date_title\":\"05-06 周一\"}]}");
        backend.answer("/market/travel/order/dress/schedule", "{\"time_list\":[{\"time\":\"10:00\"}]}");
        backend.answer("/market/department/users/v2", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"刘一\"},{\"uuid\":\"d2\",\"name\":\"陈二\"}]}");
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("reserve_wedding_dress", "婚纱预约"));
        assertNotNull(ScreenTestSupport.waitForShownText(activity, "10:00"));
        // The day page asks for department staff with role dress.
        RecordedRequest staff = backend.request("/market/department/users/v2");
        assertNotNull(staff);
        assertEquals("dress", staff.getRequestUrl().queryParameter("role"));
        // Page 0 of the pager is the day fragment that holds the dresser options.
        app.clothes.appoint.ClothesAppointListFragment2 day = (app.clothes.appoint.ClothesAppointListFragment2) activity.pagerAdapter.getItem(0);
        assertTrue(ScreenTestSupport.waitFor(() -> day.driverOptions.size() == 3)); // "system allocation" and the two dressers
    }

    @Test
    public void aRefusedDatesAnswerShowsTheEmptyPageWithItsWordAndPicture() throws Exception {
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        // Placed directly in the answers map; the iRet 0 answer with an info message is the
        // refused case that should end in the empty page.
        backend.answers.put("/market/travel/order/dress/date", "{\"iRet\":\"0\",\"info\":\"服务繁忙\"}");
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("reserve_wedding_dress", "婚纱预约"));

        TextView tip = ScreenTestSupport.waitForShownText(activity, "暂无数据"); // showEmptyLayout() on the refused answer
        assertNotNull(tip);
        ScreenTestSupport.shown(tip);
        // The icon is looked up under the tip's parent, so it belongs to the same empty layout.
        ImageView icon = ((View) tip.getParent()).findViewById(R.id.iv_icon);
        assertNotNull(icon.getDrawable());
        ScreenTestSupport.shown(icon);
    }

    @Test
    public void aDressSlotsCustomerSearchEntersANewOfflineCustomer() throws Exception {
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/travel/order/dress/date", "{\"list\":[{\"date\":\"2024-05-06\",\"date_title\":\"05-06 周一\"}]}");
        backend.answer("/market/travel/order/dress/schedule", "{\"time_list\":[{\"time\":\"10:00\"}]}");
        // An empty search result leaves the offline entry as the only way to give a customer.
        backend.answer("/market/travel/order/search", "{\"list\":[]}");
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("reserve_wedding_dress", "婚纱预约"));
        TextView slot = ScreenTestSupport.waitForShownText(activity, "10:00");
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ScreenTestSupport.rowOf(slot), activity.getString(R.string.Make_an_appointment_now)));
        MakeAppointmentClothesActivity form = Robolectric.buildActivity(MakeAppointmentClothesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        ScreenTestSupport.tap(form.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(search.onlineCustomerView); // 创建线下客资, which a dress booking's search shows
        InputOnlineCustomerActivity offline = Robolectric.buildActivity(InputOnlineCustomerActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The hints confirm that the offline screen shows its name and contact fields.
        assertEquals("请输入客户名称", String.valueOf(((android.widget.EditText) offline.findViewById(R.id.et_customer_name)).getHint()));
        assertEquals("请输入联系方式", String.valueOf(((android.widget.EditText) offline.findViewById(R.id.et_phone)).getHint()));
        ((android.widget.EditText) offline.findViewById(R.id.et_customer_name)).setText("孙女士");
        ((android.widget.EditText) offline.findViewById(R.id.et_phone)).setText("13800001111");
        ScreenTestSupport.tap(offline.findViewById(R.id.tv_submit));
        // One submit closes both the offline screen and the search, and the form's title then
        // shows the name and phone joined by a hyphen.
        assertTrue(offline.isFinishing());
        assertTrue(search.isFinishing());
        assertEquals("孙女士-13800001111", ((TextView) form.findViewById(R.id.tv_top_title)).getText().toString());
    }

    @Test
    public void booksAMakeupSlotForACustomerOnceAPlaceIsChosen() throws Exception {
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/travel/order/dress/date", "{\"list\":[{\"date\":\"2024-05-06\",\"date_title\":\"05-06 周一\"},{\"date\":\"2024-05-07\",\"date_title\":\"05-07 周二\"}]}");
        backend.answer("/market/travel/order/dress/schedule", "{\"time_list\":[{\"time\":\"09:00\"},{\"time\":\"13:00\"}]}");
        backend.answer("/market/travel/order/search", "{\"list\":[{\"chance_id\":\"C100\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"date\":\"2024年05月20日\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C101\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\",\"date\":\"2024年06月07日\",\"hotel_name\":\"山顶酒店\"}]}");
        // The wedding_makeup tool opens the same screen in makeup mode, and the schedule request
        // then carries type make_up.
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("wedding_makeup", "化妆预约"));
        TextView slot = ScreenTestSupport.waitForShownText(activity, "09:00");
        assertEquals("make_up", backend.request("/market/travel/order/dress/schedule").getRequestUrl().queryParameter("type"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ScreenTestSupport.rowOf(slot), activity.getString(R.string.Make_an_appointment_now)));
        MakeAppointmentClothesActivity form = Robolectric.buildActivity(MakeAppointmentClothesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        ScreenTestSupport.tap(form.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertFalse(search.onlineCustomerView.isShown()); // a new offline customer is for dress bookings ("1") only
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.waitForText(search, "C101"));
        assertNotNull(ScreenTestSupport.waitForText(form, "山顶酒店"));

        // Submitting before a place is chosen must show the select-location toast and send no
        // POST.
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));
        // Waits for every request in flight, so the no-POST check cannot pass while a request is
        // still on its way.
        backend.waitForQuiet();
        assertEquals(activity.getString(R.string.please_select_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.stream().noneMatch(r -> "POST".equals(r.getMethod())));

        // Index 1 of the location picker is the hotel entry, whose string goes into the body as
        // location.
        ScreenTestSupport.tap(form.findViewById(R.id.ll_location));
        ScreenTestSupport.pickOption(1);
        Thread.sleep(700); // the submit button ignores a second tap within 600 ms
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));
        // A makeup booking posts to order/shop with the chosen order's chance id, type make_up,
        // the place and the slot time.
        RecordedRequest sent = backend.request("/market/travel/order/shop");
        assertEquals("POST", sent.getMethod());
        String body = ScreenTestSupport.formOf(sent);
        assertTrue(body, body.contains("chance_id=C101")
                && body.contains("type=make_up") && body.contains("location=" + activity.getString(R.string.hotel)) && body.contains("time=09:00"));
    }
}
