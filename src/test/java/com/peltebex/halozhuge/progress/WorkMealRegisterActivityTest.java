/*
 * Drives the work-meal step end to end against a stub backend. The order-progress screen loads the
 * order's messages, and its detail link starts the meal form. The form fetches its choices for
 * order 88, posts the picked count, finishes and starts the registration list. The progress answer
 * is replaced before submitting, so the reload that follows can be told from the first load by its
 * new title.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** The service flow's work-meal step: register a meal for the order, then the order's registrations. */
@RunWith(RobolectricTestRunner.class)
public class WorkMealRegisterActivityTest {
    /**
     * A fresh stub backend for each test, started in setUp and stopped in tearDown, so answers and
     * recorded requests never carry over between tests.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void boxLunchStepRegistersAMealAndListsTheRegistrations() throws Exception {
        // Only the first message has an app link, event box_lunch and is_submit 0; the tap on 查看详情
        // below starts the meal form from it, while message 4 has no link.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":["
                + "{\"id\":\"3\",\"name\":\"工作餐\",\"title\":\"工作餐登记\",\"link_type\":\"app\",\"event\":\"box_lunch\",\"content\":{\"is_submit\":\"0\"}},"
                + "{\"id\":\"4\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        // Two option groups, num and time; picking index 1 in the dinner picker gives the num
        // entry with value 2, which is why the posted body carries num=2.
        backend.answer("/market/travel/menu/form/option", "{\"list\":["
                + "{\"field\":\"num\",\"list\":[{\"label\":\"不用餐\",\"value\":\"0\"},{\"label\":\"用餐2份\",\"value\":\"2\"}]},"
                + "{\"field\":\"time\",\"list\":[{\"label\":\"午餐\",\"value\":\"1\"},{\"label\":\"晚餐\",\"value\":\"2\"}]}]}");
        // The list screen shows each form's user name and joins the order's date and hotel with a
        // hyphen, as the checks at the end assert.
        backend.answer("/market/travel/menu/form/v2/record", "{\"craftsman_box_num\":\"3\",\"supply_box_num\":\"2\","
                + "\"order\":{\"date\":\"2024-05-01\",\"hotel_name\":\"上海酒店\",\"customer_name\":\"张三\"},\"forms\":["
                + "{\"user\":{\"name\":\"李四\"},\"type_str\":\"摄影\",\"time\":\"12:00\",\"num\":\"2\"},"
                + "{\"user\":{\"name\":\"王五\"},\"type_str\":\"司仪\",\"time\":\"12:05\",\"num\":\"1\"}]}");
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(progress, "查看详情"));
        WorkMealRegisterActivity form = Robolectric.buildActivity(WorkMealRegisterActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();
        // The option request must carry the order id that came from the banner's id, 88.
        RecordedRequest options = backend.request("/market/travel/menu/form/option");
        assertEquals("88", options.getRequestUrl().queryParameter("travel_order_id"));
        // Waits for the options to arrive before the picker is tapped.
        ScreenTestSupport.waitFor(() -> !form.dinnerOptions.isEmpty());

        assertEquals("请选择是否用餐", String.valueOf(form.haveDinnerView.getHint()));
        ScreenTestSupport.tap(form.haveDinnerView);
        ScreenTestSupport.pickOption(1);
        assertEquals("用餐2份", form.haveDinnerView.getText().toString());
        // Swapped in before submitting, so the progress screen's reload after the post can be
        // recognised by its changed title.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":["
                + "{\"id\":\"3\",\"name\":\"工作餐\",\"title\":\"工作餐已登记\",\"link_type\":\"app\",\"event\":\"box_lunch\",\"content\":{\"is_submit\":\"1\"}}]}");
        ScreenTestSupport.tap(form.submitView);

        // The body holds only the order id and the chosen count; the time group was never picked,
        // so it is absent.
        RecordedRequest sent = backend.request("POST", "");
        assertEquals("/market/travel/menu/form/v2", sent.getPath());
        assertEquals("travel_order_id=88&num=2", sent.getBody().readUtf8());
        // After a successful post the form closes itself and starts the list screen, which is
        // built here from that intent.
        ScreenTestSupport.waitFor(form::isFinishing);
        WorkMealRegisterListActivity list = Robolectric.buildActivity(WorkMealRegisterListActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(list, "王五"));
        assertNotNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "李四"));
        assertNotNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "2024-05-01-上海酒店"));
        assertTrue(form.isFinishing());
        assertNotNull(ScreenTestSupport.waitForText(progress, "工作餐已登记")); // the service flow reloads
    }
}
