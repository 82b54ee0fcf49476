/*
 * Tests the channel data overview screen against a canned JSON reply for the overall statistics
 * endpoint. The test checks that the first request carries the card's type and the current month.
 * It then scrolls the list row by row to gather every shown label, and finally picks a month in
 * the time picker and checks the second request and the heading. The backend helper is set up
 * before each test and torn down after it.
 */
package com.peltebex.halozhuge.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.HttpUrl;

/** The data overview, opened from its card on the channel page (StatisticsAdapter): this month's totals, then another month. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTotalActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Walks the view tree depth first, parents before children, and keeps only TextViews that are
     * shown, so hidden or detached labels are left out; a group holding a shown "A" and a hidden
     * "B" yields just ["A"].
     */
    private static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void overviewShowsTheMonthsTotalsAndAnotherMonthOnRequest() throws Exception {
        backend.answer("/market/travel/statistic/overall/v2", "{"
                + "\"overall\":[{\"title\":\"签单数\",\"value\":\"12\"},{\"title\":\"签单金额\",\"value\":\"3400\"}],"
                + "\"task\":[{\"title\":\"任务完成率\",\"list\":[{\"title\":\"全部\",\"list\":[]}]}],"
                + "\"channel\":[{\"channel_name\":\"抖音\",\"total_customer_num\":30},{\"channel_name\":\"小红书\",\"total_customer_num\":20}]}");
        StatisticsTotalActivity activity = ScreenTestSupport.open(StatisticsTotalActivity.class,
                ScreenTestSupport.statisticsCard("流量数据", null, "0", "flow")); // the flow channel's overview card

        HttpUrl url = backend.request("/market/travel/statistic/overall/v2").getRequestUrl();
        assertEquals("flow", url.queryParameter("type"));
        // The expected month is formatted from the clock in the same way, so the assertion holds
        // on any run date.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), url.queryParameter("month"));
        // the screen is short: scroll through the list and collect what each row shows
        ScreenTestSupport.waitForText(activity, "3400");
        // Each scroll is followed by idling the main looper so the newly bound rows are laid out
        // before their texts are read; rows seen twice add duplicates, which the contains checks
        // ignore.
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < activity.adapter.getItemCount(); position++) {
            activity.recyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(activity.recyclerView));
        }
        assertTrue(shown.toString(), shown.contains("流量数据"));
        assertTrue(shown.toString(), shown.contains("签单金额") && shown.contains("3400"));
        assertTrue(shown.toString(), shown.contains("任务完成率"));
        assertTrue(shown.toString(), shown.contains("流量渠道签单率统计"));
        activity.recyclerView.scrollToPosition(4);
        assertNotNull(ScreenTestSupport.waitForText(activity, "抖音"));
        assertNotNull(ScreenTestSupport.findText(activity.recyclerView, "小红书"));

        // the task chart's month: pick January 2024
        activity.recyclerView.scrollToPosition(3);
        // Idling lets the scrolled row bind, so the filter view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_time_filter));
        Calendar january = Calendar.getInstance();
        january.set(2024, Calendar.JANUARY, 15);
        // The day is dropped: the month parameter is yyyy-MM, so the 15th becomes just 2024-01.
        activity.timePicker.setDate(january);
        ScreenTestSupport.tap(activity.timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit));
        // The first request carried the current month, so the second one is found by its query
        // instead of by path alone.
        assertEquals("2024-01", backend.requestWith(null, "/market/travel/statistic/overall/v2", "month=2024-01").getRequestUrl().queryParameter("month"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "2024年01月"));
    }
}
