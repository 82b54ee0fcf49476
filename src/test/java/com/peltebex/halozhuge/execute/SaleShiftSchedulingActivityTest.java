/*
 * Exercises the sales roster. The month fetch must carry the current year, today's two shifts are
 * listed, and tapping one opens the shift editor filled from that row. Saving sends a PUT to a
 * path keyed by the shift id, after which the editor finishes and the roster is fetched again. The
 * create button opens the same editor empty. A second test answers the month with JSON null and
 * expects the empty placeholder.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Sales roster (tool tab "sales_scheduling" → SaleShiftSchedulingActivity): the day's shifts; a shift opens for editing and is saved. */
@RunWith(RobolectricTestRunner.class)
public class SaleShiftSchedulingActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTodaysShiftsAndSavesAnEditedShift() throws Exception {
        // Built from the device clock so the shifts fall on today; Locale.US keeps the digits in
        // ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The roster is grouped by date: one outer entry for today holding two shifts, s1 for u1
        // and s2 for u2.
        backend.answer("/market/user/roster", "{\"is_edit\":\"1\",\"list\":[{\"date\":\"" + today + "\",\"list\":["
                + "{\"id\":\"s1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"day\":\"" + today + "\",\"time_start\":\"09:00\",\"time_end\":\"18:00\"},"
                + "{\"id\":\"s2\",\"user_uuid\":\"u2\",\"user_name\":\"小李\",\"day\":\"" + today + "\",\"time_start\":\"12:00\",\"time_end\":\"21:00\"}]}]}");
        SaleShiftSchedulingActivity roster = ScreenTestSupport.open(SaleShiftSchedulingActivity.class,
                ScreenTestSupport.tool("sales_scheduling", "销售排班"));

        RecordedRequest month = backend.request("/market/user/roster");
        // Only the year is checked, taken as the first four characters of today, for example 2024
        // from 2024-05-20.
        assertEquals(today.substring(0, 4), month.getRequestUrl().queryParameter("year"));
        assertNotNull(ScreenTestSupport.waitForText(roster, "小王"));
        // The row joins start and end time with a hyphen, so 09:00 and 18:00 show as 09:00-18:00.
        assertNotNull(ScreenTestSupport.waitForText(roster, "09:00-18:00"));
        TextView second = ScreenTestSupport.waitForText(roster, "小李");

        // The row holding 小李 belongs to shift s2, so the editor that opens must show that shift.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(second));
        Intent next = shadowOf(roster).getNextStartedActivity();
        CreateShiftSchedulingActivity edit = Robolectric.buildActivity(CreateShiftSchedulingActivity.class, next).setup().get();
        assertEquals("小李", ((TextView) edit.findViewById(R.id.tv_customer_service)).getText().toString());
        assertEquals("12:00", ((TextView) edit.findViewById(R.id.tv_time_start)).getText().toString());

        ScreenTestSupport.tap(edit.findViewById(R.id.tv_submit));
        // The edited shift's id forms the path, so editing s2 targets /market/user/roster/s2.
        RecordedRequest saved = backend.request("/market/user/roster/s2");
        assertEquals("PUT", saved.getMethod());
        HttpUrl form = ScreenTestSupport.formFields(saved);
        assertEquals("u2", form.queryParameter("user_uuid"));
        assertEquals(today, form.queryParameter("day"));
        // Nothing was edited before submit, so the fields sent are those of the row: u2, today and
        // 21:00.
        assertEquals("21:00", form.queryParameter("time_end"));
        assertTrue(ScreenTestSupport.waitFor(edit::isFinishing));
        // No method is given here; the trailing ? asks for a roster request with a query string
        // recorded after the save.
        assertNotNull(backend.requestAfter(saved, null, "/market/user/roster?"));

        // The create button opens the same editor with no shift, so its customer field shows only
        // the hint.
        ScreenTestSupport.tap(roster.findViewById(R.id.tv_shift_scheduling));
        CreateShiftSchedulingActivity create = Robolectric.buildActivity(CreateShiftSchedulingActivity.class, shadowOf(roster).getNextStartedActivity()).setup().get();
        assertEquals("请选择值班客服", ((TextView) create.findViewById(R.id.tv_customer_service)).getHint().toString());
        ScreenTestSupport.tap(create.findViewById(R.id.ll_time));
        // Tapping the time row must open a picker dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheEmptyRosterWhenTheMonthHasNoData() throws Exception {
        // The body is the JSON literal null, not an object with an empty list.
        backend.answer("/market/user/roster", "null");
        SaleShiftSchedulingActivity roster = ScreenTestSupport.open(SaleShiftSchedulingActivity.class,
                ScreenTestSupport.tool("sales_scheduling", "销售排班"));

        assertNotNull(backend.request("/market/user/roster"));
        // Waits for the backend to go quiet so the placeholder is checked after the answer has
        // been handled.
        backend.waitForQuiet();
        ScreenTestSupport.shown(roster.findViewById(R.id.ll_task_null));
    }
}
