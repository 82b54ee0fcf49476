/*
 * Drives the private-domain customer screens against scripted answers. A count endpoint builds the
 * risk tabs, and a list endpoint fills each tab with customers. A tapped row opens
 * PrivateSphereCrmDetailActivity, whose pages load staff, questionnaires and follow-ups.
 * AddFollowRecordActivity checks for a screenshot, uploads it and posts the record, and one test
 * has the server refuse the first post. The same list screen, opened from the anniversary tool,
 * leads to MakePosterActivity. Answers are registered before the screen that fetches them is
 * built, or swapped with answers.put or answer between steps.
 */
package com.peltebex.halozhuge.execute.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import app.planschedule.ServiceInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Private-domain CRM (tool tab scrm → PrivateSphereCrmListActivity): tabs by field, a customer's detail, adding a follow-up record. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSphereCrmListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsATabsCustomersAndAsksForTheFollowUpScreenshot() throws Exception {
        // Each entry becomes a tab labelled with its count, such as "高风险(2)". The first tab's
        // field and value make the list request carry risk=1.
        backend.answer("/market/scrm/order/num", "{\"list\":[{\"label\":\"高风险\",\"num\":\"2\",\"value\":\"1\",\"field\":\"risk\"},"
                + "{\"label\":\"待回访\",\"num\":\"0\",\"value\":\"2\",\"field\":\"risk\"}]}");
        backend.answer("/market/scrm/order?", "{\"total\":2,\"list\":[{\"id\":\"o1\",\"title\":\"张三&李四\",\"subtitle\":\"C001-海景酒店-草坪\",\"date\":\"2024-05-06\",\"customer_avg_score\":\"4.5\"},"
                + "{\"id\":\"o2\",\"title\":\"王五&赵六\",\"subtitle\":\"C002-山顶酒店-宴会厅\",\"date\":\"2024-06-07\",\"customer_avg_score\":\"风险\"}]}");
        PrivateSphereCrmListActivity activity = ScreenTestSupport.open(PrivateSphereCrmListActivity.class, ScreenTestSupport.tool("scrm", "私域客户"));

        TextView first = ScreenTestSupport.waitForShownText(activity, "张三&李四");
        // The second row may lie below the visible area, so the list is scrolled until it appears.
        // Its height is then checked to be laid out.
        TextView row = scrollTo((RecyclerView) ScreenTestSupport.rowOf(first).getParent(), "王五&赵六");
        assertTrue(row.getHeight() > 0);
        // The row shows the date in month/day form, dropping the year.
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(row), "06/07"));
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "高风险(2)"));
        assertEquals("1", backend.requestWith(null, "/market/scrm/order?", "risk=1").getRequestUrl().queryParameter("risk"));

        ScreenTestSupport.tapClickableAncestor(row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("o2", next.getStringExtra("id"));
        backend.answer("/order/record/o2/record?is_out_order", "{\"list\":[]}");
        backend.answer("/order/record/o2/record", "{\"list\":[{\"title\":\"婚礼策划\",\"list\":[{\"record_id\":\"u1\",\"record_name\":\"王策划\"}]}]}");
        // The detail screen reads the order id from the "id" extra. Its header joins the chance id
        // and hotel from the subtitle.
        PrivateSphereCrmDetailActivity detail = Robolectric.buildActivity(PrivateSphereCrmDetailActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "C002 - 山顶酒店"));
        assertNotNull(ScreenTestSupport.findText(detail.findViewById(R.id.rv_cate), "评价汇总"));

        // the service tab's staff: an empty pull shows the page in the list's place, with room and no old row
        ScreenTestSupport.tapRow(detail, "服务信息");
        TextView staff = ScreenTestSupport.waitForShownText(detail, "婚礼策划");
        backend.answer("/order/record/o2/record", "{\"list\":[]}");
        // The staff answer is swapped for an empty list before the pull, so the refresh must
        // replace the old rows with the empty page.
        ScreenTestSupport.pullDown(staff);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(detail, "暂无数据"));
        // The search is limited to the service page's own view, so text on other pages cannot
        // satisfy the check.
        assertNull(ScreenTestSupport.findText(detail.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof ServiceInfoFragment).findFirst().get().getView(), "婚礼策划"));

        // total 2 makes the header "第 3 次", one more than the existing records. The current status
        // comes from the first item, and option_list is keyed by that item's scrm_status "2".
        backend.answer("/market/scrm/order/o2/customer/follow", "{\"total\":2,\"list\":[{\"status_title\":\"待回访\",\"scrm_status\":\"2\"},{\"status_title\":\"待处理\",\"scrm_status\":\"1\"}],"
                + "\"option_list\":[{\"value\":\"2\",\"list\":[{\"label\":\"已回访\",\"value\":\"3\"},{\"label\":\"待回访\",\"value\":\"2\"}]}]}");
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_submit));
        AddFollowRecordActivity record = Robolectric.buildActivity(AddFollowRecordActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(record, "第 3 次跟进记录(当前状态：待回访)"));
        assertEquals("待回访", ((TextView) record.findViewById(R.id.tv_follow_status)).getText().toString());
        // Submit starts disabled and enables once a remark is typed.
        assertFalse(record.findViewById(R.id.tv_submit).isEnabled());
        ((EditText) record.findViewById(R.id.edit_remark)).setText("已电话回访");
        ScreenTestSupport.tap(record.findViewById(R.id.tv_submit));
        // With a remark but no screenshot, the submit stops at this toast, and no POST reaches the
        // backend.
        assertEquals("请上传跟进截图~", ScreenTestSupport.latestToast());
        backend.waitForQuiet();
        assertTrue(backend.requests.stream().noneMatch(r -> "POST".equals(r.getMethod())));

        // with a screenshot: it goes up, and the record carries its stored path
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(record, record.rv_photos.getChildAt(0), "shot.jpg");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(record.findViewById(R.id.tv_submit));
        // The follow-up POST must carry the key that the screenshot upload stored.
        assertNotNull(backend.requestWith("POST", "/market/scrm/order/o2/customer/follow", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(record::isFinishing));
    }

    @Test
    public void anniversaryRowMakesAPosterFromThePickedPicture() throws Exception {
        // Images are served by the mock server so the two picture rows load real files.
        backend.answerPictures();
        backend.answer("/market/scrm/order/anniversary?", "{\"total\":2,\"list\":[{\"id\":\"o1\",\"title\":\"张三&李四\",\"subtitle\":\"C001-海景酒店-草坪\",\"date\":\"2023-05-06\",\"year\":\"1\"},"
                + "{\"id\":\"o2\",\"title\":\"王五&赵六\",\"subtitle\":\"C002-山顶酒店-宴会厅\",\"date\":\"2022-06-07\",\"year\":\"2\"}]}");
        backend.answer("/market/scrm/order/anniversary/o1/images", "{\"list\":[{\"url\":\"" + backend.server.url("/img/a.png") + "\",\"path\":\"works/a.jpg\"},"
                + "{\"url\":\"" + backend.server.url("/img/b.png") + "\",\"path\":\"works/b.jpg\"}]}");
        backend.answer("/market/scrm/order/anniversary/o1/poster", "{\"url\":\"" + backend.server.url("/img/poster.png") + "\"}");
        // The same list activity, opened from the anniversary tool, lists anniversaries, and a row
        // opens the poster maker for that order.
        PrivateSphereCrmListActivity activity = ScreenTestSupport.open(PrivateSphereCrmListActivity.class, ScreenTestSupport.tool("anniversary", "周年海报"));
        ScreenTestSupport.tapRow(activity, "张三&李四");
        MakePosterActivity poster = Robolectric.buildActivity(MakePosterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        RecyclerView pictures = poster.findViewById(R.id.recyclerView);
        assertTrue(ScreenTestSupport.waitFor(() -> pictures.getChildCount() == 2));
        // tv_transfer stays hidden and submit disabled until a picture is selected and a poster is
        // made.
        assertFalse(poster.findViewById(R.id.tv_transfer).isShown());
        assertFalse(poster.findViewById(R.id.tv_submit).isEnabled());
        ScreenTestSupport.tap(pictures.getChildAt(1).findViewById(R.id.iv_select));
        assertTrue(pictures.getChildAt(1).findViewById(R.id.iv_select).isSelected());
        ScreenTestSupport.tap(poster.findViewById(R.id.tv_submit));
        // The poster request sends the picked picture's "path", not its display url.
        assertEquals("works/b.jpg", ScreenTestSupport.formFields(backend.request("POST", "/market/scrm/order/anniversary/o1/poster")).queryParameter("path"));
        assertTrue(ScreenTestSupport.waitFor(() -> poster.findViewById(R.id.tv_transfer).isShown()));
    }

    @Test
    public void aRefusedFollowUpRecordIsSentAgainWithItsScreenshotOnce() throws Exception {
        String follow = "/market/scrm/order/o2/customer/follow";
        // A single record with status 2 and one option, enough to open the form in that state.
        backend.answer(follow, "{\"total\":1,\"list\":[{\"status_title\":\"待回访\",\"scrm_status\":\"2\"}],"
                + "\"option_list\":[{\"value\":\"2\",\"list\":[{\"label\":\"待回访\",\"value\":\"2\"}]}]}");
        AddFollowRecordActivity record = Robolectric.buildActivity(AddFollowRecordActivity.class,
                ScreenTestSupport.startedBy(host -> AddFollowRecordActivity.start(host, "o2", "", ""))).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(record, "待回访"));
        ((EditText) record.findViewById(R.id.edit_remark)).setText("已电话回访");
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(record, record.rv_photos.getChildAt(0), "shot.jpg");
        // From here on the follow endpoint answers with iRet "0", which the form treats as a
        // refusal, so the first submit fails.
        backend.answers.put(follow, "{\"iRet\":\"0\",\"info\":\"请稍后再试\"}");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(record.findViewById(R.id.tv_submit));
        // Waits for the refused POST before the retry, so the two submits cannot overlap.
        backend.request("POST", follow);
        backend.waitForQuiet();
        Thread.sleep(650);
        ScreenTestSupport.tap(record.findViewById(R.id.tv_submit));
        // Exactly two follow-up POSTs: the refused one and the retry.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().filter(r -> "POST".equals(r.getMethod()) && r.getPath().startsWith(follow)).count() == 2));
        String images = ScreenTestSupport.formFields(backend.latestRequest("POST", follow)).queryParameter("images");
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts the key's occurrences. For example, "k,k" split on "k" gives 3 parts, meaning 2
        // occurrences. The retry must carry the screenshot's key once, not a second time.
        assertEquals(images, 1, images.split(backend.upload(0).get("key"), -1).length - 1);
    }

    /** Scrolls the list until a row shows text, as a finger would, and returns that text's view. */
    @Test
    public void aRowThatShowedARiskShowsTheNextCustomersScoreInItsOwnColour() throws Exception {
        // A score of "风险" must be drawn in #f94238.
        backend.answer("/market/scrm/order/num", "{\"list\":[{\"label\":\"高风险\",\"num\":\"1\",\"value\":\"1\",\"field\":\"risk\"}]}");
        backend.answer("/market/scrm/order?", "{\"total\":1,\"list\":[{\"id\":\"o2\",\"title\":\"王五&赵六\",\"date\":\"2024-06-07\",\"customer_avg_score\":\"风险\"}]}");
        PrivateSphereCrmListActivity activity = ScreenTestSupport.open(PrivateSphereCrmListActivity.class, ScreenTestSupport.tool("scrm", "私域客户"));
        TextView risk = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "王五&赵六")).findViewById(R.id.tv_score);
        assertEquals(android.graphics.Color.parseColor("#f94238"), risk.getCurrentTextColor());

        // a pull brings another customer with a plain score into the same row
        backend.answer("/market/scrm/order?", "{\"total\":1,\"list\":[{\"id\":\"o1\",\"title\":\"张三&李四\",\"date\":\"2024-05-06\",\"customer_avg_score\":\"4.5\"}]}");
        // A pull brings a customer with a plain score into the same row. The row must not keep the
        // red set for the earlier risk.
        ScreenTestSupport.pullDown(risk);
        TextView score = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "张三&李四")).findViewById(R.id.tv_score);
        assertEquals("4.5", score.getText().toString());
        assertNotEquals(android.graphics.Color.parseColor("#f94238"), score.getCurrentTextColor());
    }

    @Test
    public void aQuestionnaireSentAfterItsGuestCountIsSharedAsItIsWithoutOne() throws Exception {
        // The share entry has is_enable "0". The questionnaire page lists the "scrm_title" of each
        // question.
        backend.answer("/market/travel/order/o2/question", "{\"share\":[{\"title\":\"策划问卷\",\"is_enable\":\"0\",\"share\":{\"h5_url\":\"https://h5.example.com/q?id=1\"}}],"
                + "\"travel_order_question\":[{\"title\":\"策划\",\"list\":[{\"id\":\"q1\",\"scrm_title\":\"婚礼风格问卷\"}]}]}");
        PrivateSphereCrmDetailActivity detail = ScreenTestSupport.open(PrivateSphereCrmDetailActivity.class,
                host -> PrivateSphereCrmDetailActivity.startAtCate(host, "o2", 3));
        assertNotNull(ScreenTestSupport.waitForText(detail, "婚礼风格问卷"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForShownText(detail, "发送问卷"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "策划问卷"));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_price)).setText("120");
        ScreenTestSupport.tap(input.findViewById(R.id.tv_sure));
        assertNotNull(backend.request("/market/travel/order/alt/o2/person/num"));
        // not the overall questionnaire: no groom or bride to pick, the share itself opens
        assertTrue(ScreenTestSupport.waitFor(() -> detail.shareDialogV2 != null));
    }

    /**
     * Tries each adapter position in turn and idles the main looper so the RecyclerView lays out
     * that position before searching. Throws AssertionError once every position has been tried
     * without a match.
     */
    private static TextView scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = ScreenTestSupport.findText(list, text);
            if (found != null) return found;
        }
        throw new AssertionError("no row shows " + text);
    }
}
