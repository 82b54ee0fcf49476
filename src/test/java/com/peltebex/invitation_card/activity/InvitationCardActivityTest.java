/*
 * Checks the invitation-card grid against the test backend in three scenarios. It loads two cards,
 * opens the editor from one and deletes the other through a confirm dialog. A named refresh
 * broadcast makes the grid reload with a changed reply, and the legacy entry opens a list whose
 * cards open the preview screen. Each test opens the grid through its own start method and then
 * waits on the recycler's child count, because the rows appear only after the list call returns.
 */
package com.peltebex.invitation_card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.activity.edit.EditCardHomeWebViewActivity;
import com.peltebex.invitation_card.activity.edit.PreviewCardWebViewActivity;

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

/** My invitation cards (InvitationCardActivity, opened by its own start): the grid, opening and deleting a card, the legacy cards. */
@RunWith(RobolectricTestRunner.class)
public class InvitationCardActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void gridShowsTheCardsAndDeletesOne() throws Exception {
        // Cover URLs point at the test server, so image loads are answered locally too.
        backend.answer("/invitation/create", "{\"total\":2,\"list\":["
                + "{\"id\":\"31\",\"title\":\"我们的婚礼\",\"cover\":\"" + backend.server.url("/img/31.png") + "\"},"
                + "{\"id\":\"32\",\"title\":\"订婚宴\",\"cover\":\"" + backend.server.url("/img/32.png") + "\"}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        // On opening, the grid asks for page 1 of the list.
        assertNotNull(backend.request("/invitation/create?page=1"));
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 2);
        assertEquals(2, cards.recyclerView.getChildCount());

        // Tapping the first card's view starts the editor; only the started intent's class is
        // checked here.
        ScreenTestSupport.tap(cards.recyclerView.getChildAt(0).findViewById(R.id.mCardView));
        Intent edit = shadowOf(cards).getNextStartedActivity();
        assertEquals(EditCardHomeWebViewActivity.class.getName(), edit.getComponent().getClassName());

        // The delete icon of the second card, id 32, opens a confirm dialog whose positive button
        // sends the delete.
        ScreenTestSupport.tap(cards.recyclerView.getChildAt(1).findViewById(R.id.mImageDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ScreenTestSupport.tap(confirm.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        // The confirm click's work is posted; 50 ms of main-looper clock lets the request go out
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecordedRequest delete = backend.request("/invitation/update/32");
        assertEquals("DELETE", delete.getMethod());
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 1);
        assertEquals("该请柬已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards.recyclerView.getChildCount());
        // The card left in items is the first one, so the deleted card was removed from the data
        // and not just hidden.
        assertEquals("31", ((com.peltebex.invitation_card.bean.MyCardBeanDataList) cards.items.get(0)).id);
    }

    @Test
    public void refreshBroadcastReloadsTheGrid() throws Exception {
        backend.answer("/invitation/create", "{\"total\":1,\"list\":["
                + "{\"id\":\"31\",\"title\":\"我们的婚礼\",\"cover\":\"" + backend.server.url("/img/31.png") + "\"}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 1);
        assertEquals(1, cards.recyclerView.getChildCount());

        // a card made elsewhere: the screen is told to refresh its list
        backend.answer("/invitation/create", "{\"total\":2,\"list\":["
                + "{\"id\":\"31\",\"title\":\"我们的婚礼\",\"cover\":\"" + backend.server.url("/img/31.png") + "\"},"
                + "{\"id\":\"33\",\"title\":\"回门宴\",\"cover\":\"" + backend.server.url("/img/33.png") + "\"}]}");
        BroadcastHelper.getInstance().sendEmpty(cards, "refresh_card_list_data");
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 2);
        assertEquals(2, cards.recyclerView.getChildCount());
        // The new card follows the kept one, in the order of the reply.
        assertEquals("33", ((com.peltebex.invitation_card.bean.MyCardBeanDataList) cards.items.get(1)).id);
    }

    @Test
    public void legacyCardsOpenTheirPreview() throws Exception {
        backend.answer("/invitation/legacy", "{\"total\":2,\"list\":["
                + "{\"id\":\"7\",\"title\":\"旧请柬一\",\"url\":\"https://card.example/old/7\",\"share\":{\"title\":\"旧一\"}},"
                + "{\"id\":\"8\",\"title\":\"旧请柬二\",\"url\":\"https://card.example/old/8\",\"share\":{\"title\":\"旧二\"}}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        // The legacy entry is shown once the legacy list has loaded, so the test waits for it
        // before tapping.
        ScreenTestSupport.waitFor(() -> cards.oldCardFrame.isShown());
        assertNotNull(ScreenTestSupport.findText(cards.oldCardFrame, "旧版请柬"));
        ScreenTestSupport.tap(cards.oldCardFrame);
        OldInvitationCardActivity old = Robolectric.buildActivity(OldInvitationCardActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        ScreenTestSupport.waitFor(() -> old.recyclerView.getChildCount() == 2);
        assertEquals(2, old.recyclerView.getChildCount());
        ScreenTestSupport.tap(old.recyclerView.getChildAt(1).findViewById(R.id.mCardView));
        // The legacy list starts the preview for a result, carrying the tapped card's own URL
        // under WEB_SITE_KEY.
        Intent preview = shadowOf(old).getNextStartedActivityForResult().intent;
        assertEquals(PreviewCardWebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://card.example/old/8", preview.getStringExtra(PreviewCardWebViewActivity.WEB_SITE_KEY));
    }
}
