package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Trip applications (tool tab "trip_apply" → ScheduleApplyListActivity): the month's applications, filtered by city; one opens with its route. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleApplyListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheApplicationsOfACityAndOpensOne() throws Exception {
        backend.answer("/market/travel/order/trip/apply", "{\"list\":["
                + "{\"id\":\"a1\",\"type\":\"接亲\",\"user\":{\"name\":\"小王\"},\"order\":{\"chance_id\":\"C81\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"海景厅\",\"customer_name\":\"张三\",\"date\":\"2024-05-20\"}},"
                + "{\"id\":\"a2\",\"type\":\"送客\",\"user\":{\"name\":\"小李\"},\"order\":{\"chance_id\":\"C82\",\"hotel_name\":\"山景酒店\",\"hall_name\":\"云顶厅\",\"customer_name\":\"王五\",\"date\":\"2024-06-01\"}}]}");
        backend.answer("/trip/apply/a2", "{\"id\":\"a2\",\"chance_id\":\"C82\",\"type\":\"送客\",\"person_num\":\"30\",\"start_time\":\"2024-06-01 21:00\",\"end_time\":\"2024-06-01 22:00\","
                + "\"start_position\":{\"name\":\"山景酒店\"},\"end_position\":{\"name\":\"三亚机场\"},"
                + "\"order\":{\"groom_name\":\"王五\",\"groom_phone\":\"13800000001\",\"bride_name\":\"赵六\",\"bride_phone\":\"13800000002\",\"date\":\"2024-06-01\",\"hotel_name\":\"山景酒店\"}}");
        ScheduleApplyListActivity list = ScreenTestSupport.open(ScheduleApplyListActivity.class, ScreenTestSupport.tool("trip_apply", "接送申请"));

        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                backend.request("/market/travel/order/trip/apply").getRequestUrl().queryParameter("month"));
        assertNotNull(ScreenTestSupport.waitForText(list, "客户ID：C81"));
        list.findViewById(R.id.ll_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> r.getPath().startsWith("/market/travel/order/trip/apply")
                && "460000".equals(r.getRequestUrl().queryParameter("province")))));

        ((RecyclerView) list.findViewById(R.id.recyclerView)).scrollToPosition(1);
        ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(list, "客户ID：C82")).performClick();
        ScheduleApplyDetailActivity detail = Robolectric.buildActivity(ScheduleApplyDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "王五-13800000001"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "三亚机场"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
