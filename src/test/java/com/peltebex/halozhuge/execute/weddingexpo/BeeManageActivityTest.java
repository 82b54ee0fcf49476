/*
 * Exercises the wedding-expo helper screen. It loads expos, desks and helper rows, and signing a
 * helper in sends a POST to that helper's active path with the chosen desk and the running expo.
 * The expo header then opens ExpoReceptionStatisticsActivity, which asks for the same expo's chart
 * and draws one line per series. The chart answer is registered after the sign-in and before the
 * tap that starts the chart screen.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Wedding expo (tool tab little_bee → BeeManageActivity): tables and helpers; signing a helper in; the reception chart. */
@RunWith(RobolectricTestRunner.class)
public class BeeManageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void signsAHelperInAtTheSelectedTableAndOpensTheReceptionChart() throws Exception {
        // Only e1 has is_runing 1, and it is the expo id that the sign-in and chart requests must
        // carry.
        backend.answer("/market/wedding/expo/list",
                "{\"list\":[{\"id\":\"e1\",\"title\":\"春季婚博会\",\"is_runing\":\"1\"},{\"id\":\"e2\",\"title\":\"秋季婚博会\",\"is_runing\":\"0\"}]}");
        // Desks are labelled code-name, so t2 appears as A02-二号台.
        backend.answer("/market/wedding/expo/little/bee/list",
                "{\"list\":[{\"id\":\"t1\",\"name\":\"一号台\",\"code\":\"A01\"},{\"id\":\"t2\",\"name\":\"二号台\",\"code\":\"A02\"}]}");
        // Helper rows are labelled type-user_name; b1, who is not busy, is the helper signed in.
        backend.answer("/market/wedding/expo/table/list", "{\"is_auth\":\"1\",\"list\":["
                + "{\"id\":\"b1\",\"type\":\"小蜜蜂\",\"title\":\"展位1\",\"user_name\":\"张三\",\"is_busy\":\"0\",\"today_count\":\"2\"},"
                + "{\"id\":\"b2\",\"type\":\"小蜜蜂\",\"title\":\"展位2\",\"user_name\":\"李四\",\"is_busy\":\"1\",\"today_count\":\"0\"}]}");
        BeeManageActivity activity = ScreenTestSupport.open(BeeManageActivity.class, ScreenTestSupport.tool("little_bee", "婚博会"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "小蜜蜂-张三"));
        RecyclerView helpers = activity.findViewById(R.id.rv_list);
        helpers.scrollToPosition(1); // the second helper's row, below the first, as a user scrolls to it
        assertNotNull(ScreenTestSupport.waitForText(activity, "小蜜蜂-李四"));
        helpers.scrollToPosition(0);
        assertNotNull(ScreenTestSupport.waitForText(activity, "A01-一号台"));
        // Waits until the expo header has loaded, since the sign-in below must carry its id e1.
        ScreenTestSupport.waitForText(activity, "春季婚博会");
        ScreenTestSupport.tapRow(activity, "A02-二号台"); // beside the first desk, each desk as wide as its name

        // the helper's row once bound with the running expo's state (the list is bound anew each second)
        View[] option = new View[1];
        // The row is looked up again on every poll and kept in the one-element array so the lambda
        // can hand it out; a row found once could be replaced when the list rebinds.
        ScreenTestSupport.waitFor(() -> (option[0] = ScreenTestSupport.rowOf(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "小蜜蜂-张三"))
                .findViewById(R.id.ll_option)).isShown());
        ScreenTestSupport.tap(option[0]);
        // The confirm dialog must name the desk picked above, A02-二号台, before tv_right confirms
        // it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(confirm.getWindow().getDecorView(), "A02-二号台"));
        ScreenTestSupport.tap(confirm.findViewById(R.id.tv_right));
        RecordedRequest signIn = backend.request("/market/wedding/expo/table/b1/active");
        assertEquals("POST", signIn.getMethod());
        String form = signIn.getBody().readUtf8();
        // The form body is read as raw text: bee_id is the desk t2 and expo_id the running expo
        // e1; the body is the assertion message, so a failure shows what was sent.
        assertTrue(form, form.contains("bee_id=t2") && form.contains("expo_id=e1"));

        // Two series, 接待 and 意向, with two points each on the same hour labels; the select entries
        // become day choices such as 今天.
        backend.answer("/market/wedding/expo/reception/chart", "{\"title\":\"接待数\",\"select\":[{\"title\":\"今天\",\"value\":\"2024-03-01\"},{\"title\":\"昨天\",\"value\":\"2024-02-29\"}],\"list\":["
                + "{\"title\":\"接待\",\"color\":\"#0C8EFF\",\"interval\":\"5\",\"list\":[{\"title\":\"10点\",\"value\":\"2\"},{\"title\":\"11点\",\"value\":\"3\"}]},"
                + "{\"title\":\"意向\",\"color\":\"#FF8800\",\"interval\":\"5\",\"list\":[{\"title\":\"10点\",\"value\":\"1\"},{\"title\":\"11点\",\"value\":\"1\"}]}]}");
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_expo));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ExpoReceptionStatisticsActivity chart = Robolectric.buildActivity(ExpoReceptionStatisticsActivity.class, next).setup().get();
        assertEquals("e1", backend.request("/market/wedding/expo/reception/chart").getRequestUrl().queryParameter("expo_id"));
        assertNotNull(ScreenTestSupport.waitForText(chart, "意向"));
        assertNotNull(ScreenTestSupport.findText(chart.getWindow().getDecorView(), "今天"));
        LineChart lines = chart.findViewById(R.id.chart);
        // A positive height shows the chart was laid out, and the two data sets, the second with
        // two entries, match the series above.
        assertTrue(lines.getHeight() > 0);
        assertEquals(2, lines.getData().getDataSetCount());
        assertEquals(2, lines.getData().getDataSetByIndex(1).getEntryCount());
    }
}
