/*
 * Drives the file approval screen opened from a banner with id r9. It loads the files by that id,
 * links to the review progress list, and passes or rejects through one handle endpoint with status
 * 1 or 0. The first test covers rejecting: an empty reason is refused, a typed reason is then
 * sent, and the progress screen's empty refresh is checked. The second answer adds a
 * review_confirm checklist, and the pass sheet keeps its confirm button disabled until the
 * acknowledgement is ticked.
 */
package com.peltebex.halozhuge.execute;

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
import com.peltebex.halozhuge.execute.check.CheckProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Approval (banner "review_files_detail" → ExecuteApproveDetailActivity): shows the files, opens the progress, rejects with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ExecuteApproveDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheFilesAndRejectsWithAReasonButNotWithoutOne() throws Exception {
        // A non-planner answer with both the pass and dismiss buttons on and two files.
        backend.answer("/market/planner/review/files", "{\"file_type\":\"cameraman\",\"work_file_type\":\"1\","
                + "\"pass_button\":\"1\",\"dismiss_button\":\"1\",\"is_planner\":\"0\","
                + "\"order\":{\"chance_id\":\"C88\",\"date\":\"2024-05-20\",\"hotel_name\":\"海景酒店\"},"
                + "\"files\":[{\"id\":\"f1\",\"file_name\":\"开场视频\",\"path\":\"a.mp4\"},"
                + "{\"id\":\"f2\",\"file_name\":\"仪式视频\",\"path\":\"b.mp4\"}]}");
        ExecuteApproveDetailActivity detail = ScreenTestSupport.open(ExecuteApproveDetailActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"review_files_detail\",\"id\":\"r9\"}"));

        // The banner's id must reach the files request as the id query field.
        assertEquals("r9", backend.request("/market/planner/review/files").getRequestUrl().queryParameter("id"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "海景酒店"));
        // The order line starts with the chance id and the date; only its start is matched.
        assertNotNull(ScreenTestSupport.waitForText(detail, "C88-2024"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "开场视频"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "仪式视频"));

        ScreenTestSupport.tap(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "审核进度"));
        // Tapping the progress text only records an intent, so the progress screen is built by
        // hand below.
        Intent progress = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckProgressActivity.class.getName(), progress.getComponent().getClassName());
        // its steps; a pull that finds none shows the page in the list's place, with room and no old step
        backend.answer("/market/work/v2/r9/review/progress", "{\"submit_user_name\":\"王策划\",\"title\":\"海景酒店\",\"list\":["
                + "{\"title\":\"提交审核\",\"user_name\":\"王策划\"},{\"title\":\"策划师审核\",\"user_name\":\"李四\"}]}");
        CheckProgressActivity steps = Robolectric.buildActivity(CheckProgressActivity.class, progress).setup().get();
        assertNotNull(ScreenTestSupport.waitForShownText(steps, "策划师审核"));
        backend.answer("/market/work/v2/r9/review/progress", "{\"submit_user_name\":\"王策划\",\"title\":\"海景酒店\",\"list\":[]}");
        // Pulling on a shown step starts the refresh that receives the empty answer.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(steps, "提交审核"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(steps, "暂无数据"));
        assertNull(ScreenTestSupport.findText(steps.getWindow().getDecorView(), "提交审核"));

        assertNotNull(ScreenTestSupport.findText(detail.findViewById(R.id.fl_btn_pass), "通过"));
        // The tap goes to the reject text's clickable ancestor rather than to the text itself.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(detail.findViewById(R.id.fl_btn_reject), "驳回"));
        // Option 0 of the sheet that opens leads to the reason editor started next.
        ScreenTestSupport.pickOption(0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        ExecuteApproveRejectEditActivity reject = Robolectric.buildActivity(ExecuteApproveRejectEditActivity.class, next).setup().get();

        // The top bar's right title submits; with no reason it must show a toast and send nothing.
        ScreenTestSupport.tap(reject.topBarRightTitle);
        assertEquals("请输入驳回原因", ScreenTestSupport.latestToast());
        // No handle request of any version may go out while the reason is empty.
        assertNull(backend.requests.stream().filter(r -> r.getPath().startsWith("/market/work/handle/review")).findFirst().orElse(null));

        ((EditText) reject.findViewById(R.id.et_main)).setText("画面太暗");
        // Waits out an interval after the refused tap before submitting again.
        Thread.sleep(600);
        ScreenTestSupport.tap(reject.topBarRightTitle);
        RecordedRequest sent = backend.request("/market/work/handle/review/v3");
        HttpUrl form = ScreenTestSupport.formFields(sent);
        assertEquals("r9", form.queryParameter("id"));
        // status 0 marks a rejection, while the pass test expects 1.
        assertEquals("0", form.queryParameter("status"));
        assertEquals("画面太暗", form.queryParameter("reason"));
        ScreenTestSupport.waitFor(reject::isFinishing);
        // The success toast is read after the finish wait, and finishing is then asserted
        // outright.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reject.isFinishing());
    }

    @Test
    public void passesOnlyOnceTheConfirmListIsTicked() throws Exception {
        // Sets is_planner to 1, turns the dismiss button off, and adds a two-item confirm list.
        backend.answer("/market/planner/review/files", "{\"file_type\":\"cameraman\",\"work_file_type\":\"1\","
                + "\"pass_button\":\"1\",\"dismiss_button\":\"0\",\"is_planner\":\"1\","
                + "\"review_confirm\":{\"title\":\"请确认\",\"list\":[\"画面清晰\",\"声音正常\"]},"
                + "\"order\":{\"chance_id\":\"C88\",\"date\":\"2024-05-20\",\"hotel_name\":\"海景酒店\"},"
                + "\"files\":[{\"id\":\"f1\",\"file_name\":\"开场视频\",\"path\":\"a.mp4\"}]}");
        ExecuteApproveDetailActivity detail = ScreenTestSupport.open(ExecuteApproveDetailActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"review_files_detail\",\"id\":\"r9\"}"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "开场视频"));

        ScreenTestSupport.tap(detail.findViewById(R.id.fl_btn_pass));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(sheet.getWindow().getDecorView(), "画面清晰"));
        View confirm = sheet.findViewById(R.id.tv_right);
        // The confirm button starts disabled, and only ticking the acknowledgement enables it.
        assertFalse(confirm.isEnabled());
        ScreenTestSupport.tap(ScreenTestSupport.findText(sheet.getWindow().getDecorView(), "我已确认以上内容"));
        assertTrue(confirm.isEnabled());
        ScreenTestSupport.tap(confirm);

        // Confirming the checklist opens a second dialog whose right button sends the pass.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        HttpUrl form = ScreenTestSupport.formFields(backend.request("/market/work/handle/review/v3"));
        assertEquals("1", form.queryParameter("status"));
        // The ticked checklist is reported as is_review_confirm 1 alongside status 1.
        assertEquals("1", form.queryParameter("is_review_confirm"));
    }
}
