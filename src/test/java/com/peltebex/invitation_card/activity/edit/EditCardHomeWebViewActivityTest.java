package com.peltebex.invitation_card.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.activity.InvitationCardActivity;
import com.peltebex.invitation_card.activity.setting.CardInfoEditActivity;
import com.peltebex.invitation_card.activity.setting.CardMapActivity;
import com.peltebex.invitation_card.activity.setting.CardSettingHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** The card editor (a card of the grid, or a customer's card): loads the card and its pages, edits a text; its sort screen deletes a page. */
@RunWith(RobolectricTestRunner.class)
public class EditCardHomeWebViewActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        bindDownloadService();
    }

    /**
     * Robolectric hands bindService no binder of its own: give it the downloader service's, as Android would.
     * On Android that service runs in its own process (":filedownloader") with its own statics; here it shares
     * the app's, and creating it takes over the app side's message receiver: put the app side's back. The
     * downloader's message station is static too and batches its reports on the main looper, which each test
     * resets: let it hand each report over at once, so no batch of an earlier test stays pending.
     */
    private static void bindDownloadService() {
        FileDownloader.setGlobalPost2UIInterval(0);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After public void tearDown() throws Exception {
        FileDownloader.getImpl().unBindService(); // the next test's application binds it again
        backend.tearDown();
    }

    private void answerCard() {
        String img = backend.server.url("/img/").toString();
        backend.answer("/invitation/list/31/preview", "{\"id\":\"31\",\"template_id\":\"t1\","
                + "\"edit_url\":\"https://card.example/edit/31\",\"preview_url\":\"https://card.example/view/31\",\"fonts\":[],"
                + "\"info\":{\"groom_name\":\"张三\",\"bride_name\":\"李四\",\"wedding_time\":\"2030-05-01 12:00:00\",\"wedding_address\":\"海滨酒店\"},"
                + "\"music\":{\"id\":\"m1\",\"name\":\"婚礼进行曲\"},\"barrage_open\":\"1\","
                + "\"share\":{\"title\":\"张三&李四的婚礼\",\"desc\":\"诚邀\",\"icon\":\"" + img + "i.png\",\"url\":\"https://card.example/view/31\"},"
                + "\"pages\":[{\"id\":\"p1\",\"type\":\"first\",\"status\":\"1\",\"template_image\":\"" + img + "p1.png\","
                + "\"element\":[{\"id\":\"e1\",\"type\":\"text\",\"text\":\"我们结婚啦\",\"initial\":{\"text_type\":\"title\"},"
                + "\"style\":{\"left\":\"10\",\"top\":\"20\",\"width\":\"200\",\"height\":\"40\",\"fontSize\":\"16\","
                + "\"color\":\"#333333\",\"textAlign\":\"center\",\"lineHeight\":\"20\"}}]},"
                + "{\"id\":\"p2\",\"type\":\"page\",\"status\":\"1\",\"template_image\":\"" + img + "p2.png\",\"element\":[]},"
                + "{\"id\":\"p3\",\"type\":\"last\",\"status\":\"1\",\"template_image\":\"" + img + "p3.png\",\"element\":[]}]}");
    }

    /** The editor as the grid opens it when a card is tapped, once its pages are ready. */
    private EditCardHomeWebViewActivity openEditorFromGrid() throws Exception {
        backend.answer("/invitation/create", "{\"total\":2,\"list\":[{\"id\":\"31\",\"title\":\"我们的婚礼\"},{\"id\":\"32\",\"title\":\"订婚宴\"}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 2);
        cards.recyclerView.getChildAt(0).findViewById(R.id.mCardView).performClick();
        EditCardHomeWebViewActivity editor = Robolectric.buildActivity(EditCardHomeWebViewActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        // the downloader reports through the main looper with a short delay: let the clock run
        for (int i = 0; i < 250 && !editor.isCardReady; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return editor;
    }

    @Test
    public void editorLoadsTheCardAndSavesAnEditedText() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        assertTrue(editor.isCardReady);
        assertEquals("https://card.example/edit/31", shadowOf((WebView) editor.webView.getView()).getLastLoadedUrl());
        assertEquals(3, editor.pageItems.size());

        // the page asks to edit a text of its cover page
        BaseJavascriptInterface page = (BaseJavascriptInterface) shadowOf((WebView) editor.webView.getView()).getJavascriptInterface("android");
        page.send("{\"handlerName\":\"invitationEdit\",\"data\":\"{\\\"type\\\":\\\"text\\\",\\\"data\\\":{\\\"page_id\\\":\\\"p1\\\",\\\"id\\\":\\\"e1\\\"}}\"}");
        ScreenTestSupport.waitFor(() -> editor.fillWordsDialog != null);
        Dialog words = ShadowDialog.getLatestDialog();
        EditText text = words.findViewById(R.id.et_words);
        assertEquals("我们结婚啦", text.getText().toString());
        text.setText("我们要结婚啦");
        words.findViewById(R.id.tv_confirm).performClick();
        RecordedRequest sent = backend.request("/invitation/info/31/text");
        assertEquals("PATCH", sent.getMethod());
        String body = URLDecoder.decode(sent.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("page_id=p1") && body.contains("element_id=e1") && body.contains("content=我们要结婚啦"));
        ScreenTestSupport.waitFor(() -> "我们要结婚啦".equals(editor.cardBean.data.pages.get(0).element.get(0).text));
        assertEquals("我们要结婚啦", editor.cardBean.data.pages.get(0).element.get(0).text);
    }

    @Test
    public void customersCardOpensWithTheChance() throws Exception {
        answerCard();
        Activity customer = Robolectric.buildActivity(Activity.class).setup().get();
        EditCardHomeWebViewActivity.startWithChance(customer, "31", "7");
        Intent intent = shadowOf(customer).getNextStartedActivity();
        EditCardHomeWebViewActivity editor = Robolectric.buildActivity(EditCardHomeWebViewActivity.class, intent).setup().get();
        assertEquals("7", editor.chanceId);
        assertNotNull(backend.request("/invitation/list/31/preview"));
        ScreenTestSupport.waitFor(() -> editor.cardBean != null);
        assertEquals("https://card.example/edit/31", shadowOf((WebView) editor.webView.getView()).getLastLoadedUrl());
        assertEquals("p1", editor.selectedPageId);
    }

    @Test
    public void sortScreenDeletesAPageAndTheEditorDropsIt() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        editor.sortButton.performClick();
        SortDragPageActivity sort = Robolectric.buildActivity(SortDragPageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(sort, "致宾客页"));
        View page = (View) ScreenTestSupport.findText(sort.getWindow().getDecorView(), "第1页").getParent();
        page.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecordedRequest delete = backend.request("/invitation/query/31/page");
        assertEquals("DELETE", delete.getMethod());
        assertTrue(delete.getPath(), delete.getPath().contains("page_id=p2"));
        ScreenTestSupport.waitFor(() -> editor.pageItems.size() == 2);
        assertEquals(2, editor.pageItems.size());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTurnOffWishesAndSaveTheCardInfo() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        editor.settingButton.performClick();
        CardSettingHomeActivity settings = Robolectric.buildActivity(CardSettingHomeActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(settings, "婚礼进行曲"));

        backend.answer("/invitation/list/31/barrage", "{\"status\":true}");
        settings.blessToggle.performClick();
        RecordedRequest barrage = backend.request("/invitation/list/31/barrage");
        assertEquals("type=off", barrage.getBody().readUtf8());
        ScreenTestSupport.waitFor(() -> "0".equals(editor.cardBean.data.barrage_open));
        assertEquals("0", editor.cardBean.data.barrage_open);

        settings.cardEditLayout.performClick();
        CardInfoEditActivity info = Robolectric.buildActivity(CardInfoEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("张三", info.groomEdit.getText().toString());
        info.groomEdit.setText("王五");
        info.localIcon.performClick();
        CardMapActivity map = Robolectric.buildActivity(CardMapActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("海滨酒店", map.searchEdit.getText().toString());
        map.saveButton.performClick();
        shadowOf(info).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("海滨酒店", info.locationEdit.getText().toString());

        backend.answer("/invitation/query/31", "{\"groom\":\"王五\",\"bride\":\"李四\"}");
        info.topBarRightTitleView.performClick();
        RecordedRequest save = backend.request("/invitation/query/31");
        String body = URLDecoder.decode(save.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("groom_name=王五") && body.contains("bride_name=李四")
                && body.contains("wedding_time=2030-05-01 12:00:00") && body.contains("wedding_address=海滨酒店"));
        ScreenTestSupport.waitFor(info::isFinishing);
        assertEquals(8260, shadowOf(info).getResultCode());
        assertEquals("王五", editor.cardBean.data.info.groom_name);
    }

    @Test
    public void previewShowsTheCardAndSendsItToWeChat() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        editor.previewButton.performClick();
        PreviewCardWebViewActivity preview = Robolectric.buildActivity(PreviewCardWebViewActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        WebView page = (WebView) preview.webView.getView();
        ScreenTestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://card.example/view/31", shadowOf(page).getLastLoadedUrl());
        assertEquals("发送", preview.topBarRightTitleView.getText().toString());

        // WeChat is installed: the share goes to it
        Intent wechat = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(preview.getPackageManager()).addResolveInfoForIntent(wechat, info);
        preview.topBarRightTitleView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wei_chat).performClick();
        Intent sent = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("诚邀") && text.contains("https://card.example/view/31"));
        assertEquals("张三&李四的婚礼", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void addPageScreenAddsAPageOfTheCategory() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        backend.answer("/invitation/card/page/cate", "{\"list\":[{\"label\":\"照片页\",\"value\":\"photo\"},{\"label\":\"文字页\",\"value\":\"text\"}]}");
        backend.answer("/invitation/template/page/current", "{\"total\":1,\"list\":[{\"id\":\"p2\",\"type\":\"page\",\"cover\":\"c2.png\"}]}");
        backend.answer("/invitation/template/page?", "{\"total\":2,\"list\":[{\"id\":\"n1\",\"type\":\"page\",\"cover\":\"n1.png\"},"
                + "{\"id\":\"n2\",\"type\":\"page\",\"cover\":\"n2.png\"}]}");
        backend.answer("/invitation/query/31/page", "{\"id\":\"n2\",\"type\":\"page\",\"status\":\"1\",\"element\":[]}");
        editor.coverImage.performClick();
        AddNewPageActivity add = Robolectric.buildActivity(AddNewPageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(add, "文字页"));
        assertNotNull(backend.request("/invitation/template/page/current?cate=photo&template_id=t1"));
        assertNotNull(ScreenTestSupport.waitForText(add, "更多页面"));
        View others = ScreenTestSupport.rowOf(ScreenTestSupport.findText(add.getWindow().getDecorView(), "更多页面"));
        RecyclerView list = (RecyclerView) others.getParent();
        RecyclerView grid = list.getChildAt(list.indexOfChild(others) + 1).findViewById(R.id.recycler_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();

        RecordedRequest save = backend.request("/invitation/query/31/page");
        assertEquals("POST", save.getMethod());
        assertEquals("page_id=n2", save.getBody().readUtf8());
        ScreenTestSupport.waitFor(add::isFinishing);
        assertEquals(4, editor.pageItems.size());
    }
}
