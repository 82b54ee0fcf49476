/*
 * Robolectric tests that drive the English clock-in order select screen, and the older V2 order
 * select, against canned backend answers. Each test registers JSON bodies per path on the shared
 * support object, opens the screen through a launcher, and waits for the rendered text. It then
 * taps and checks the recorded requests, the next started intent, toasts and the screen's
 * finishing state. setUp and tearDown bracket every test around the support object, and tearDown
 * also resets the app language after the backend is shut down. The tests cover starting an order,
 * a refused step-order upload, day tabs, an undated order, and the empty state after a reload.
 */
package com.peltebex.halozhuge.clockinen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV2;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV3;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.config4.LocaleStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Clock-in (execution task → order select): lists today's orders; starting one fetches its steps and opens the clock-in screen. The older order select (OrderSelectActivityV2, from its start method) lists them too. */
@RunWith(RobolectricTestRunner.class)
public class EnOrderSelectActivityTest {
    /**
     * JUnit 4 builds a new test-class instance for each test method, so every test gets its own
     * support object and its own recorded requests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception {
        backend.tearDown();
        LocaleStrings.setLanguage("en"); // a language switch leaves the next screens in the default language
    }

    @Test
    public void startingAnOrderFetchesItsStepsAndOpensClockIn() throws Exception {
        // The four ids in this single order are all distinct, so the key asserted at the end shows
        // which field ends up in which position.
        backend.answer("/market/travel/order/checkin/orders/v4",
                "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[]}]");
        // The launcher given is the V3 start method while the expected class is
        // EnOrderSelectActivity, so this test relies on that start method landing on the English
        // screen.
        EnOrderSelectActivity activity = ScreenTestSupport.open(EnOrderSelectActivity.class, OrderSelectActivityV3::start);

        TextView button = ScreenTestSupport.waitForText(activity, "到场打卡");
        // Looking for the chance id inside the button's own row, not the whole window, ties the id
        // and the button to the same list entry.
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(button), "C100"));
        ScreenTestSupport.tap(button);

        RecordedRequest steps = backend.request("/market/travel/order/checkin/steps");
        assertNotNull(steps);
        assertEquals("C100", steps.getRequestUrl().queryParameter("chance_id"));
        // The next screen starts only after the steps answer arrives asynchronously, hence the
        // wait; peek leaves the intent in place and the following get takes it.
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnOrderClockInOptimizeActivity.class.getName(), next.getComponent().getClassName());
        // The key joins order_type, type and travel_order_id with dashes: order_type 1, type 2 and
        // travel order 305 from the answer above give the asserted value.
        assertEquals("1-2-305", next.getStringExtra("key"));
    }

    @Test
    public void aStepOrderTheServerTurnsDownIsSentAgainOnceAndTheListStays() throws Exception {
        // Unlike the first test, this order carries one named sort rule and one step list holding
        // a single photograph step, which makes the screen ask for a step order after the tap.
        backend.answer("/market/travel/order/checkin/orders/v4",
                "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[],"
                        + "\"sort_rule\":[{\"name\":\"先仪式后合影\"}],\"rule_steps\":[[{\"id\":\"s1\",\"action\":\"photograph\",\"type\":\"photograph\",\"title\":\"场地照片\"}]]}]");
        // The same endpoint is answered twice, once through answer with a trailing question mark
        // and once straight in the answers map under the bare path, and the test relies on the GET
        // with its query and the POST getting these two different bodies.
        backend.answer("/market/travel/order/checkin/steps?", "{}"); // no steps kept on the server: the picked order is used
        backend.answers.put("/market/travel/order/checkin/steps", "{\"iRet\":\"0\",\"info\":\"步骤顺序已锁定\"}"); // the upload is turned down
        EnOrderSelectActivity activity = ScreenTestSupport.open(EnOrderSelectActivity.class, OrderSelectActivityV3::start);
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(activity, "到场打卡"));
        assertNotNull(backend.request("GET", "/market/travel/order/checkin/steps"));
        // Picking an option too early would miss the dialog, so the wait holds until the latest
        // dialog holds the submit button of the step-order picker.
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        // Index 0 is the only sort rule in the answer.
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.confirmMaterialDialog();

        RecordedRequest upload = backend.request("POST", "/market/travel/order/checkin/steps");
        assertNotNull(upload);
        // requestAfter searches only the requests recorded after the first upload, so a non-null
        // result proves a second POST to the same path.
        RecordedRequest again = backend.requestAfter(upload, "POST", "/market/travel/order/checkin/steps");
        assertNotNull(again); // sent again once
        assertNull(backend.requestAfter(again, "POST", "/market/travel/order/checkin/steps")); // and then no more
        // After the second refusal the server's info text is toasted, no screen is started and the
        // activity stays open, so the order list remains usable.
        assertTrue(ShadowToast.showedToast("步骤顺序已锁定"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ordersOnTwoDaysShowDayTabsAndARowStartsClockIn() throws Exception {
        // Both dates use the default time zone, as the screen presumably does, so they fall on the
        // days the tabs label as today and tomorrow.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        // Tomorrow is now plus 86,400,000 ms (24 × 3600 × 1000); the long literal keeps the
        // product long before it is added to the current time.
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        backend.answer("/market/travel/order/checkin/orders/v4",
                "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[],"
                        + "\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"金陵饭店\",\"hall_name\":\"一号厅\"}},"
                        + "{\"chance_id\":\"C200\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"306\",\"type_title\":\"到场打卡\",\"steps\":[],"
                        + "\"order\":{\"date\":\"" + tomorrow + "\",\"customer_name\":\"李四\",\"hotel_name\":\"希尔顿\",\"hall_name\":\"二号厅\"}}]");
        // This test enters through the clock-in tool entry rather than the V3 launcher, yet
        // expects the same screen class.
        EnOrderSelectActivity activity = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "Today's order"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "Tomorrow's order"));
        // waitForShownText needs the text visible, not just present; the row label joins chance id
        // and customer name with a spaced dash.
        TextView customer = ScreenTestSupport.waitForShownText(activity, "C100 - 张三");
        // The clock-in button is searched inside the same row as today's customer, so tomorrow's
        // identical button title cannot be tapped by mistake.
        ScreenTestSupport.tap(ScreenTestSupport.findText(ScreenTestSupport.rowOf(customer), "到场打卡"));

        RecordedRequest steps = backend.request("/market/travel/order/checkin/steps");
        assertEquals("C100", steps.getRequestUrl().queryParameter("chance_id"));
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnOrderClockInOptimizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-2-305", next.getStringExtra("key"));

        // the language switch asks again; with no order left the page takes the tabs' place, with room and no old order
        backend.answer("/market/travel/order/checkin/orders/v4", "[]");
        // The top bar's right image triggers the language switch, which reloads the orders; the
        // empty list registered just before is what that reload receives.
        ScreenTestSupport.tap(activity.findViewById(com.peltebex.halozhuge.R.id.topBarRightImage));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "辛苦啦～今天好好休息吧"));
        // Checking the whole decor view proves the old order row was removed, not merely hidden
        // behind the empty page.
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "C100 - 张三"));
    }

    @Test
    public void anOrderWithNoDateStillLeavesTodaysOrderListed() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The second order has an empty date string; the test checks that this order does not stop
        // today's tab and today's dated order from showing.
        backend.answer("/market/travel/order/checkin/orders/v4",
                "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[],"
                        + "\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"金陵饭店\",\"hall_name\":\"一号厅\"}},"
                        + "{\"chance_id\":\"C300\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"307\",\"type_title\":\"到场打卡\",\"steps\":[],"
                        + "\"order\":{\"date\":\"\",\"customer_name\":\"王五\",\"hotel_name\":\"希尔顿\",\"hall_name\":\"二号厅\"}}]");
        EnOrderSelectActivity activity = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "Today's order"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "C100 - 张三"));
    }

    @Test
    public void theOlderOrderSelectListsTodaysOrdersAndAPullWithNoneLeftShowsThePage() throws Exception {
        // The older screen reads a different path than the V4 order list, so only this answer
        // matters here.
        backend.answer("/order/select/list", "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\",\"steps\":[]}]");
        OrderSelectActivityV2 activity = ScreenTestSupport.open(OrderSelectActivityV2.class, OrderSelectActivityV2::launch);
        // The row, not just its text, must be on screen for the entry to count as listed.
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "C100")));

        // a pull that finds no order left shows the page in the list's place, with room and no old order
        backend.answer("/order/select/list", "[]");
        // The pull gesture starts from the existing row's text, so it acts on the list that holds
        // it.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "C100"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无打卡数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "C100"));
    }
}
