/*
 * Drives the image-delivery review hub in Robolectric against a scripted backend held by
 * ScreenTestSupport. The filter endpoint supplies the file-type tabs and the status options, and
 * the list endpoint supplies the deliveries shown under a tab. The tests then tap tabs, the status
 * picker and a row. Each test registers both answers before opening the activity, because the
 * activity requests them as it starts. The second test reads the per-tab record of seen
 * deliveries, which SpUtil keeps under the tab label followed by "CHECK_NUM_NEW".
 */
package com.peltebex.halozhuge.execute.check;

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
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Image review hub (tool tab photo_audit → CheckImageDeliveryActivity): a tab per file type, a status filter, a delivery opens for review. */
@RunWith(RobolectricTestRunner.class)
public class CheckImageDeliveryActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own backend,
     * started in setUp and stopped in tearDown.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void filtersDeliveriesByStatusAndOpensOneForReview() throws Exception {
        // Two file types and two statuses. The first status value, "0", is what the first list
        // request must carry.
        backend.answer("/market/planner/review/filter", "[{\"field\":\"file_type\",\"list\":[{\"label\":\"精修\",\"value\":\"1\"},{\"label\":\"视频\",\"value\":\"2\"}]},"
                + "{\"field\":\"status\",\"list\":[{\"label\":\"待审核\",\"value\":\"0\"},{\"label\":\"已审核\",\"value\":\"1\"}]}]");
        backend.answer("/check/image/delivery/list", "{\"total\":2,\"list\":[{\"id\":\"d1\",\"chance_id\":\"C100\",\"customer_name\":\"张三&李四\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"草坪\",\"user\":\"摄影师甲\",\"status\":\"1\",\"status_title\":\"待审核\",\"date\":\"2024-05-06\",\"list\":[]},"
                + "{\"id\":\"d2\",\"chance_id\":\"C101\",\"customer_name\":\"王五&赵六\",\"hotel_name\":\"山顶酒店\",\"hall_name\":\"宴会厅\",\"user\":\"摄影师乙\",\"status\":\"1\",\"status_title\":\"待审核\",\"date\":\"2024-05-07\",\"list\":[]}]}");
        CheckImageDeliveryActivity activity = ScreenTestSupport.open(CheckImageDeliveryActivity.class, ScreenTestSupport.tool("photo_audit", "图片审核"));

        TextView customer = ScreenTestSupport.waitForText(activity, "张三&李四");
        assertNotNull(customer);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "视频"));
        // The first load asks for page 1 of the first tab, file_type=1, with the default status
        // from the first status option.
        RecordedRequest list = backend.request("/check/image/delivery/list?page=1&per_page=20&file_type=1");
        assertEquals("0", list.getRequestUrl().queryParameter("status"));
        // tapping the shown tab marks its deliveries as seen
        assertTrue(ScreenTestSupport.waitFor(() -> ((app.checkdelivery.CheckDeliveryFragment) activity.fragments.get(0)).items != null));
        // The tabs are rebuilt as the answers arrive, so tapping before the backend is quiet could
        // hit a tab view that has already been replaced.
        backend.waitForQuiet(); // the tabs are built anew as the answers come in
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.magicIndicator, "精修"));
        // The key is the tab label plus "CHECK_NUM_NEW". The value must hold the chance id of each
        // delivery that was listed.
        String seen = storage.SpUtil.getInstance().getString("精修CHECK_NUM_NEW", "");
        assertTrue(seen, seen.contains("C100") && seen.contains("C101"));

        ScreenTestSupport.tap(activity.findViewById(R.id.ll_status));
        // Option index 1 is the second status, "已审核" with value "1". It relabels tv_status and
        // reloads the list.
        ScreenTestSupport.pickOption(1);
        assertEquals("已审核", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        // The reload after a status change is expected at page=0, unlike the page=1 of the first
        // load, and carries status=1.
        assertEquals("1", backend.requestWith(null, "/check/image/delivery/list?page=0&per_page=20&file_type=1", "status=1").getRequestUrl().queryParameter("status"));

        ScreenTestSupport.tapRow(activity, "张三&李四");
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        // Only the simple class name is compared: the regex strips everything up to the last dot,
        // so the check holds whichever package the review screen lives in.
        assertEquals("ExecuteApproveDetailActivity", review.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void eachTabRecordsEverySeenDeliveryThoughOneIdBeginsAnother() throws Exception {
        backend.answer("/market/planner/review/filter", "[{\"field\":\"file_type\",\"list\":[{\"label\":\"精修\",\"value\":\"1\"},{\"label\":\"视频\",\"value\":\"2\"}]},"
                + "{\"field\":\"status\",\"list\":[{\"label\":\"待审核\",\"value\":\"0\"}]}]");
        // "C10" is a prefix of "C100". This pair checks that both ids are recorded even though one
        // id text begins the other.
        backend.answer("/check/image/delivery/list", "{\"total\":2,\"list\":[{\"id\":\"d1\",\"chance_id\":\"C100\",\"customer_name\":\"张三&李四\",\"status\":\"1\",\"list\":[]},"
                + "{\"id\":\"d2\",\"chance_id\":\"C10\",\"customer_name\":\"王五&赵六\",\"status\":\"1\",\"list\":[]}]}");
        CheckImageDeliveryActivity activity = ScreenTestSupport.open(CheckImageDeliveryActivity.class, ScreenTestSupport.tool("photo_audit", "图片审核"));

        // 精修 lists in CheckDeliveryFragment, 视频 in CheckDeliveryTimerFragment
        assertTrue(ScreenTestSupport.waitFor(() -> activity.fragments.size() == 2
                && ((app.checkdelivery.CheckDeliveryFragment) activity.fragments.get(0)).items != null
                && ((app.checkdelivery.CheckDeliveryTimerFragment) activity.fragments.get(1)).items != null));
        backend.waitForQuiet();
        // Tapping 视频 and then 精修 makes each tab the shown one once, so both tabs record their
        // deliveries.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.magicIndicator, "视频"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.magicIndicator, "精修"));
        // Both keys hold a leading "0", then each chance id followed by a comma, in list order.
        // Each tab stores the same two ids.
        assertEquals("0C100,C10,", storage.SpUtil.getInstance().getString("精修CHECK_NUM_NEW", ""));
        assertEquals("0C100,C10,", storage.SpUtil.getInstance().getString("视频CHECK_NUM_NEW", ""));
    }
}
