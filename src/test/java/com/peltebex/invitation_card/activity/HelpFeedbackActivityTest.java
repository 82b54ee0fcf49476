/*
 * Drives the help-and-feedback screen, reached from the card grid, against the test backend. The
 * first test lists two questions and opens the second one's answer page, checking the URL the web
 * view loads. It then sends feedback from the second pager page, checking the form body, the toast
 * and the cleared input, and ends with a refused reload of the questions. The second test checks
 * that blank feedback gives a toast and sends no request.
 */
package com.peltebex.invitation_card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.baserooter.HaloBaseTenCentWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ui.feedback.FeedbackFragment;

/** Help and feedback from the card grid: the questions open their answer page; feedback is sent, an empty one is not. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Each test starts the same way: open the grid, tap its help entry, and build the started
     * intent into a set-up help screen.
     */
    private HelpFeedbackActivity openHelp() {
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.tap(cards.findViewById(R.id.tv_help_feedback));
        return Robolectric.buildActivity(HelpFeedbackActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
    }

    @Test
    public void questionOpensItsAnswerAndFeedbackIsSent() throws Exception {
        // Two questions; the second one's URL is the one the answer page must load.
        backend.answer("/invitation/help/list", "{\"list\":[{\"name\":\"如何更换音乐\",\"url\":\"https://help.example/1\"},"
                + "{\"name\":\"如何分享请柬\",\"url\":\"https://help.example/2\"}]}");
        HelpFeedbackActivity help = openHelp();
        assertNotNull(ScreenTestSupport.waitForText(help, "如何更换音乐"));
        assertNull(ScreenTestSupport.findText(help.getWindow().getDecorView(), "暂无数据"));
        // The tap goes to the item layout inside the row of the second question.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(help, "如何分享请柬")).findViewById(R.id.rl_invite_help_item));
        Intent answer = shadowOf(help).getNextStartedActivity();
        assertEquals(HaloBaseTenCentWebViewActivity.class.getName(), answer.getComponent().getClassName());
        HaloBaseTenCentWebViewActivity page = Robolectric.buildActivity(HaloBaseTenCentWebViewActivity.class, answer).setup().get();
        // The web view may not exist right after setup, so the test waits until it does and has
        // loaded a URL before comparing it.
        ScreenTestSupport.waitFor(() -> page.webView != null && shadowOf((WebView) page.webView.getView()).getLastLoadedUrl() != null);
        assertEquals("https://help.example/2", shadowOf((WebView) page.webView.getView()).getLastLoadedUrl());

        help.viewPager.setCurrentItem(1, false);
        // The feedback page is the pager's second item; its view exists only once the pager has
        // made it, hence the wait before touching its fields.
        FeedbackFragment feedback = (FeedbackFragment) help.feedbackFragment;
        ScreenTestSupport.waitFor(() -> feedback.getView() != null);
        feedback.contentEdit.setText("希望能加更多模板");
        feedback.contactEdit.setText("13800000000");
        // The reply is set before the tap, with the status and message the screen turns into the
        // toast.
        backend.answers.put("/invitation/help/feedback", "{\"iRet\":\"1\",\"info\":\"感谢反馈\",\"data\":{}}");
        ScreenTestSupport.tap(feedback.commitButton);
        String body = ScreenTestSupport.formOf(backend.request("/invitation/help/feedback"));
        // The form holds content first, then contact, each as typed.
        assertEquals("content=希望能加更多模板&contact=13800000000", body);
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
        // A sent feedback clears its content field.
        assertEquals("", feedback.contentEdit.getText().toString());

        // back on the questions, a refused pull shows the page in the list's place, with room and no old row
        help.viewPager.setCurrentItem(0, false);
        // A refused reply for the question list: the pull must swap the rows for the empty page.
        backend.answers.put("/invitation/help/list", "{\"iRet\":\"0\",\"info\":\"请稍后再试\",\"data\":{}}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(help, "如何更换音乐"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(help, "暂无数据"));
        assertNull(ScreenTestSupport.findText(help.getWindow().getDecorView(), "如何更换音乐"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        HelpFeedbackActivity help = openHelp();
        help.viewPager.setCurrentItem(1, false);
        FeedbackFragment feedback = (FeedbackFragment) help.feedbackFragment;
        ScreenTestSupport.waitFor(() -> feedback.getView() != null);
        // Three spaces count as empty, so the screen shows its hint toast instead of sending.
        feedback.contentEdit.setText("   ");
        ScreenTestSupport.tap(feedback.commitButton);
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("填写内容后才能提交哦", ShadowToast.getTextOfLatestToast());
        // No recorded request path starts with the feedback path; a null from the filtered stream
        // is the proof nothing went out.
        assertNull(backend.requests.stream().filter(r -> r.getPath().startsWith("/invitation/help/feedback")).findFirst().orElse(null));
    }
}
