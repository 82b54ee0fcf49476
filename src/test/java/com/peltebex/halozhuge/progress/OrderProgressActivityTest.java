/*
 * Tests of the order's service-flow screen opened from a banner for order 88. They cover the
 * title, the steps, the bottom actions, an image step opening the photo viewer, and a remark being
 * sent and followed by a reload. They also check that a choice step posts the picked option and
 * that an empty remark is never sent. setUp answers with three messages and is_order_member 1;
 * tests that need other data re-register the same path before acting.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The order's service flow (banner key order_message): its steps, the bottom actions and a remark sent to the team. */
@RunWith(RobolectricTestRunner.class)
public class OrderProgressActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // is_order_member 1 earns the extra bottom action, and message 3 carries an image in its
        // content so that tapping it opens the photo viewer.
        backend.answer("/market/travel/order/group/alt/88", "{"
                + "\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_order_member\":\"1\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"created_at\":\"10:00\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"created_at\":\"11:00\",\"content\":{}},"
                + "{\"id\":\"3\",\"name\":\"提醒\",\"title\":\"降雨提醒\",\"event\":\"planner_online_rain_reminder\",\"content\":{\"image\":\"http://localhost/rain.jpg\"}}]}");
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Waiting for a step's text guarantees the list is filled before any test asserts on it.
     */
    private OrderProgressActivity openFromBanner() throws Exception {
        OrderProgressActivity activity = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "确认档期"));
        return activity;
    }

    @Test
    public void progressLoadsTheOrdersStepsAndBottomActions() throws Exception {
        OrderProgressActivity activity = openFromBanner();

        assertNotNull(backend.request("/market/travel/order/group/alt/88"));
        assertEquals("张三-婚礼", activity.titleDataText.getText().toString());
        assertEquals("上海酒店", activity.titlePlaceText.getText().toString());
        // an order member also gets "add comment" next to full detail, basic info and team
        assertEquals(4, activity.bottomItems.size());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(activity.recyclerView, "降雨提醒")).findViewById(R.id.ll_content));
        // The viewer gets the step's image urls as a list, and String.valueOf prints it inside
        // brackets.
        assertEquals("[http://localhost/rain.jpg]", String.valueOf(shadowOf(activity).getNextStartedActivity().getSerializableExtra(HLPhotoViewActivity.IMG_URL_DATAS)));
        // the list opens at its latest message; the user scrolls up to the first
        activity.recyclerView.scrollToPosition(0);
        assertNotNull(ScreenTestSupport.waitForText(activity, "合同已签"));
        assertNotNull(ScreenTestSupport.findText(activity.recyclerView, "定金已付"));
    }

    @Test
    public void addCommentSendsTheRemarkAndReloads() throws Exception {
        OrderProgressActivity activity = openFromBanner();

        ScreenTestSupport.tapRow(activity, "添加备注");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_main)).setText("请带两套礼服");
        // Replaced before submitting so the reload triggered by the send sees an empty message
        // list.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":[]}");
        ScreenTestSupport.tap(dialog.findViewById(R.id.tv_submit));

        RecordedRequest sent = backend.request("/market/travel/order/message");
        assertNotNull(sent);
        String form = sent.getBody().readUtf8();
        // The remark is percent-encoded in the form, so only its encoded first character is
        // matched, next to the order id.
        assertTrue(form, form.contains("travel_order_id=88") && form.contains("content=%E8%AF%B7"));
        // requestAfter shows the reload was sent after the remark, not before it.
        assertNotNull(backend.requestAfter(sent, null, "/market/travel/order/group/alt/88"));
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        // the reload finds no message: the page in the list's place, with room and no old row; the bottom actions stay
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "确认档期"));
        ScreenTestSupport.shown(ScreenTestSupport.findText(activity.bottomRecycler, "添加备注"));
    }

    @Test
    public void pickingAnOptionOnAStepWithNoChoiceYetSendsIt() throws Exception {
        // Replaces the setUp answer with one step that offers two options and has no chosen value.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"messages\":["
                + "{\"id\":\"4\",\"name\":\"菜单\",\"title\":\"选择菜单\",\"created_at\":\"12:00\",\"content\":{\"select_title\":\"菜单标准\","
                + "\"select_item\":[{\"id\":\"7\",\"title\":\"标准菜单\"},{\"id\":\"8\",\"title\":\"豪华菜单\"}]}}]}");
        OrderProgressActivity activity = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));

        // no choice made yet: the step has no select_value
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.waitForShownText(activity, "菜单标准"));
        // Index 1 picks the second option, whose id 8 must appear in the JSON body sent to that
        // step.
        ScreenTestSupport.pickOption(1);

        assertNotNull(backend.requestWith(null, "/market/travel/order/message/alt/4", "\"select_id\":\"8\""));
    }

    @Test
    public void anEmptyRemarkIsNotSent() throws Exception {
        OrderProgressActivity activity = openFromBanner();

        ScreenTestSupport.tapRow(activity, "添加备注");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The submit button stays disabled while the text is empty; waitForQuiet lets any stray
        // request land before the check that nothing reached the message paths.
        assertFalse(ScreenTestSupport.shown(dialog.findViewById(R.id.tv_submit)).isEnabled());
        backend.waitForQuiet();

        assertTrue(dialog.isShowing());
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/market/travel/order/message")));
    }
}
