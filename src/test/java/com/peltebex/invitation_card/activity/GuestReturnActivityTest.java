/*
 * Drives the guest-reply screen under Robolectric against the test backend. The card grid opens
 * the screen, and the wishes tab and the second tab each list two rows. One wish is answered
 * through the edit screen and another is deleted after a confirm dialog, with each step checking
 * both the request sent and what the screen shows. The run ends with a refused reload on each tab.
 * The backend helper is set up before each test and torn down after it, so no canned reply
 * outlives a test.
 */
package com.peltebex.invitation_card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** Guest replies from the card grid: the wishes are listed; one is answered, another deleted. */
@RunWith(RobolectricTestRunner.class)
public class GuestReturnActivityTest {
    /**
     * One helper per test instance; it holds the replies per path in answers and the requests the
     * screens made.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void wishIsAnsweredAndAnotherDeleted() throws Exception {
        // Reply for the wishes tab; its total of 2 is the count the tab title is expected to show
        // below.
        backend.answer("/invitation/guest/message/list", "{\"total\":2,\"list\":["
                + "{\"id\":\"w1\",\"name\":\"小王\",\"message\":\"新婚快乐\",\"created_at\":\"05-01\",\"is_read\":\"0\",\"if_reply\":\"1\",\"reply_content\":\"\"},"
                + "{\"id\":\"w2\",\"name\":\"小李\",\"message\":\"百年好合\",\"created_at\":\"05-02\",\"is_read\":\"1\",\"if_reply\":\"0\"}]}");
        // This reply is tied to the query of the second tab's first page (page 1, 20 per page,
        // cate 1), and its rows are the ones that tab shows later.
        backend.answer("/invitation/guest/message/list?page=1&per_page=20&cate=1", "{\"total\":2,\"list\":["
                + "{\"id\":\"f1\",\"name\":\"大舅\",\"number\":\"3\",\"created_at\":\"05-03\",\"is_read\":\"0\"},"
                + "{\"id\":\"f2\",\"name\":\"表姐\",\"number\":\"2\",\"created_at\":\"05-04\",\"is_read\":\"1\"}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.tap(cards.findViewById(R.id.tv_guest_recover));
        // The grid starts the reply screen for a result, so the intent is taken from the pending
        // result request and built into a real activity.
        GuestReturnActivity replies = Robolectric.buildActivity(GuestReturnActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(replies, "百年好合"));
        assertNotNull(ScreenTestSupport.waitForText(replies, "收到祝福(2)"));
        assertNull(ScreenTestSupport.findText(replies.getWindow().getDecorView(), "暂无数据"));

        // The reply button sits in the more sheet of the first wish, whose id w1 is what the reply
        // form must carry.
        ScreenTestSupport.tap(more(replies, "新婚快乐").findViewById(R.id.tv_return));
        GuestReturnEditActivity answer = Robolectric.buildActivity(GuestReturnEditActivity.class,
                shadowOf(replies).getNextStartedActivity()).setup().get();
        answer.contentEdit.setText("谢谢你来");
        // Set just before the send; this reply is written whole, with its status and message, and
        // that message is the toast awaited below.
        backend.answers.put("/invitation/attend/reply", "{\"iRet\":\"1\",\"info\":\"已发送\",\"data\":{}}");
        ScreenTestSupport.tap(answer.commitButton);
        String body = ScreenTestSupport.formOf(backend.request("/invitation/attend/reply"));
        // The form fields arrive in the order content, then id, with the typed text unencoded
        // after formOf.
        assertEquals("content=谢谢你来&id=w1", body);
        ScreenTestSupport.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A sent reply clears the input, so an empty string here shows the send went through to
        // its success path.
        assertEquals("", answer.contentEdit.getText().toString());

        ScreenTestSupport.tap(more(replies, "百年好合").findViewById(R.id.tv_delete));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        // The confirm click posts its work to the main looper; letting 50 ms of clock run makes
        // the delete request go out before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The deleted wish's id ends the path, and the verb must be DELETE.
        RecordedRequest delete = backend.request("/invitation/guest/message/delete/w2");
        assertEquals("DELETE", delete.getMethod());
        ScreenTestSupport.waitFor(() -> "该祝福已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该祝福已删除", ShadowToast.getTextOfLatestToast());

        // Passing false skips the page animation, so the second tab is current at once.
        replies.viewPager.setCurrentItem(1, false);
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(replies, "表姐")));
        assertNull(ScreenTestSupport.findText(replies.getWindow().getDecorView(), "暂无数据"));

        // a refused pull on each list shows the page in the list's place, with room and no old row
        backend.waitForQuiet(); // the lists' reloads after the answer and the delete have landed
        // Set only after the reloads have landed, so the refusal reaches the pulls below and not a
        // reload still in flight.
        backend.answers.put("/invitation/guest/message/list", "{\"iRet\":\"0\",\"info\":\"请稍后再试\",\"data\":{}}");
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(replies.getWindow().getDecorView(), "表姐"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(replies, "暂无数据"));
        assertNull(ScreenTestSupport.findText(replies.getWindow().getDecorView(), "表姐"));
        replies.viewPager.setCurrentItem(0, false);
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(replies, "新婚快乐"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(replies, "暂无数据"));
        assertNull(ScreenTestSupport.findText(replies.getWindow().getDecorView(), "新婚快乐"));
    }

    /** The more sheet of the wish showing this text. */
    private static Dialog more(GuestReturnActivity replies, String text) {
        // The row holding the text, then its iv_delete view, which on this screen opens the sheet
        // that the latest dialog then is.
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.findText(replies.getWindow().getDecorView(), text));
        ScreenTestSupport.tap(row.findViewById(R.id.iv_delete));
        return ShadowDialog.getLatestDialog();
    }
}
