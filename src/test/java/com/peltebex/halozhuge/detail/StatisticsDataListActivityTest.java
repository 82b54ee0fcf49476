/*
 * Opens two statistic list screens the way a pushed banner link does, with the target page and its
 * filters as JSON, and checks that each screen's requests carry those filters and that its rows
 * show.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Statistic drill-downs opened from pushed links (contract_list, craftsman_order_list). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsDataListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void contractListOfAChannelShowsTheMonthsContractsAndLoadsTheTotalTab() throws Exception {
        // One month group holding two contracts.
        backend.answer("/market/travel/statistic/list", "{\"total\":2,\"list\":[{\"date\":\"2025-10\",\"month\":\"10月\",\"total\":\"2\",\"list\":["
                + "{\"title\":\"张三 金茂酒店\",\"subtitle\":\"c1\",\"price\":\"38000\",\"status_title\":\"已签\"},"
                + "{\"title\":\"李四 和平饭店\",\"subtitle\":\"c2\",\"price\":\"52000\",\"status_title\":\"已签\"}]}]}");
        StatisticsDataListActivity activity = ScreenTestSupport.open(StatisticsDataListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"contract_list\",\"tab\":\"month\",\"channel_id\":\"7\"}"));

        assertEquals("contract_and_intention", backend.request("/data/filter").getRequestUrl().queryParameter("type"));
        // The month tab's first page: page 1, 20 per page, type contract.
        RecordedRequest month = backend.request("/market/travel/statistic/list?page=1&per_page=20&type=contract&period=month");
        assertNotNull(month);
        // The channel from the link is passed on to the list request.
        assertEquals("7", month.getRequestUrl().queryParameter("channel_id"));
        // The year period is also asked for at opening, not only after a tab switch.
        assertNotNull(backend.request("/market/travel/statistic/list?page=1&per_page=20&type=contract&period=year"));
        // The month tab in the link leaves the pager on its first item.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertNotNull(ScreenTestSupport.waitForText(activity, "李四 和平饭店"));
        // 本月合同数 is not in the answer, so it comes from the screen itself.
        assertNotNull(ScreenTestSupport.waitForText(activity, "本月合同数"));
    }

    @Test
    public void craftsmanOrdersOfAUserListTheirOrders() throws Exception {
        // Two orders, each with its customer and hotel nested under order.
        backend.answer("/market/travel/service/statistic/orders", "{\"list\":[{\"id\":\"s1\",\"order\":{\"customer_name\":\"张三\",\"hotel_name\":\"金茂酒店\"}},"
                + "{\"id\":\"s2\",\"order\":{\"customer_name\":\"李四\",\"hotel_name\":\"和平饭店\"}}]}");
        StatisticFourServiceOrderListActivity activity = ScreenTestSupport.open(StatisticFourServiceOrderListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"craftsman_order_list\",\"tab\":\"month\",\"user_uuid\":\"u9\",\"module\":\"score\"}"));

        RecordedRequest orders = backend.request("/market/travel/service/statistic/orders");
        // user_uuid and module go from the link into the orders request unchanged.
        assertEquals("u9", orders.getRequestUrl().queryParameter("user_uuid"));
        assertEquals("score", orders.getRequestUrl().queryParameter("module"));
        // The hotel name and the customer name both come from the nested order.
        assertNotNull(ScreenTestSupport.waitForText(activity, "金茂酒店"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "李四"));
    }
}
