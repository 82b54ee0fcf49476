/*
 * Robolectric tests for the chance list opened from a pushed chance_list link, for its search
 * screen, and for the plan-schedule fragment hosted in a bare FragmentActivity. The list tests
 * check the first tab's query and the fully visible row with its intent, then the header filter's
 * empty page and a swiped row's fail flow. They also check that rows opened today stay read after
 * a pull-down reload. The fragment tests check its date, hotel and person filters, and that its
 * empty page survives conditions answering late, which a latch held by the test arranges.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.FragmentActivity;
import app.customer.list2.PlanScheduleFragment;

import okhttp3.mockwebserver.RecordedRequest;

/** The chance list (banner chance_list → CustomerListActivity): loads each status tab, shows the rows with room, a row opens the customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheFirstTabsCustomersAndOpensOne() throws Exception {
        // Two customers for status tab 1; the filter endpoint gives two channel options, and the
        // test later picks the second.
        backend.answer("/market/sale/chance/my/v2/status1",
                "{\"list\":[{\"id\":\"c9\",\"title\":\"张三 婚礼咨询\",\"sort_datetime_title\":\"今天\"},"
                        + "{\"id\":\"c10\",\"title\":\"李四 婚宴咨询\",\"sort_datetime_title\":\"明天\"}],\"total\":2}");
        backend.answer("/market/sale/chance/filter", "[{\"title\":\"渠道\",\"field\":\"channel_id\",\"list\":[{\"value\":\"3\",\"title\":\"转介绍\"},{\"value\":\"5\",\"title\":\"展会\"}]}]");
        // The link's sale_status and channel_id are expected on the first tab's request.
        CustomerListActivity activity = ScreenTestSupport.open(CustomerListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"chance_list\",\"sale_status\":\"1\",\"channel_id\":\"9\"}"));

        RecordedRequest request = backend.request("/market/sale/chance/my/v2/status1");
        assertNotNull(request);
        assertEquals("1", request.getRequestUrl().queryParameter("page"));
        assertEquals("9", request.getRequestUrl().queryParameter("channel_id"));
        // Opening the screen also asks for tab 7 and for the overview, not just the shown tab.
        assertNotNull(backend.request("/market/sale/chance/my/v2/status7"));
        assertNotNull(backend.request("/market/sale/chance/overview"));

        // The first tab's list shows its first customer whole, below the header; the customer's card opens that customer.
        View row = ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "张三 婚礼咨询")));
        assertFalse(activity.findViewById(R.id.ll_filter).isShown()); // the header's filters filter; the list's own row gets no options
        // A global visible rect as tall as the row means no part of the row is hidden under the
        // header.
        Rect seen = new Rect();
        row.getGlobalVisibleRect(seen);
        assertEquals(row.getHeight(), seen.height());
        ScreenTestSupport.tap(row.findViewById(R.id.view_click));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerChanceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c9", next.getStringExtra(CustomerChanceDetailActivity.KEY_CHANCE_ID));

        // The header's filter with no match: the empty page takes the list's place, no old row stays under it.
        backend.answer("/market/sale/chance/my/v2/status1", "{\"list\":[],\"total\":0}");
        ScreenTestSupport.tap(activity.findViewById(R.id.iv_select));
        // The option's text is not clickable itself, so its clickable ancestor takes the tap.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "展会"));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        // The reload must carry the picked channel's value 5.
        assertNotNull(backend.requestWith(null, "/market/sale/chance/my/v2/status1", "channel_id=5"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "张三 婚礼咨询"));
    }

    /** A staff row swiped open, its X → reason → 确定 sets the customer to fail; the customer that takes its view shows shut. */
    @Test
    public void theCustomerTakingAFailedRowsViewShowsShut() throws Exception {
        backend.answer("/market/sale/chance/my/v2/status1", "{\"list\":[{\"id\":\"c9\",\"title\":\"张三 婚礼咨询\"},{\"id\":\"c10\",\"title\":\"李四 婚宴咨询\"}],\"total\":2}");
        backend.answer("/market/sale/chance/option/fail", "{\"list\":[{\"value\":\"o1\",\"title\":\"无效客资\"},{\"value\":\"o2\",\"title\":\"已在别家\"}]}");
        CustomerListActivity activity = ScreenTestSupport.open(CustomerListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"chance_list\",\"sale_status\":\"1\"}"));
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "张三 婚礼咨询"));
        // The delete button can only be reached once the row's swipe menu is open.
        ScreenTestSupport.swipeLeft(row.findViewById(R.id.swipeMenuLayout));
        ScreenTestSupport.tap(row.findViewById(R.id.iv_delete));
        // The reasons load after the dialog shows, so the test waits for one of them.
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无效客资") != null);
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无效客资"));
        ScreenTestSupport.clickDialogText("确定");
        // The whole form is exactly the chance id plus the reason's value.
        assertEquals("chance_id=c9&option_id=o1", ScreenTestSupport.formOf(backend.request("/market/sale/chance/set/fail")));

        // The failed row has to leave the list before the next row is checked.
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(activity.getWindow().getDecorView(), "张三 婚礼咨询") == null);
        View next = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "李四 婚宴咨询"));
        // The row taking the failed row's view must come back with scroll 0 and its delete button
        // hidden, not left swiped open.
        assertEquals(0, next.getScrollX());
        assertFalse(next.findViewById(R.id.iv_delete).getGlobalVisibleRect(new Rect()));
    }

    /** The proposed tab's due customers, each opened today: after a reload none of them shows the unread dot. */
    @Test
    public void everyCustomerOpenedTodayStaysReadAfterAReload() throws Exception {
        // Both rows of status tab 2 carry sort_datetime_status 1; these are the rows whose unread
        // dot the test checks.
        backend.answer("/market/sale/chance/my/v2/status2", "{\"list\":[{\"id\":\"c9\",\"title\":\"张三 婚礼咨询\",\"sort_datetime_status\":\"1\"},"
                + "{\"id\":\"c10\",\"title\":\"李四 婚宴咨询\",\"sort_datetime_status\":\"1\"}],\"total\":2}");
        CustomerListActivity activity = ScreenTestSupport.open(CustomerListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"chance_list\",\"sale_status\":\"1\"}"));
        backend.waitForQuiet(); // the overview's answer puts the pager on its first tab
        // The tab is found by its title and tapped through its clickable parent.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "已提案"));
        for (String title : new String[]{"张三 婚礼咨询", "李四 婚宴咨询"}) {
            // Each row is opened through its view_click area, the same way as a user tap.
            ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, title)).findViewById(R.id.view_click));
        }
        // Pulling down reloads the tab, and that reload's request carries page=0.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(activity, "张三 婚礼咨询"));
        assertNotNull(backend.requestWith(null, "/market/sale/chance/my/v2/status2", "page=0"));
        // Waits for the reload to be applied before the dots are read.
        backend.waitForQuiet();
        for (String title : new String[]{"张三 婚礼咨询", "李四 婚宴咨询"}) {
            assertFalse(title, ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, title)).findViewById(R.id.iv_red_point).isShown());
        }
    }

    /** The list's search (ll_search → SearchCustomerActivity): a search with no match shows 暂无数据 in place of the earlier rows. */
    @Test
    public void aSearchWithNoMatchShowsTheEmptyPageInPlaceOfTheRows() throws Exception {
        // The search is opened without a stub, so the opening search with no keyword does not get
        // these rows.
        String rows = "{\"list\":[{\"id\":\"c9\",\"title\":\"宁一 婚礼咨询\"},{\"id\":\"c10\",\"title\":\"宁二 婚宴咨询\"}]}";
        CustomerListActivity list = ScreenTestSupport.open(CustomerListActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"chance_list\",\"sale_status\":\"1\"}"));
        ScreenTestSupport.tap(list.findViewById(R.id.ll_search));
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        EditText field = search.findViewById(R.id.edit_search);
        backend.waitForQuiet(); // the opening search (no keyword) lands before the answer changes
        backend.answer("/search/customer", rows);
        // Each text change searches again and gets the answer stubbed just before it.
        field.setText("宁");
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(search, "宁一 婚礼咨询")));
        backend.answer("/search/customer", "{\"list\":[]}");
        field.setText("无此人");
        assertNotNull(ScreenTestSupport.waitForText(search, "暂无数据"));
        // The empty page replaces the earlier rows rather than showing under them.
        assertNull(ScreenTestSupport.findText(search.getWindow().getDecorView(), "宁一 婚礼咨询"));
        backend.answer("/search/customer", rows);
        field.setText("宁");
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(search, "宁二 婚宴咨询")));
        // Once rows are back, the empty page must go away again.
        assertNull(ScreenTestSupport.findText(search.getWindow().getDecorView(), "暂无数据"));
    }

    /** The plan-schedule progress list (nothing adds it: hosted from its newInstance): its date, hotel and person filters. */
    @Test
    public void planScheduleFiltersOpenTheDatePickerAndReloadByThePersonPicked() throws Exception {
        // The person picker is expected to end up with three options, with index 2 mapping to u2.
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"李四\",\"value\":\"u1\"},{\"label\":\"王五\",\"value\":\"u2\"}]}]");
        // The stubs are set before commitNow, so the fragment's first loads get them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        backend.answer("/market/planner/order/v2", "{\"list\":[{\"month\":\"2024-05\",\"list\":[{\"id\":\"1\",\"hotel_name\":\"金茂酒店\",\"date\":\"2024-05-01\",\"sort_date\":\"2024-05-01\",\"user\":\"李四\",\"percent\":\"0.5\"}]}]}");
        PlanScheduleFragment plans = (PlanScheduleFragment) PlanScheduleFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plans).commitNow();
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "金茂酒店"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(plans.dateLayout, "婚期"));
        // The date tap only has to open a dialog, which is then dismissed unused.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ScreenTestSupport.tap(plans.hotelLayout); // PlannerFilterBase gives its tap an empty handler
        // The person options have loaded once plans.options holds three entries.
        ScreenTestSupport.waitFor(() -> plans.options.size() == 3);
        backend.answer("/market/planner/order/v2", "{\"list\":[]}"); // 王五 has no plans
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(plans.planLayout, "人员"));
        ScreenTestSupport.pickOption(2);
        // The picked person's label shows as the filter's title.
        assertEquals("王五", plans.planTitleView.getText().toString());
        assertNotNull(backend.requestWith(null, "/market/planner/order/v2", "user_uuid=u2"));
        // the page stands in the list's place, with room and no old row
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无数据"));
        assertNull(ScreenTestSupport.findText(host.getWindow().getDecorView(), "金茂酒店"));
    }

    /** The plan-schedule list with no plans, its filter conditions answering after the list: the empty page stays. */
    @Test
    public void planScheduleEmptyPageStaysWhenTheFilterConditionsAnswerAfterTheList() throws Exception {
        backend.answer("/market/planner/order/condition", "[{\"field\":\"user_uuid\",\"list\":[{\"label\":\"李四\",\"value\":\"u1\"}]}]");
        // The latch holds back the conditions answer until it is released, so the list's empty
        // answer lands first.
        CountDownLatch conditions = backend.holdAnswers("/market/planner/order/condition");
        backend.answer("/market/planner/order/v2", "{\"list\":[]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PlanScheduleFragment.newInstance()).commitNow();
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无数据"));
        // Releasing the latch lets the conditions answer after the list, and the empty page must
        // still be shown afterwards.
        conditions.countDown();
        backend.waitForQuiet();
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无数据"));
    }

    /** The plan-schedule list's date picker, confirmed as it opens: the plans of this month. */
    @Test
    public void planScheduleDatePickerAsksForThisMonth() throws Exception {
        // No list stub here, because only the request's month parameter matters.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanScheduleFragment plans = (PlanScheduleFragment) PlanScheduleFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plans).commitNow();
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(plans.dateLayout, "婚期"));
        // Confirming straight away submits the month the picker starts on.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        // The month goes out in yyyy年MM月 form with the default locale, and it is expected to be
        // the current month.
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
        assertNotNull(backend.requestWith(null, "/market/planner/order/v2", "month=" + month));
    }
}
