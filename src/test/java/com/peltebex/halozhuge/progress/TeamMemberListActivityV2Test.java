/*
 * Tests of the team screen reached from the service flow and of the member picker used by remarks.
 * setUp answers order 88's messages and its staff grouped by department; the outside-staff list
 * comes from the same path with is_out_order=1, which each test answers in its own way. The team
 * tests check rows, dialing, an empty pull and the outside tab. The picker tests hold the member
 * answer back with a latch, or pick across tabs, remove one member and send a remark whose form
 * names the recipients.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

/** The service flow's "team" button: the order's staff by department; a tap dials the member. */
@RunWith(RobolectricTestRunner.class)
public class TeamMemberListActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * Two departments with one member each, and each member has a phone.
     */
    private static final String MEMBERS = "{\"list\":["
            + "{\"title\":\"摄影部\",\"list\":[{\"record_id\":\"u1\",\"record_name\":\"李四\",\"position\":\"摄影师\",\"phone\":\"13800000001\"}]},"
            + "{\"title\":\"主持部\",\"list\":[{\"record_id\":\"u2\",\"record_name\":\"王五\",\"position\":\"司仪\",\"phone\":\"13800000002\"}]}]}";

    @Before public void setUp() throws Exception {
        backend.setUp();
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_order_member\":\"1\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        backend.answer("/market/travel/order/alt8/88/record", MEMBERS);
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    private TeamMemberListActivityV2 openTeam() throws Exception {
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tapRow(progress, "团队分工");
        return Robolectric.buildActivity(TeamMemberListActivityV2.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheTeamByDepartmentAndDialsAMember() throws Exception {
        // An empty outside-staff list, so only the internal team fills the page.
        backend.answer("/market/travel/order/alt8/88/record?is_out_order=1", "{\"list\":[]}");
        TeamMemberListActivityV2 team = openTeam();

        // Rows read as name and position joined by a full-width bar.
        assertNotNull(ScreenTestSupport.waitForText(team, "王五｜司仪"));
        assertEquals("张三-婚礼-团队分工", team.titleDataView.getText().toString());
        assertNotNull(ScreenTestSupport.findText(team.recyclerView, "摄影部"));
        // Tapping a member starts the dialer with a tel: uri, not a call.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(team.recyclerView, "李四｜摄影师")));
        Intent dial = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // a pull that finds no one shows the page in the list's place, with room and no old row
        backend.answer("/market/travel/order/alt8/88/record", "{\"list\":[]}");
        // pullDown is started from a current row and triggers the refresh that gets the emptied
        // answer.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(team.recyclerView, "王五｜司仪"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(team, "暂无数据"));
        assertNull(ScreenTestSupport.findText(team.getWindow().getDecorView(), "王五｜司仪"));
    }

    @Test
    public void outsideStaffComeOnTheirOwnTab() throws Exception {
        backend.answer("/market/travel/order/alt8/88/record?is_out_order=1", "{\"list\":["
                + "{\"title\":\"外聘\",\"list\":[{\"record_id\":\"o1\",\"record_name\":\"赵六\",\"position\":\"灯光\"},"
                + "{\"record_id\":\"o2\",\"record_name\":\"钱七\",\"position\":\"音响\"}]}]}");
        TeamMemberListActivityV2 team = openTeam();

        assertNotNull(ScreenTestSupport.waitForText(team, "李四｜摄影师"));
        // Tab 1 holds the outside staff loaded with is_out_order=1.
        team.viewPager.setCurrentItem(1);
        assertNotNull(ScreenTestSupport.waitForText(team, "钱七｜音响"));
    }

    @Test
    public void aRefusedOutsideStaffListStillListsTheTeam() throws Exception {
        // Put straight into answers, a reply with iRet 0 and an info text refuses the outside
        // list; the internal team must still show.
        backend.answers.put("/market/travel/order/alt8/88/record?is_out_order=1", "{\"iRet\":\"0\",\"info\":\"无外聘\"}");
        TeamMemberListActivityV2 team = openTeam();

        assertNotNull(ScreenTestSupport.waitForText(team, "王五｜司仪"));
    }

    @Test
    public void typingBeforeTheMembersArriveKeepsThePickerOpen() throws Exception {
        // The latch holds the member answer until countDown, so the search text is typed before
        // any member has arrived.
        java.util.concurrent.CountDownLatch members = backend.holdAnswers("/market/travel/order/alt8/88/record");
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tapRow(progress, "添加备注");
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_member));
        SelectTeamMemberListActivity select = Robolectric.buildActivity(SelectTeamMemberListActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        // The filter typed first must still let the matching member through once the data comes
        // in.
        select.searchEdit.setText("李");
        members.countDown();
        assertNotNull(ScreenTestSupport.waitForText(select, "李四"));
    }

    @Test
    public void aRemarkGoesToTheMembersPickedAndNotToTheOneRemoved() throws Exception {
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tapRow(progress, "添加备注");
        // The remark dialog shows a member picker icon for order members.
        ScreenTestSupport.shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_select_member));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_member));
        SelectTeamMemberListActivity select = Robolectric.buildActivity(SelectTeamMemberListActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        // The picker asks for members with is_remove_duplicate=1.
        assertEquals("1", backend.request("/market/travel/order/alt8/88/record?is_remove_duplicate").getRequestUrl().queryParameter("is_remove_duplicate"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(select, "李四")).findViewById(R.id.ll_item));
        // Page 1 lists the second department; the false argument skips the scroll animation.
        select.viewPager.setCurrentItem(1, false);
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(select, "王五")).findViewById(R.id.ll_item));
        // The selected count adds up picks made on both pages.
        assertEquals("已选择：2人", select.selectedCountView.getText().toString());
        ScreenTestSupport.shown(ScreenTestSupport.findText(select.viewPager, "全选"));

        // the picked members, one removed again
        ScreenTestSupport.tap(select.selectedCountView);
        RemoveTeamMemberListActivity remove = Robolectric.buildActivity(RemoveTeamMemberListActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // The remove screen's title counts the picked members and drops by one when one is
        // removed.
        assertEquals("已选择(2)", remove.topBarCenterTitle.getText().toString());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(remove, "李四")).findViewById(R.id.tv_remove));
        assertEquals("已选择(1)", remove.topBarCenterTitle.getText().toString());
        // The right title returns the reduced selection to the picker, whose count follows.
        ScreenTestSupport.tap(remove.topBarRightTitle);
        assertEquals("已选择：1人", select.selectedCountView.getText().toString());

        // Submitting from the picker opens the remark dialog, and the sent form must name u2 in
        // to_user_uuids.
        ScreenTestSupport.tap(select.submitView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_main)).setText("明早八点到场");
        ScreenTestSupport.tap(dialog.findViewById(R.id.tv_submit));
        String form = backend.request("/market/travel/order/message").getBody().readUtf8();
        assertTrue(form, form.contains("to_user_uuids=u2"));
    }
}
