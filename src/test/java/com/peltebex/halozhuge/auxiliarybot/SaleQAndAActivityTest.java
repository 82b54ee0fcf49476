/*
 * Tests the sales assistant screen against a scripted backend. Each test sets the replies for the
 * conversation and message-list paths, opens the screen through the home page's helper icon, and
 * then checks the text on screen and the requests that went out, including their order. Sending a
 * question posts to the send path and then reloads the message list. Because every send answer
 * here is empty, an answer can only reach the screen through that reload. The pull cases check
 * that a reload replaces the rows rather than adding to them, and the last test drives
 * hold-to-talk with raw touch events.
 */
package com.peltebex.halozhuge.auxiliarybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** The sales assistant from the progress tab's helper icon: shows the conversation, sends a typed question. The older assistant (IntelligentQandAListActivity, from its start method) shows its history. */
@RunWith(RobolectricTestRunner.class)
public class SaleQAndAActivityTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own helper and no
     * two tests share one.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp("perform");
        // The progress page is allowed because openFromHome reaches the assistant through that
        // tab's helper icon.
        ScreenTestSupport.allowPages("[{\"page\":\"progress\"}]");
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void typedQuestionIsSentAndTheAnswerShown() throws Exception {
        // The conversation id c9 from this reply is the one every later list and send request is
        // expected to carry.
        backend.answer("/market/sale/chat/get/conversation", "{\"record\":{\"conversation_id\":\"c9\"}}");
        // The list comes newest first, with created_at falling from item to item, and has_more
        // false marks this page as the whole conversation.
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"last_id\":\"m3\",\"list\":["
                + "{\"type\":\"answer\",\"content\":\"三亚的海边酒店很受欢迎\",\"created_at\":\"1714600000000\"},"
                + "{\"type\":\"question\",\"content\":\"推荐一个目的地\",\"created_at\":\"1714500000000\"},"
                + "{\"type\":\"answer\",\"content\":\"你好，我是小诸葛\",\"created_at\":\"1714400000000\"}]}");
        SaleQAndAActivity qa = openFromHome();
        // The first check waits because the list arrives asynchronously; once it is bound, the
        // plain findText is enough for the question row.
        assertNotNull(ScreenTestSupport.waitForText(qa, "三亚的海边酒店很受欢迎"));
        assertNotNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "推荐一个目的地"));
        RecordedRequest list = backend.request("/market/sale/chat/conversation/message/list");
        // The list request is a form body, and the id in it can only have come from the
        // conversation reply.
        assertTrue(list.getBody().readUtf8().contains("conversation_id=c9"));

        // An empty send answer means 两万左右 must come from the list reloaded after sending, not from
        // the send reply.
        backend.answer("/market/sale/chat/send/message", "{\"answer\":\"\"}");
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"list\":["
                + "{\"type\":\"answer\",\"content\":\"两万左右\",\"created_at\":\"1714800000000\"},"
                + "{\"type\":\"question\",\"content\":\"预算多少合适\",\"created_at\":\"1714700000000\"},"
                + "{\"type\":\"answer\",\"content\":\"你好，我是小诸葛\",\"created_at\":\"1714400000000\"}]}");
        qa.inputEditText.setText("预算多少合适");
        // The question is submitted through the keyboard's send action on the input, not by
        // tapping a button.
        qa.inputEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecordedRequest send = backend.request("/market/sale/chat/send/message");
        String sent = ScreenTestSupport.formOf(send);
        // The id is a plain form field while the question sits inside a JSON value, hence the
        // check for the quoted content pair.
        assertTrue(sent, sent.contains("conversation_id=c9") && sent.contains("\"content\":\"预算多少合适\""));
        // requestAfter ties the reload to this send, so the list request made on opening does not
        // satisfy the check.
        assertNotNull(backend.requestAfter(send, null, "/market/sale/chat/conversation/message/list"));
        assertNotNull(ScreenTestSupport.waitForText(qa, "两万左右"));
        assertNotNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "预算多少合适"));
        // After a send the input is expected to be empty.
        assertEquals("", qa.inputEditText.getText().toString());
        // The switch swaps the typing row for the hold-to-talk label, and the check confirms both
        // halves of that swap.
        ScreenTestSupport.tap(qa.switchButton);
        assertEquals(qa.voiceTextView, ScreenTestSupport.shown(ScreenTestSupport.findText(qa.voiceTextView, "按住 说话")));
        assertFalse(qa.typingLayout.isShown());

        // a pull that finds the conversation empty shows the page in the list's place, with room and no old message
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"list\":[]}");
        // The pull starts from a message row so that the gesture lands inside the list.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "两万左右"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(qa, "暂无相关数据"));
        // The empty reload must drop the old answer rather than keep it beside the empty page.
        assertNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "两万左右"));
    }

    @Test
    public void theOldestMessageOfTheConversationIsShownToo() throws Exception {
        backend.answer("/market/sale/chat/get/conversation", "{\"record\":{\"conversation_id\":\"c9\"}}");
        // Unlike the first test there is no greeting at the end, so the oldest item is the
        // question and must still be bound.
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"list\":["
                + "{\"type\":\"answer\",\"content\":\"三亚的海边酒店很受欢迎\",\"created_at\":\"1714600000000\"},"
                + "{\"type\":\"question\",\"content\":\"推荐一个目的地\",\"created_at\":\"1714500000000\"}]}");
        SaleQAndAActivity qa = openFromHome();
        assertNotNull(ScreenTestSupport.waitForText(qa, "三亚的海边酒店很受欢迎"));
        assertNotNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "推荐一个目的地"));
    }

    @Test
    public void aConversationWithOlderPagesStillShowsTheNextAnswer() throws Exception {
        backend.answer("/market/sale/chat/get/conversation", "{\"record\":{\"conversation_id\":\"c9\"}}");
        // has_more true with last_id m3 says older pages exist beyond this one.
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":true,\"last_id\":\"m3\",\"list\":["
                + "{\"type\":\"answer\",\"content\":\"三亚的海边酒店很受欢迎\",\"created_at\":\"1714600000000\"},"
                + "{\"type\":\"question\",\"content\":\"推荐一个目的地\",\"created_at\":\"1714500000000\"}]}");
        SaleQAndAActivity qa = openFromHome();
        assertNotNull(ScreenTestSupport.waitForText(qa, "三亚的海边酒店很受欢迎"));

        // the next question's answer is shown, although the conversation still has older pages
        backend.answer("/market/sale/chat/send/message", "{\"answer\":\"\"}");
        // The reload after sending again reports older pages, now with last_id m5.
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":true,\"last_id\":\"m5\",\"list\":["
                + "{\"type\":\"answer\",\"content\":\"两万左右\",\"created_at\":\"1714800000000\"},"
                + "{\"type\":\"question\",\"content\":\"预算多少合适\",\"created_at\":\"1714700000000\"}]}");
        qa.inputEditText.setText("预算多少合适");
        qa.inputEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertNotNull(ScreenTestSupport.waitForText(qa, "两万左右"));
        // The reload replaces the first page's rows, so the earlier answer is gone instead of kept
        // above the new one.
        assertNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "三亚的海边酒店很受欢迎"));
    }

    @Test
    public void anAnswerReloadedAsAnEmptyImageCaseShowsNoEarlierText() throws Exception {
        backend.answer("/market/sale/chat/get/conversation", "{\"record\":{\"conversation_id\":\"c9\"}}");
        // Both messages are answers, so the row checked later was last bound to plain text.
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"list\":["
                + "{\"type\":\"answer\",\"content\":\"三亚的海边酒店很受欢迎\",\"created_at\":\"1714600000000\"},"
                + "{\"type\":\"answer\",\"content\":\"你好，我是小诸葛\",\"created_at\":\"1714400000000\"}]}");
        SaleQAndAActivity qa = openFromHome();
        TextView earlier = ScreenTestSupport.waitForText(qa, "三亚的海边酒店很受欢迎");

        // a pull brings the answer back as an image case with no images and no text: its row shows no old text
        backend.answer("/market/sale/chat/conversation/message/list", "{\"has_more\":false,\"list\":["
                + "{\"type\":\"answer\",\"content_type\":\"text\",\"content\":\"{\\\"type\\\":\\\"case_image\\\",\\\"text\\\":\\\"\\\",\\\"images\\\":[]}\",\"created_at\":\"1714700000000\"},"
                + "{\"type\":\"answer\",\"content\":\"你好，我是小诸葛\",\"created_at\":\"1714400000000\"}]}");
        // The reply's content is itself JSON for a case_image with empty text and an empty images
        // list, sent under content_type text. The pull starts from the earlier answer's own view,
        // whose row is then rebound to that empty case.
        ScreenTestSupport.pullDown(earlier);
        // The test fails if any view in the window still shows the earlier answer text once
        // waitFor returns.
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(qa.getWindow().getDecorView(), "三亚的海边酒店很受欢迎") == null));
    }

    @Test
    public void theOlderAssistantShowsItsHistoryAndAnEmptyPullShowsThePage() throws Exception {
        // The older assistant uses its own path and shape: types reply and ask, with the text
        // under message rather than content.
        backend.answer("/market/robot/chat", "{\"list\":[{\"type\":\"reply\",\"message\":\"三亚的海边酒店很受欢迎\",\"created_at\":\"2024-05-02 10:00\"},"
                + "{\"type\":\"ask\",\"message\":\"推荐一个目的地\",\"created_at\":\"2024-05-01 10:00\"}]}");
        // This screen is opened through its launch method rather than from the home page.
        IntelligentQandAListActivity qa = ScreenTestSupport.open(IntelligentQandAListActivity.class, IntelligentQandAListActivity::launch);
        // rowOf makes the check cover the whole row holding the reply, not only its text view.
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(qa, "三亚的海边酒店很受欢迎")));
        assertNotNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "推荐一个目的地"));

        // a pull that finds the history empty shows the page in the list's place, with room and no old message
        backend.answer("/market/robot/chat", "{\"list\":[]}");
        // The pull again starts from a message row, so the gesture lands in the list.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "推荐一个目的地"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(qa, "暂无相关数据"));
        // As on the sales screen, the empty reload must remove the old rows.
        assertNull(ScreenTestSupport.findText(qa.getWindow().getDecorView(), "推荐一个目的地"));
    }

    @Test
    public void holdToTalkShowsTheAudioDialogUntilReleased() throws Exception {
        // The press needs RECORD_AUDIO, so the permission is granted first to let the test reach
        // the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SaleQAndAActivity qa = openFromHome();
        ScreenTestSupport.tap(qa.switchButton);
        // The label's window position is taken because touches go to the activity and must land
        // inside the label; the press point sits 5 px right of and below its top-left corner.
        int[] at = new int[2];
        ScreenTestSupport.shown(qa.voiceTextView).getLocationInWindow(at);
        // The down and up events share one downTime, and the up comes 800 ms later, so it is a
        // hold rather than a tap.
        long down = SystemClock.uptimeMillis();
        qa.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(qa.audioDialog.dialog.isShowing());
        assertEquals(qa.audioDialog.dialog, ShadowDialog.getLatestDialog());
        // The dialog's voice button is the same view as the screen's voice button.
        assertEquals(qa.voiceButton, ScreenTestSupport.shown(qa.audioDialog.voiceButton));
        ScreenTestSupport.shown(qa.audioDialog.notifyView);
        assertEquals("手指上滑，取消发送", String.valueOf(qa.audioDialog.notifyView.getText()));
        // the speech stand-in has no engine and says so, as the recognizer's error
        assertEquals("语音转文字失败", ScreenTestSupport.latestToast());
        // The release lands at the press point rather than above it, so the hold ends without
        // sliding up to cancel.
        qa.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        // Idling runs the work the release posted, so the dismissal has happened before the dialog
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(qa.audioDialog.dialog.isShowing());
    }

    /** The progress tab's helper icon on the home page, tapped: the assistant it opens. */
    private static SaleQAndAActivity openFromHome() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The icon is looked for in a loop because it may appear only after the home page has
        // loaded.
        ScreenTestSupport.waitFor(() -> home.findViewById(R.id.iv_intelligent_helper) != null);
        ScreenTestSupport.tap(home.findViewById(R.id.iv_intelligent_helper));
        // Under Robolectric the tap only records the intent, so the assistant is built from that
        // intent and gets whatever extras the icon put in it.
        return Robolectric.buildActivity(SaleQAndAActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
