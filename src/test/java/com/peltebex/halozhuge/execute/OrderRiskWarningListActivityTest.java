/*
 * Exercises the order risk warning screens in three tests. The first goes from the list to the V2
 * detail and follows up records twice: once through multi-select and once through a row's swipe
 * menu. It checks that a deducted record cannot be swiped, then opens search, the level notes and,
 * from those, the deduction paths; each screen is built from the intent the previous one fired.
 * The second test renders a long remark with native graphics to check its collapsed and expanded
 * text. The third holds the detail answer until the score ring has drawn once, then samples a
 * pixel on the ring to prove the late colour is used.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.view.CircleBarView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Order risk warnings (tool tab "order_forewarning"): list, search, an order's risk records and a follow-up, level notes and deduction paths. */
@RunWith(RobolectricTestRunner.class)
public class OrderRiskWarningListActivityTest {
    /**
     * Scripted backend shared by setUp, every test and tearDown.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void followsUpARiskRecordAndShowsLevelNotesAndDeductionPaths() throws Exception {
        // Two orders; the second, travel order o22, is opened, and its id appears in the detail
        // and follow paths.
        backend.answer("/market/travel/order/forewarning/order?", "{\"total\":2,\"list\":["
                + "{\"title\":\"C21-海景酒店\",\"subtitle\":\"策划师 小王\",\"score\":\"80\",\"color\":\"#FF2D41\",\"travel_order_id\":\"o21\"},"
                + "{\"title\":\"C22-山景酒店\",\"subtitle\":\"策划师 小李\",\"score\":\"35\",\"color\":\"#FC8F2C\",\"travel_order_id\":\"o22\"}]}");
        // Three records: k1 and k2 can be followed, while k3 is marked deducted and must not offer
        // a follow-up.
        backend.answer("/market/travel/order/forewarning/order/v2/o22", "{\"title\":\"C22-山景酒店\",\"level_title\":\"二级风险\","
                + "\"score\":\"35\",\"color\":\"#FF2D41\",\"level\":\"2\",\"list\":["
                + "{\"id\":\"k1\",\"title\":\"未按时提交方案\",\"score\":\"20\",\"date\":\"2024-05-01\",\"is_enable\":\"1\"},"
                + "{\"id\":\"k2\",\"title\":\"客户投诉\",\"score\":\"15\",\"date\":\"2024-05-03\",\"is_enable\":\"1\"},"
                + "{\"id\":\"k3\",\"title\":\"迟到\",\"score\":\"5\",\"date\":\"2024-05-04\",\"is_enable\":\"1\",\"is_deducted\":\"1\"}]}");
        // This one follow answer serves both follow-ups, and its info text is what the toast later
        // shows.
        backend.answer("/market/travel/order/forewarning/order/o22/follow", "{\"info\":\"已创建跟进单\"}");
        // Level notes plus remark_list; the two remark titles are expected later on the deduction
        // paths screen.
        backend.answer("/order/risk/level/desc", "{\"list\":[{\"title\":\"一级风险\",\"list\":[]},{\"title\":\"二级风险\",\"list\":[]}],"
                + "\"remark_list\":[{\"title\":\"按时完成方案\"},{\"title\":\"客户好评\"}]}");
        OrderRiskWarningListActivity list = ScreenTestSupport.open(OrderRiskWarningListActivity.class,
                ScreenTestSupport.tool("order_forewarning", "订单预警"));

        assertNotNull(ScreenTestSupport.waitForText(list, "C21-海景酒店"));
        // Kept as a view so that its row can be found and tapped.
        TextView row = ScreenTestSupport.waitForText(list, "C22-山景酒店");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(row));
        OrderRiskWarningDetailActivityV2 detail = Robolectric.buildActivity(OrderRiskWarningDetailActivityV2.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The level title from the detail answer shows once the detail has loaded.
        assertNotNull(ScreenTestSupport.waitForText(detail, "二级风险"));
        assertFalse(detail.bottomSubmitLayout.isShown()); // select-all and create belong to multi-select
        // The right image in the top bar switches the detail into multi-select.
        ScreenTestSupport.tap(detail.topBarRightImage);
        // In multi-select, each row's iv_select marks it, and only k1 is chosen here.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(detail, "未按时提交方案")).findViewById(R.id.iv_select));
        // submitView sends the selection, but only after a Material confirm dialog.
        ScreenTestSupport.tap(detail.submitView);
        ScreenTestSupport.confirmMaterialDialog();
        RecordedRequest chosen = backend.request("/market/travel/order/forewarning/order/o22/follow");
        // The selected ids go in the ids form field as a JSON array string.
        assertEquals("[\"k1\"]", ScreenTestSupport.formFields(chosen).queryParameter("ids"));
        ScreenTestSupport.tap(detail.topBarRightTitle); // 取消 leaves multi-select
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).scrollToPosition(1);
        // Scrolling first ensures the second record's row is bound before it is looked up.
        TextView second = ScreenTestSupport.waitForText(detail, "客户投诉");

        ScreenTestSupport.swipeLeft(ScreenTestSupport.rowOf(second).findViewById(R.id.swipeMenuLayout)); // 跟进 sits under the swipe
        // With the menu open, tv_follow follows up this record alone.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(second).findViewById(R.id.tv_follow));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // This time the positive button is pressed directly, found through the library's
        // action-button lookup.
        ScreenTestSupport.tap(DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE));
        // requestAfter skips the multi-select request, so this one is the single follow; null
        // leaves the method unchecked here, and it is asserted on the next line.
        RecordedRequest follow = backend.requestAfter(chosen, null, "/market/travel/order/forewarning/order/o22/follow");
        assertEquals("POST", follow.getMethod());
        // A single follow sends a one-element array holding k2.
        assertEquals("[\"k2\"]", ScreenTestSupport.formFields(follow).queryParameter("ids"));
        // The wait's result is not checked, so the next line asserts the toast in case the wait
        // timed out.
        ScreenTestSupport.waitFor(() -> "已创建跟进单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已创建跟进单", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).scrollToPosition(2);
        View deducted = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(detail, "迟到")).findViewById(R.id.swipeMenuLayout);
        ScreenTestSupport.swipeLeft(deducted); // a deducted record can't be followed
        // A scroll offset of 0 shows the swipe did not move the row.
        assertEquals(0, deducted.getScrollX());
        // The follow button also has no visible area on screen.
        assertFalse(deducted.findViewById(R.id.tv_follow).getGlobalVisibleRect(new Rect()));

        // Back on the list, the right image in its top bar opens the search screen.
        ScreenTestSupport.tap(list.topBarRightImage);
        OrderRiskWarningSearchListActivity search = Robolectric.buildActivity(OrderRiskWarningSearchListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("山景");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // requestWith picks the list request whose query holds the keyword, not the list's own
        // first load.
        assertEquals("山景", backend.requestWith(null, "/market/travel/order/forewarning/order?", "keyword=山景").getRequestUrl().queryParameter("keyword"));
        assertNotNull(ScreenTestSupport.waitForText(search, "C22-山景酒店"));

        // A second image in the top bar opens the level notes.
        ScreenTestSupport.tap(list.findViewById(R.id.topBarRightImage2));
        OrderRiskLevelDescListActivityV2 levels = Robolectric.buildActivity(OrderRiskLevelDescListActivityV2.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(levels, "一级风险"));
        // The level screen's right title opens the deduction paths.
        ScreenTestSupport.tap(levels.topBarRightTitle);
        Intent paths = shadowOf(levels).getNextStartedActivity();
        DeductionPathwayListActivity deductions = Robolectric.buildActivity(DeductionPathwayListActivity.class, paths).setup().get();
        // Both remark titles from the level answer are listed.
        assertNotNull(ScreenTestSupport.waitForText(deductions, "按时完成方案"));
        assertNotNull(ScreenTestSupport.waitForText(deductions, "客户好评"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the remark takes its lines
    public void aLongRemarkOnARiskRecordShowsCutAndWholeOnATap() throws Exception {
        // Six repeats make the remark run far past the collapsed line limit at the screen's width.
        String remark = "客户三次改期，方案需按新的场地与人数重新核对。".repeat(6);
        // This older detail screen loads from the record path; k2 carries a negative score.
        backend.answer("/market/travel/order/forewarning/order/o31/record", "{\"title\":\"C31-湖景酒店\",\"level_title\":\"一级风险\","
                + "\"score\":\"20\",\"color\":\"#FC8F2C\",\"level\":\"1\",\"list\":["
                + "{\"id\":\"k1\",\"title\":\"未按时提交方案\",\"score\":\"20\",\"date\":\"2024-05-01\",\"remark\":\"" + remark + "\"},"
                + "{\"id\":\"k2\",\"title\":\"客户投诉\",\"score\":\"-5\",\"date\":\"2024-05-03\"}]}");
        // Started through its own start helper with the title and travel order id o31.
        OrderRiskWarningDetailActivity detail = ScreenTestSupport.open(OrderRiskWarningDetailActivity.class,
                host -> OrderRiskWarningDetailActivity.start(host, "C31-湖景酒店", "o31"));
        // the remark runs past three lines: it shows cut, and a tap shows it whole
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(detail, "... 展开"));
        // Expanded, the whole remark is followed by four spaces and the collapse label.
        assertNotNull(ScreenTestSupport.waitForText(detail, remark + "    收起"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScoreRingTakesTheRiskColourThatArrivesAfterItsFirstFrame() throws Exception {
        // The colour in this answer is the one the sampled pixel must match.
        backend.answer("/market/travel/order/forewarning/order/v2/o22", "{\"title\":\"C22-山景酒店\",\"level_title\":\"二级风险\",\"score\":\"35\",\"color\":\"#FC8F2C\",\"level\":\"2\",\"list\":[]}");
        // holdAnswers returns a latch that keeps this answer back until it is counted down.
        CountDownLatch slow = backend.holdAnswers("/market/travel/order/forewarning/order/v2/o22");
        // startedBy captures the intent the start helper would fire, so the screen can be built
        // and set up directly.
        OrderRiskWarningDetailActivityV2 detail = Robolectric.buildActivity(OrderRiskWarningDetailActivityV2.class,
                ScreenTestSupport.startedBy(host -> OrderRiskWarningDetailActivityV2.start(host, "C22-山景酒店", "o22"))).setup().get();
        frameOf(detail); // the ring's first frame, before the detail is in
        // Releasing the latch lets the held detail answer through, after the first frame was drawn
        // without it.
        slow.countDown();
        assertNotNull(ScreenTestSupport.waitForText(detail, "二级风险"));
        frameOf(detail); // the ring's animation starts
        // Advances the main looper by 100 ms so the animated sweep has drawn part of its arc.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap frame = frameOf(detail);
        // startAngle, sweepAngle and arcRect are read off the view to find a point on the drawn
        // arc.
        CircleBarView ring = detail.circleBar;
        int[] at = new int[2];
        // The ring's position in the window turns ring-local arc coordinates into bitmap
        // coordinates.
        ring.getLocationInWindow(at);
        double middle = Math.toRadians(ring.startAngle + ring.sweepAngle / 2); // halfway along the 35 points
        // A point on the arc's ellipse at the middle angle: x is the centre plus half the width
        // times the cosine, and y likewise uses half the height and the sine. For a 200 px wide
        // rect centred at 100 with a middle angle of 0, x is 100 + 100 × 1 = 200, the arc's right
        // edge.
        int x = at[0] + (int) (ring.arcRect.centerX() + ring.arcRect.width() / 2 * Math.cos(middle));
        int y = at[1] + (int) (ring.arcRect.centerY() + ring.arcRect.height() / 2 * Math.sin(middle));
        // Compared as hex strings so a mismatch prints readable ARGB; parseColor yields full alpha
        // here, so the pixel must be fully opaque as well.
        assertEquals(Integer.toHexString(Color.parseColor("#FC8F2C")), Integer.toHexString(frame.getPixel(x, y)));
    }

    /**
     * Draws the activity's whole decor view into a fresh ARGB_8888 bitmap of the same size. Each
     * call forces a draw, which is also how the colour test pushes the ring through its first
     * frame and into its animation.
     */
    private static Bitmap frameOf(OrderRiskWarningDetailActivityV2 screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        return frame;
    }
}
