/*
 * Tests the execution-task fragment and the image delivery screen that one of its tiles opens,
 * logged in with the "perform" role. The first test hosts the fragment in a bare FragmentActivity
 * from newInstance and serves one month of plan orders. It checks the rows, scrolls to the last
 * one, and checks that two tiles start their activities. It then checks that an empty pull
 * replaces the rows with the empty page, and the delivery screen, built from the intent the tile
 * sent, behaves the same way. The second test holds the filter-condition answer until after the
 * empty list has shown, and checks the empty page survives that late answer.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.FinanceStatisticsActivity;
import com.peltebex.halozhuge.execute.ImageDeliveryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * The execution-task page: nothing in the app adds it (no tab builds it), so it is hosted from its
 * own newInstance. Its tiles open their entry screens; its pager lists the month's plan orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutionTaskFragmentTest {
    /**
     * Mock backend with path-keyed answers and recorded requests, shared by both tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        // Logs in with the "perform" role before each test.
        backend.setUp("perform");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
    }

    @Test
    public void tilesOpenTheirScreensAndThePagerListsPlanOrders() throws Exception {
        // One month group holding two orders; the test only sees the second one after scrolling,
        // which shows the pager lists each order of the month.
        backend.answer("/market/planner/order/v2", "{\"list\":[{\"month\":\"2024-05\",\"list\":["
                + "{\"id\":\"1\",\"hotel_name\":\"金茂酒店\",\"date\":\"2024-05-01\",\"sort_date\":\"2024-05-01\",\"user\":\"王策划\",\"percent\":\"0.5\"},"
                + "{\"id\":\"2\",\"hotel_name\":\"希尔顿酒店\",\"date\":\"2024-05-20\",\"sort_date\":\"2024-05-20\",\"user\":\"李策划\",\"percent\":\"1\"}]}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist and its first request is
        // under way before the next line looks for text.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ExecutionTaskFragment.newInstance()).commitNow();

        // waitForText polls until the first order's hotel appears; the planner name is then
        // checked on the same screen without waiting.
        assertNotNull(ScreenTestSupport.waitForText(host, "金茂酒店"));
        assertNotNull(ScreenTestSupport.findText(host.getWindow().getDecorView(), "王策划"));
        ((RecyclerView) host.findViewById(R.id.recyclerView)).scrollToPosition(2);
        // The recycler view lays out lazily, so after scrolling to position 2 the test waits again
        // for the second hotel.
        assertNotNull(ScreenTestSupport.waitForText(host, "希尔顿酒店"));
        // encodedPath drops the query string, so this compares only the path the fragment asked
        // for.
        assertEquals("/market/planner/order/v2", backend.request("/market/planner/order/v2").getRequestUrl().encodedPath());

        // Tiles are found by their label text; rowOf climbs to the clickable row so the tap
        // reaches the tile's listener.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(host.getWindow().getDecorView(), "影像交付")));
        // The delivery intent is kept, because the delivery screen is built from it further down.
        Intent delivery = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageDeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(host.getWindow().getDecorView(), "财务统计")));
        assertEquals(FinanceStatisticsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // an empty pull on the plan orders shows the page in the list's place, with room and no old row
        backend.answer("/market/planner/order/v2", "{\"list\":[]}");
        ((RecyclerView) host.findViewById(R.id.recyclerView)).scrollToPosition(0);
        // The pull is started from the still-shown first row, after the answer for that path has
        // been switched to an empty list.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(host, "金茂酒店"));
        // shown checks that the empty page is really visible in the list's place, not just present
        // in the view tree.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无数据"));
        // The empty answer must also remove the old row, not only cover it.
        assertNull(ScreenTestSupport.findText(host.getWindow().getDecorView(), "金茂酒店"));

        // the image delivery the tile opens: the same on its list
        backend.answer("/market/planner/compete/file", "{\"list\":[{\"month\":\"2024-05\",\"list\":["
                + "{\"id\":\"3\",\"chance_id\":\"C9\",\"hotel_name\":\"海景酒店\",\"customer_name\":\"张三\",\"date\":\"2024-05-01\",\"new_file_ids\":\"f1\"}]}]}");
        // Built from the intent the tile started, so the screen opens with exactly the extras the
        // fragment passed.
        ImageDeliveryActivity images = Robolectric.buildActivity(ImageDeliveryActivity.class, delivery).setup().get();
        // The row title joins chance_id and hotel_name with a hyphen, as "C9-海景酒店".
        TextView row = ScreenTestSupport.waitForShownText(images, "C9-海景酒店");
        // Changing the answer before the pull makes that pull come back with no rows.
        backend.answer("/market/planner/compete/file", "{\"list\":[]}");
        ScreenTestSupport.pullDown(row);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(images, "暂无数据"));
        assertNull(ScreenTestSupport.findText(images.getWindow().getDecorView(), "C9-海景酒店"));
    }

    /** The image delivery with nothing to deliver, its filter conditions answering after the list: the empty page stays in the list's place. */
    @Test
    public void theDeliveryEmptyPageStaysWhenTheFilterConditionsAnswerAfterTheList() throws Exception {
        // The condition answer has one filter field with a single option, so it is non-empty when
        // it finally arrives.
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"李四\",\"value\":\"u1\"}]}]");
        // holdAnswers returns a latch; requests for this path get no reply until it is counted
        // down.
        CountDownLatch conditions = backend.holdAnswers("/market/planner/order/condition");
        // The delivery screen is opened through its own start method while the conditions are
        // still held, and its list answer is empty.
        ImageDeliveryActivity images = ScreenTestSupport.open(ImageDeliveryActivity.class, ImageDeliveryActivity::start);
        // The empty page must already be visible before the conditions answer.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(images, "暂无数据"));
        // Releasing the latch lets the held condition answer go out after the list has shown
        // empty.
        conditions.countDown();
        // Waits until no request is in flight, so the late condition answer has been handled
        // before the final check.
        backend.waitForQuiet();
        // The late conditions must not take the empty page out of the list's place.
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(images, "暂无数据"));
    }
}
