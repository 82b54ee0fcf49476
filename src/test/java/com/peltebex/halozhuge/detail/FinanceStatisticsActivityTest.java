/*
 * Tests two screens against the fake backend that ScreenTestSupport provides: the finance
 * statistics screen, opened from execution tile 7, and the all-products screen, opened from the
 * product_hotel_all tool tile. Each test queues a canned JSON answer for a path before it opens
 * the screen, because the screen sends its request while it is being created. The test then reads
 * the recorded request and waits for the rendered text. When a screen starts another activity, the
 * test builds that activity itself from the started intent.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.hotel.HotelDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Finance statistics (execution tile 7) by month, and all products (tool tile product_hotel_all). */
@RunWith(RobolectricTestRunner.class)
public class FinanceStatisticsActivityTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own backend that
     * setUp starts and tearDown stops.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void financeStatisticsShowTheMonthsOrdersAndReloadForAChosenMonth() throws Exception {
        // Two orders are queued so the list shows more than one row; each row's title and hotel
        // line are built from these fields.
        backend.answer("/market/travel/order/finance", "{\"list\":[{\"id\":\"o1\",\"customer_name\":\"张三\",\"chance_id\":\"c1\",\"date\":\"2025-10-01\","
                + "\"hotel_name\":\"金茂酒店\",\"receive_amount\":\"5000\"},{\"id\":\"o2\",\"customer_name\":\"李四\",\"chance_id\":\"c2\",\"date\":\"2025-10-08\","
                + "\"hotel_name\":\"和平饭店\",\"receive_amount\":\"8000\"}]}");
        FinanceStatisticsActivity activity = ScreenTestSupport.open(FinanceStatisticsActivity.class, ScreenTestSupport.execTile(7));

        // The expected month comes from the clock in the same "yyyy年MM月" pattern the screen uses.
        // For any day in March 2024 it would be "2024年03月", so the test passes whatever the
        // current month is.
        String thisMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
        assertEquals(thisMonth, backend.request("/market/travel/order/finance").getRequestUrl().queryParameter("month"));
        // A row title joins the order's date, customer name and chance id with hyphens, here taken
        // from order o1.
        assertNotNull(ScreenTestSupport.waitForText(activity, "2025-10-01-张三-c1"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "订单酒店：和平饭店"));

        // Tapping the month row opens the picker; its date is set directly and then confirmed with
        // its submit button.
        ScreenTestSupport.tap(activity.monthLayout);
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 1);
        activity.timePicker.setDate(march);
        ScreenTestSupport.tap(activity.timePicker.getDialog().findViewById(R.id.btnSubmit));
        // Idling the main looper runs the work that the submit posted, so the label and the new
        // request exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024年03月", activity.monthText.getText().toString());
        // The request is matched by the chosen month, so the first request, which carried the
        // current month, is not the one read here.
        assertEquals("2024年03月", backend.requestWith(null, "/market/travel/order/finance", "month=2024年03月").getRequestUrl().queryParameter("month"));
    }

    @Test
    public void allProductsShowTheCategoriesAndOpenAHotelAndTheSearch() throws Exception {
        // There are two categories. Only the first carries order_num 30, and that number is what
        // shows as "已签30单"; the second category holds a service item.
        backend.answer("/market/search/v3", "{\"list\":[{\"id\":\"1\",\"name\":\"酒店\",\"order_num\":\"30\",\"list\":["
                + "{\"id\":\"h1\",\"name\":\"金茂酒店\",\"type\":\"hotel\",\"order_num\":\"12\"},{\"id\":\"h2\",\"name\":\"和平饭店\",\"type\":\"hotel\"}]},"
                + "{\"id\":\"2\",\"name\":\"套系\",\"list\":[{\"id\":\"s1\",\"name\":\"森系套餐\",\"type\":\"service\"}]}]}");
        GoodTotalActivity activity = ScreenTestSupport.open(GoodTotalActivity.class, ScreenTestSupport.tool("product_hotel_all", "全部产品"));

        assertNotNull(backend.request("/market/search/v3"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "已签30单"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "森系套餐"));
        // Tapping a hotel row starts HotelDetailActivity and passes the item's id, h1, as the "id"
        // extra.
        ScreenTestSupport.tapRow(activity, "金茂酒店");
        Intent hotel = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("h1", hotel.getStringExtra("id"));

        ScreenTestSupport.tap(activity.searchLayout);
        // Robolectric only records activity starts, so the search screen is built from the
        // recorded intent and taken through its lifecycle with setup().
        SearchGoodActivity search = Robolectric.buildActivity(SearchGoodActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The hotel search answer is queued only now, before the keyboard search action that sends
        // the request.
        backend.answer("/market/hotel", "{\"list\":[{\"id\":\"h1\",\"name\":\"金茂酒店\"},{\"id\":\"h3\",\"name\":\"金茂君悦\"}],\"total\":2}");
        search.searchEdit.setText("金茂");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("金茂", backend.request("/market/hotel").getRequestUrl().queryParameter("keyword"));
        ScreenTestSupport.tapRow(search, "金茂君悦");
        assertEquals("h3", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
        // Clearing the search hides the results pager.
        ScreenTestSupport.tap(search.clearButton);
        assertFalse(search.viewPager.isShown());

        // A refused pull shows the empty page in the list's place, with no old row under it.
        backend.answers.put("/market/search/v3", "{\"iRet\":\"0\",\"info\":\"服务繁忙\"}");
        // Waiting until the row is shown makes sure the pull starts on a filled list.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "森系套餐"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForText(activity, "暂无数据"));
        // The old row is searched for over the whole window, not just the list, so any leftover
        // copy would fail the check.
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "森系套餐"));
    }
}
