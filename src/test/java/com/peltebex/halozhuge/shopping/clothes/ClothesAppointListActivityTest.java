package com.peltebex.halozhuge.shopping.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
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

import java.net.URLDecoder;

import okhttp3.mockwebserver.RecordedRequest;

/** Dress appointments (tool tab reserve_wedding_dress → ClothesAppointListActivity): the day's slots and staff, booking a free slot. */
@RunWith(RobolectricTestRunner.class)
public class ClothesAppointListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheDressersAndBooksAFreeSlotForACustomer() throws Exception {
        backend.answer("/market/wedding/dress/city", ClothesListActivityV3Test.CITIES);
        backend.answer("/market/travel/order/dress/date", "{\"list\":[{\"date\":\"2024-05-06\",\"date_title\":\"05-06 周一\"},{\"date\":\"2024-05-07\",\"date_title\":\"05-07 周二\"}]}");
        backend.answer("/market/travel/order/dress/schedule", "{\"num_text\":\"今日可约2场\",\"time_list\":[{\"time\":\"10:00\"},{\"time\":\"14:00\"}]}");
        backend.answer("/market/travel/order/dress/duty", "{\"duty_num\":1,\"total\":2,\"users\":[{\"uuid\":\"d1\",\"name\":\"刘一\",\"alias_name\":\"小刘\"},{\"uuid\":\"d2\",\"name\":\"陈二\",\"alias_name\":\"小陈\"}]}");
        backend.answer("/market/department/users/v2", "{\"list\":[{\"uuid\":\"d1\",\"name\":\"刘一\"},{\"uuid\":\"d2\",\"name\":\"陈二\"}]}");
        backend.answer("/market/travel/order/search", "{\"list\":[{\"chance_id\":\"C100\",\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"date\":\"2024年05月20日\",\"hotel_name\":\"海景酒店\"},"
                + "{\"chance_id\":\"C101\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\",\"date\":\"2024年06月07日\",\"hotel_name\":\"山顶酒店\"}]}");
        ClothesAppointListActivity activity = ScreenTestSupport.open(ClothesAppointListActivity.class, ScreenTestSupport.tool("reserve_wedding_dress", "婚纱预约"));

        TextView slot = ScreenTestSupport.waitForText(activity, "10:00");
        assertNotNull(slot);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "05-07 周二"));
        TextView staff = ScreenTestSupport.waitForText(activity, "1/2");
        RecordedRequest schedule = backend.request("/market/travel/order/dress/schedule");
        assertEquals("2024-05-06", schedule.getRequestUrl().queryParameter("date"));
        assertEquals("460200", schedule.getRequestUrl().queryParameter("city_code"));

        staff.performClick();
        Intent dressers = shadowOf(activity).getNextStartedActivity();
        DresserListActivity list = Robolectric.buildActivity(DresserListActivity.class, dressers).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(list, "小陈(陈二)"));

        tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(slot), activity.getString(R.string.Make_an_appointment_now)));
        Intent book = shadowOf(activity).getNextStartedActivity();
        MakeAppointmentClothesActivity form = Robolectric.buildActivity(MakeAppointmentClothesActivity.class, book).setup().get();
        form.findViewById(R.id.ll_top_title).performClick();
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        tap(ScreenTestSupport.waitForText(search, "C100"));
        assertNotNull(ScreenTestSupport.waitForText(form, "海景酒店"));
        form.findViewById(R.id.ll_wedding_dress).performClick();
        pick(1);
        form.findViewById(R.id.ll_suit).performClick();
        pick(0);
        form.findViewById(R.id.ll_traffic).performClick();
        pick(0);
        form.findViewById(R.id.ll_dresser).performClick();
        pick(2); // after "system allocation"
        assertEquals("陈二", ((TextView) form.findViewById(R.id.tv_dresser)).getText().toString());
        backend.requests.clear();
        form.findViewById(R.id.tv_submit).performClick();

        RecordedRequest sent = backend.request("/market/travel/order/dress/alt");
        assertEquals("POST", sent.getMethod());
        String body = URLDecoder.decode(sent.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("date=2024-05-06") && body.contains("time=10:00") && body.contains("chance_id=C100")
                && body.contains("dress_num=2") && body.contains("suits_num=1") && body.contains("dress_user_uuid=d2") && body.contains("type=dress"));
        ScreenTestSupport.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    private static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) dialog.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(index);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }
}
