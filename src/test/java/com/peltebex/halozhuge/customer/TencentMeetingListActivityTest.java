/*
 * Robolectric tests for a customer's meeting list screen, run against the shared ScreenTestSupport
 * backend that each test sets up before and tears down after. The first test follows the list
 * request's query while the person filter and the date dialog's cancel change it. The second
 * follows taps on rows into the recordings screen, then the create button into the new-meeting
 * form, through to the form's POST and the list's refresh flag.
 */
package com.peltebex.halozhuge.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** Tencent meetings of a customer (nothing in the app opens the list: its start method): recordings and a new meeting. */
@RunWith(RobolectricTestRunner.class)
public class TencentMeetingListActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own helper.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void meetingsAreAskedForThePickedDateAndPerson() throws Exception {
        // The person picker's options come from this condition list, and the pickOption(1) below
        // must land on this entry for the u5 check to pass.
        backend.answer("/filter/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"王五\",\"value\":\"u5\"}]}]");
        TencentMeetingListActivity list = ScreenTestSupport.open(TencentMeetingListActivity.class,
                host -> TencentMeetingListActivity.start(host, "c9"));
        // The first load is expected to ask for today's date in yyyy-MM-dd form, formatted here
        // with the default locale.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, backend.request("/meeting/list/c9/meeting").getRequestUrl().queryParameter("date")); // the date shown above the list
        // Lets the first load settle before the filter taps, so the next list request matched is
        // the filtered one.
        backend.waitForQuiet();

        ScreenTestSupport.tap(list.planLayout);
        ScreenTestSupport.pickOption(1);
        // A list request that carries the picked person's value shows that picking a person
        // reloads the list.
        RecordedRequest byPerson = backend.requestWith(null, "/meeting/list/c9/meeting", "user_uuid=u5");
        assertNotNull(byPerson);
        // the date reset: every date, still that person
        ScreenTestSupport.tap(list.dateLayout);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        // Matching only requests after the filtered one means the check reads the reload caused by
        // the cancel, not the earlier request.
        RecordedRequest anyDate = backend.requestAfter(byPerson, null, "/meeting/list/c9/meeting");
        // Cancelling the date dialog drops the date parameter instead of keeping today, while the
        // person filter stays.
        assertNull(anyDate.getRequestUrl().queryParameter("date"));
        assertEquals("u5", anyDate.getRequestUrl().queryParameter("user_uuid"));
    }

    @Test
    public void meetingsOpenTheOwnersRecordingsAndANewMeetingIsCreated() throws Exception {
        // Two rows: the first has is_owner 1 and two recording URLs, the second has is_owner 2 and
        // one URL. The test expects only the first to open recordings.
        backend.answer("/meeting/list/c9/meeting", "[{\"title\":\"方案沟通会\",\"meeting_code\":\"123456789\",\"is_owner\":\"1\",\"status\":\"已结束\","
                + "\"file_url\":[\"https://video.example.com/r1.mp4\",\"https://video.example.com/r2.mp4\"]},"
                + "{\"title\":\"流程确认会\",\"meeting_code\":\"987654321\",\"is_owner\":\"2\",\"status\":\"已结束\",\"file_url\":[\"https://video.example.com/r3.mp4\"]}]");
        TencentMeetingListActivity list = ScreenTestSupport.open(TencentMeetingListActivity.class,
                host -> TencentMeetingListActivity.start(host, "c9"));

        assertNotNull(backend.request("/meeting/list/c9/meeting"));
        // The non-owner's row shows a toast and starts no screen, so the next started activity
        // read below belongs to the owner's row.
        ScreenTestSupport.tapRow(list, "流程确认会");
        assertEquals("无权查看回放", ScreenTestSupport.latestToast());
        ScreenTestSupport.tapRow(list, "方案沟通会");
        Intent recordings = shadowOf(list).getNextStartedActivity();
        assertEquals(TencentMeetingVideoDetailActivity.class.getName(), recordings.getComponent().getClassName());
        // The extra carries the row's file_url list, which has two entries for the first row.
        assertEquals(2, ((java.util.List<?>) recordings.getSerializableExtra("video_data")).size());
        // Robolectric does not start the next activity by itself, so the test builds it from the
        // captured intent.
        TencentMeetingVideoDetailActivity video = Robolectric.buildActivity(TencentMeetingVideoDetailActivity.class, recordings).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(video, "方案沟通会"));

        ScreenTestSupport.tap(list.createButton);
        CreateTencentMeetingActivity create = Robolectric.buildActivity(CreateTencentMeetingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(create.findViewById(R.id.tv_start_time));
        // Confirming the time picker as soon as it opens keeps its preset time, which the submit
        // check reads back from tv_start_time.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(create.findViewById(R.id.tv_time_length));
        // Option 1 of the length picker is expected to send duration=60.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(create.findViewById(R.id.tv_submit));
        RecordedRequest meeting = backend.request("/market/travel/order/alt10/c9/meeting");
        assertEquals("POST", meeting.getMethod());
        String body = ScreenTestSupport.formOf(meeting);
        // The form must carry the picked length and exactly the start-time text the screen shows.
        assertTrue(body, body.contains("duration=60") && body.contains("start_time=" + ((android.widget.TextView) create.findViewById(R.id.tv_start_time)).getText()));
        assertTrue(ScreenTestSupport.waitFor(create::isFinishing));
        assertTrue(list.needRefresh); // the list reloads when it shows again
    }
}
