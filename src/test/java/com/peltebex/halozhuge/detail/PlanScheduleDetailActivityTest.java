/*
 * Tests the schedule screen of order o1, reached by tapping its row in the finance statistics.
 * openSchedule queues the finance list, opens the screen and taps the row, then builds
 * PlanScheduleDetailActivity from the recorded intent. Each test first queues answers for the
 * endpoints of the tab it uses. It then picks that tab by its pager index: 1 for questionnaires, 6
 * for return visits. Every later screen is built from the previous screen's recorded intent, and
 * sent requests are read back from the backend and checked by their query or form body.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

/** An order's schedule (finance statistics row → PlanScheduleDetailActivity): its tabs, editing the guest count, its handbooks and return visits. */
@RunWith(RobolectricTestRunner.class)
public class PlanScheduleDetailActivityTest {
    /**
     * A fresh backend for each test, since JUnit creates a new instance per test method.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /** The schedule of order o1, opened by tapping its row in the finance statistics (execution tile 7). */
    private PlanScheduleDetailActivity openSchedule() throws Exception {
        // Two orders are listed, so the tap has to pick o1's row by its "date-customer-chance"
        // title.
        backend.answer("/market/travel/order/finance", "{\"list\":[{\"id\":\"o1\",\"customer_name\":\"张三\",\"chance_id\":\"c1\",\"date\":\"2025-10-01\"},"
                + "{\"id\":\"o2\",\"customer_name\":\"李四\",\"chance_id\":\"c2\",\"date\":\"2025-10-08\"}]}");
        FinanceStatisticsActivity finance = ScreenTestSupport.open(FinanceStatisticsActivity.class, ScreenTestSupport.execTile(7));
        ScreenTestSupport.tapRow(finance, "2025-10-01-张三-c1");
        // setup() takes the built activity to resumed, which is when it sends its first requests.
        return Robolectric.buildActivity(PlanScheduleDetailActivity.class, shadowOf(finance).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scheduleShowsTheOrdersBaseInformationAndSavesTheGuestCount() throws Exception {
        // Base information has one group with two rows. The input_text row, with field person_num
        // and unit 人, is the one that opens an input dialog when tapped.
        backend.answer("/market/planner/order/v2/o1/base", "{\"list\":[{\"title\":\"婚礼信息\",\"list\":["
                + "{\"title\":\"婚礼人数\",\"value\":\"200\",\"type\":\"input_text\",\"field\":\"person_num\",\"unit\":\"人\"},"
                + "{\"title\":\"婚礼酒店\",\"value\":\"金茂酒店\",\"type\":\"text\"}]}]}");
        PlanScheduleDetailActivity schedule = openSchedule();

        // The schedule's id comes from the tapped row's order id.
        assertEquals("o1", schedule.planId);
        assertNotNull(backend.request("/market/planner/order/v2/o1/base"));
        // Opening the schedule also requests o1's craftsman list.
        assertNotNull(backend.request("/market/planner/order/o1/craftsman"));
        assertNotNull(ScreenTestSupport.waitForText(schedule, "金茂酒店"));
        ScreenTestSupport.tapRow(schedule, "婚礼人数");
        // getLatestDialog returns the dialog shown most recently, which here is the guest-count
        // input.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_price)).setText("230");
        ScreenTestSupport.tap(input.findViewById(R.id.tv_sure));
        // The save is a PUT to the order's person/num path; its form carries the new count and
        // need_open_share=0.
        RecordedRequest save = backend.request("/market/travel/order/alt/o1/person/num");
        assertEquals("PUT", save.getMethod());
        String body = ScreenTestSupport.formOf(save);
        assertTrue(body, body.contains("person_num=230") && body.contains("need_open_share=0"));

        // an empty pull shows the page in the list's place, with room and no old row
        backend.waitForQuiet(); // the reload after the save has landed
        backend.answer("/market/planner/order/v2/o1/base", "{\"list\":[]}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(schedule, "金茂酒店"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(schedule, "暂无数据"));
        // Only the first page fragment, the base-information tab, is searched for the old row.
        assertNull(ScreenTestSupport.findText(schedule.pageFragments.get(0).getView(), "金茂酒店"));
    }

    @Test
    public void aQuestionnaireSentAfterItsGuestCountIsSharedAsItIsWithoutOne() throws Exception {
        // There is one share entry, the planning questionnaire, and one group holding a single
        // questionnaire.
        backend.answer("/market/travel/order/o1/question", "{\"share\":[{\"title\":\"策划问卷\",\"is_enable\":\"0\",\"share\":{\"h5_url\":\"https://h5.example.com/q?id=1\"}}],"
                + "\"travel_order_question\":[{\"title\":\"策划\",\"list\":[{\"id\":\"q1\",\"title\":\"婚礼风格问卷\"}]}]}");
        PlanScheduleDetailActivity schedule = openSchedule();
        // Passing false switches to tab 1 without a scroll animation.
        schedule.viewPager.setCurrentItem(1, false);
        assertNotNull(ScreenTestSupport.waitForText(schedule, "婚礼风格问卷"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForShownText(schedule, "发送问卷"));
        // The share choice dialog lists the entries by title; the tap goes to the title's
        // clickable ancestor, the view that reacts to it.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "策划问卷"));
        // Choosing the entry opens a guest-count input, and the count is saved through the same
        // person/num path before the share.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_price)).setText("120");
        ScreenTestSupport.tap(input.findViewById(R.id.tv_sure));
        assertNotNull(backend.request("/market/travel/order/alt/o1/person/num"));
        // not the overall questionnaire: no groom or bride to pick, the share itself opens
        assertTrue(ScreenTestSupport.waitFor(() -> schedule.shareDialogV2 != null));
    }

    @Test
    public void returnVisitTabOpensTheReportFormWhichSendsTheAnswers() throws Exception {
        // The report is unanswered, with two text questions: q1 is required and q2 is not.
        backend.answer("/market/travel/order/return/show", "{\"is_answer\":\"0\",\"travel_order\":{\"id\":\"o1\",\"customer_name\":\"张三\",\"hotel_name\":\"金茂酒店\"},"
                + "\"question\":[{\"id\":\"q1\",\"title\":\"对司仪满意吗\",\"input_type\":\"text\",\"is_required\":\"1\"},"
                + "{\"id\":\"q2\",\"title\":\"其他建议\",\"input_type\":\"text\",\"is_required\":\"0\"}]}");
        PlanScheduleDetailActivity schedule = openSchedule();
        schedule.viewPager.setCurrentItem(6, false);
        RecordedRequest report = backend.request("/market/travel/order/return/show");
        // The return-visit request carries the order id and supplier_type=host.
        assertEquals("o1", report.getRequestUrl().queryParameter("order_id"));
        assertEquals("host", report.getRequestUrl().queryParameter("supplier_type"));
        // The tap on create waits until the fragment holds the parsed report, so the form opens
        // with its questions.
        ScreenTestSupport.waitFor(() -> ((app.customer.fragment.ReturnVisitReportFragment) schedule.pageFragments.get(6)).reportData != null);
        ScreenTestSupport.tap(((app.customer.fragment.ReturnVisitReportFragment) schedule.pageFragments.get(6)).createButton);
        ReturnVisitReportActivity form = Robolectric.buildActivity(ReturnVisitReportActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(form, "其他建议"));
        ((EditText) ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(form, "对司仪满意吗")).findViewById(R.id.et_remark)).setText("非常满意");
        // With the one required question answered, the submit button is enabled.
        assertTrue(form.createButton.isEnabled());
        ScreenTestSupport.tap(form.createButton);
        // Any POST is taken here, whatever its path, so the path can be checked on its own.
        RecordedRequest submit = backend.request("POST", "");
        assertEquals("/market/travel/order/return", submit.getPath());
        String body = ScreenTestSupport.formOf(submit);
        // The answers travel as JSON text inside the form body, each with a "value" key.
        assertTrue(body, body.contains("order_id=o1") && body.contains("\"value\":\"非常满意\""));
        assertTrue(ScreenTestSupport.waitFor(form::isFinishing));
    }

    @Test
    public void aLongReportFormSendsEachAnswerUnderItsOwnQuestion() throws Exception {
        // Builds twelve questions: q1 is required, and q2 to q12 are optional and titled "第2题" to
        // "第12题", so the list is longer than one screen.
        StringBuilder questions = new StringBuilder("{\"id\":\"q1\",\"title\":\"对司仪满意吗\",\"input_type\":\"text\",\"is_required\":\"1\"}");
        for (int i = 2; i <= 12; i++) {
            questions.append(",{\"id\":\"q").append(i).append("\",\"title\":\"第").append(i).append("题\",\"input_type\":\"text\",\"is_required\":\"0\"}");
        }
        backend.answer("/market/travel/order/return/show", "{\"is_answer\":\"0\",\"travel_order\":{\"id\":\"o1\",\"customer_name\":\"张三\"},\"question\":[" + questions + "]}");
        PlanScheduleDetailActivity schedule = openSchedule();
        schedule.viewPager.setCurrentItem(6, false);
        ScreenTestSupport.waitFor(() -> ((app.customer.fragment.ReturnVisitReportFragment) schedule.pageFragments.get(6)).reportData != null);
        ScreenTestSupport.tap(((app.customer.fragment.ReturnVisitReportFragment) schedule.pageFragments.get(6)).createButton);
        ReturnVisitReportActivity form = Robolectric.buildActivity(ReturnVisitReportActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();

        // the first question answered, then the last one, scrolled to as a user does: its field is empty, each answer is sent under its own question only
        ((EditText) ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(form, "对司仪满意吗")).findViewById(R.id.et_remark)).setText("非常满意");
        androidx.recyclerview.widget.RecyclerView rows = form.findViewById(R.id.recyclerView);
        while (rows.canScrollVertically(1)) rows.scrollBy(0, 40);
        // A recycled row must not show an answer typed into another question.
        EditText last = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(form, "第12题")).findViewById(R.id.et_remark);
        assertEquals("", last.getText().toString());
        last.setText("还行");
        ScreenTestSupport.tap(form.createButton);
        String body = ScreenTestSupport.formOf(backend.request("POST", "/market/travel/order/return"));
        // indexOf equal to lastIndexOf means "还行" occurs once, so the last answer was not also
        // sent under a recycled row's question.
        assertTrue(body, body.contains("\"title\":\"对司仪满意吗\",\"value\":\"非常满意\"") && body.contains("\"title\":\"第12题\",\"value\":\"还行\"")
                && body.indexOf("还行") == body.lastIndexOf("还行"));
    }

    @Test
    public void handbooksOfTheScheduleOpenAFlowSheetsPdfAndCreateAFlowSheetThroughItsPreview() throws Exception {
        // Three handbooks: two of type flow and one of type book.
        backend.answer("/market/travel/trip/book", "{\"total\":2,\"list\":[{\"id\":\"b1\",\"title\":\"三亚婚礼流程单\",\"type\":\"flow\"},"
                + "{\"id\":\"b2\",\"title\":\"三亚出行手册\",\"type\":\"book\"},{\"id\":\"b3\",\"title\":\"彩排流程单\",\"type\":\"flow\"}]}");
        // Fetching b1's file returns the PDF url that the viewer is opened with.
        backend.answer("/market/travel/trip/book/alt2/b1/file", "{\"file_url\":\"https://files.example.com/b1.pdf\",\"title\":\"流程单\",\"city\":\"三亚\"}");
        // This trip order fills the flow-sheet editor and its preview, including the planner name
        // and the timeline items.
        backend.answer("/market/travel/trip/order", "{\"id\":\"o1\",\"city\":\"sanya\",\"planner_name\":\"王策划\",\"phone\":\"13700000000\",\"date\":\"2025-10-01\","
                + "\"groom_name\":\"张三\",\"groom_phone\":\"13800000001\",\"bride_name\":\"李红\",\"bride_phone\":\"13800000002\",\"hotel_name\":\"金茂酒店\","
                + "\"hall_name\":\"宴会厅\",\"in_hotel_name\":\"金茂酒店\",\"in_hotel_address\":\"三亚湾路1号\",\"start_time\":\"16:00\",\"person_num\":\"120\","
                + "\"is_luncheon\":\"0\",\"is_dinner\":\"0\",\"goods\":[\"香槟塔\",\"花门\"],\"timeline\":[{\"project\":\"仪式\",\"content\":[\"交换戒指\"]},{\"project\":\"合影\",\"content\":[\"亲友合影\"]}],"
                + "\"timeline_default\":[{\"time\":\"16:00-16:30\",\"project\":\"仪式\",\"content\":[\"交换戒指\"]},"
                + "{\"time\":\"17:00-18:00\",\"project\":\"合影\",\"content\":[\"亲友合影\"]}]}");
        // Creation answers with the new handbook id b9, whose file is then fetched.
        backend.answer("/market/travel/trip/book/v3", "{\"id\":\"b9\"}");
        PlanScheduleDetailActivity schedule = openSchedule();
        ScreenTestSupport.tap(schedule.handbookButton);
        ChooseHandbookTypeActivity types = Robolectric.buildActivity(ChooseHandbookTypeActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();
        // Choosing the flow-sheet type opens the handbook list for that type.
        ScreenTestSupport.tapRow(types, "流程单");
        OrderHandbookListActivityV2 list = Robolectric.buildActivity(OrderHandbookListActivityV2.class,
                shadowOf(types).getNextStartedActivity()).setup().get();

        assertEquals("o1", backend.request("/market/travel/trip/book").getRequestUrl().queryParameter("travel_order_id"));
        assertNotNull(ScreenTestSupport.waitForText(list, "彩排流程单"));
        // The tap goes to the parent of the title, the row that takes clicks.
        ScreenTestSupport.tap(((View) ScreenTestSupport.waitForText(list, "三亚婚礼流程单").getParent()));
        assertNotNull(backend.request("/market/travel/trip/book/alt2/b1/file"));
        // The file is fetched before the PDF viewer starts, so the test waits until an activity
        // start is recorded.
        ScreenTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(RemotePDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://files.example.com/b1.pdf", pdf.getStringExtra("url"));

        Thread.sleep(650); // past the fast-click guard
        ScreenTestSupport.tap(list.flowButton);
        // The flow button loads the trip order by its id before starting the editor.
        assertEquals("o1", backend.request("/market/travel/trip/order").getRequestUrl().queryParameter("id"));
        ScreenTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        OrderHandbookEditActivityV3 editor = Robolectric.buildActivity(OrderHandbookEditActivityV3.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Waiting for the hotel address shows that the editor has been filled from the trip order.
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(editor, "三亚湾路1号"));
        // Tapping the dinner field opens an option picker, where index 0 is yes and index 1 is no.
        ScreenTestSupport.tap(editor.findViewById(R.id.tv_has_dinner));
        ScreenTestSupport.pickOption(0); // 是: the dinner place is asked for
        ScreenTestSupport.shown(editor.findViewById(R.id.et_dinner_place));
        // The second tap on the same field has to come after the fast-click guard again.
        Thread.sleep(650);
        ScreenTestSupport.tap(editor.findViewById(R.id.tv_has_dinner));
        ScreenTestSupport.pickOption(1); // 否: no dinner place shows
        assertFalse(editor.findViewById(R.id.et_dinner_place).isShown());
        // The top-right image opens the project sort screen, which lists the timeline projects.
        ScreenTestSupport.tap(editor.topBarRightImage);
        OrderHandbookProjectSortActivity sort = Robolectric.buildActivity(OrderHandbookProjectSortActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(sort, "合影"));
        // Confirming the sort with the top-right title finishes the sort screen.
        ScreenTestSupport.tap(sort.topBarRightTitle);
        assertTrue(sort.isFinishing());
        // Submitting the editor opens the preview, which shows the planner's name.
        ScreenTestSupport.tap(editor.findViewById(R.id.tv_submit));
        OrderHandbookPreviewActivity preview = Robolectric.buildActivity(OrderHandbookPreviewActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(preview, "王策划"));
        ScreenTestSupport.tap(preview.findViewById(R.id.tv_submit));
        // Submitting from the preview POSTs the new handbook.
        RecordedRequest create = backend.request("POST", "");
        assertEquals("/market/travel/trip/book/v3", create.getPath());
        String body = ScreenTestSupport.formOf(create);
        // The form holds the order id and type=flow as plain fields, and the sheet's content as
        // JSON text.
        assertTrue(body, body.contains("id=o1") && body.contains("type=flow") && body.contains("\"planner_name\":\"王策划\"")
                && body.contains("\"project\":\"合影\""));
        // After creation, the file of the new handbook b9 is requested.
        assertNotNull(backend.request("/market/travel/trip/book/alt2/b9/file"));

        // back on the list, a delete that leaves no handbook: the page in the list's place, with room and no old row
        backend.answer("/market/travel/trip/book", "{\"total\":0,\"list\":[]}");
        View rehearsal = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(list, "彩排流程单"));
        // Swiping the row left reveals its delete button.
        ScreenTestSupport.swipeLeft(rehearsal.findViewById(R.id.swipeMenuLayout));
        ScreenTestSupport.tap(rehearsal.findViewById(R.id.iv_delete));
        // The delete request is matched by its path holding b3.
        assertNotNull(backend.requestWith(null, "/market/travel/trip/book/alt3", "b3"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        // Only the first tab fragment's view is searched for the old row.
        assertNull(ScreenTestSupport.findText(list.tabFragments.get(0).getView(), "三亚婚礼流程单"));
    }

    @Test
    public void theOldHandbookListShowsThePageInPlaceOfItsRowsWhenAPullFindsNone() throws Exception {
        backend.answer("/market/travel/trip/book", "{\"total\":1,\"list\":[{\"id\":\"b1\",\"title\":\"三亚婚礼流程单\",\"type\":\"flow\"}]}");
        // The older list screen is opened through its launch helper with order id o1.
        OrderHandbookListActivity list = ScreenTestSupport.open(OrderHandbookListActivity.class, host -> OrderHandbookListActivity.launch(host, "o1"));
        assertEquals("o1", backend.request("/market/travel/trip/book").getRequestUrl().queryParameter("travel_order_id"));

        // The empty answer replaces the first one, so the pull reloads with no handbook.
        backend.answer("/market/travel/trip/book", "{\"total\":0,\"list\":[]}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(list, "三亚婚礼流程单"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        assertNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "三亚婚礼流程单"));
    }
}
