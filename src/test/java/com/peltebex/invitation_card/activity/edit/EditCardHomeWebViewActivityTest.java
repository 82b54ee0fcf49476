/*
 * Exercises the card editor and the screens it leads to, under Robolectric, against the test
 * backend. Most tests load one canned card with three pages, open the editor from the grid and
 * wait for its isCardReady flag. They then drive one path: text editing through the web bridge,
 * the page strip, page sort and delete, settings with info and map, preview and share, adding a
 * page, picking and cropping an order image, and choosing music. Screens started for a result are
 * built by hand from the recorded intent, and their results are handed back with receiveResult,
 * because separately built activities do not return results to each other. Each assertion pairs
 * the request the screen sent with the state the editor keeps afterwards.
 */
package com.peltebex.invitation_card.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.liulishuo.filedownloader.FileDownloader;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.activity.InvitationCardActivity;
import com.peltebex.invitation_card.imagemaker.V3EditSingleImageActivity;
import com.peltebex.invitation_card.bean.CardV2ElementItem;
import com.peltebex.invitation_card.bean.CardV2PageBean;
import com.lzy.imagepicker.bean.ImageItem;
import com.peltebex.invitation_card.activity.setting.CardInfoEditActivity;
import com.peltebex.invitation_card.activity.setting.CardMapActivity;
import com.peltebex.invitation_card.activity.setting.CardMusicActivity;
import com.peltebex.invitation_card.activity.setting.MusicService;
import com.peltebex.invitation_card.activity.setting.CardSettingHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** The card editor (a card of the grid, or a customer's card): loads the card and its pages, edits a text; its sort screen deletes a page. */
@RunWith(RobolectricTestRunner.class)
public class EditCardHomeWebViewActivityTest {
    /**
     * One helper per test instance; each test registers its replies in it and reads back the
     * requests made.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // The downloader's message station is static and batches its reports on the main looper, which each
        // test resets: it hands each report over at once, so no batch of an earlier test stays pending.
        FileDownloader.setGlobalPost2UIInterval(0);
    }

    @After public void tearDown() throws Exception {
        backend.tearDown();
    }

    /**
     * Card 31 with template t1: a cover page p1 holding text element e1, a page p2 holding image
     * element e2, and a last page p3 with no elements. The page and element ids here are the ones
     * the tests send through the bridge and expect in requests.
     */
    private void answerCard() {
        // Every image URL in the card points at the test server, so the downloads the editor
        // starts are answered locally.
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
                + "{\"id\":\"p2\",\"type\":\"page\",\"status\":\"1\",\"template_image\":\"" + img + "p2.png\",\"element\":["
                + "{\"id\":\"e2\",\"type\":\"image\",\"initial\":{\"src\":\"" + img + "e2.png\"},"
                + "\"style\":{\"left\":\"0\",\"top\":\"0\",\"width\":\"300\",\"height\":\"200\"}}]},"
                + "{\"id\":\"p3\",\"type\":\"last\",\"status\":\"1\",\"template_image\":\"" + img + "p3.png\",\"element\":[]}]}");
    }

    /** The editor as the grid opens it when a card is tapped, once its pages are ready. */
    private EditCardHomeWebViewActivity openEditorFromGrid() throws Exception {
        // Grid reply without covers; only the first card, id 31, is opened, and it matches the
        // card reply.
        backend.answer("/invitation/create", "{\"total\":2,\"list\":[{\"id\":\"31\",\"title\":\"我们的婚礼\"},{\"id\":\"32\",\"title\":\"订婚宴\"}]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.waitFor(() -> cards.recyclerView.getChildCount() == 2);
        ScreenTestSupport.tap(cards.recyclerView.getChildAt(0).findViewById(R.id.mCardView));
        EditCardHomeWebViewActivity editor = Robolectric.buildActivity(EditCardHomeWebViewActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        return whenReady(editor);
    }

    /** The editor once its pages are ready (the downloader reports through the main looper: let the clock run). */
    private static EditCardHomeWebViewActivity whenReady(EditCardHomeWebViewActivity editor) throws InterruptedException {
        // At most 250 rounds, each advancing the main-looper clock 20 ms and sleeping 20 ms of
        // real time so background download threads can post: about 5 s of clock and 5 s of wall
        // time in all. The editor is returned even if never ready; tests that need it assert
        // isCardReady.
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
        // Three page items, one for each page of the card reply.
        assertEquals(3, editor.pageItems.size());

        // the page asks to edit a text of its cover page
        BaseJavascriptInterface page = (BaseJavascriptInterface) shadowOf((WebView) editor.webView.getView()).getJavascriptInterface("android");
        // The bridge message wraps its data as an escaped JSON string: an edit of type text for
        // element e1 on page p1.
        page.send("{\"handlerName\":\"invitationEdit\",\"data\":\"{\\\"type\\\":\\\"text\\\",\\\"data\\\":{\\\"page_id\\\":\\\"p1\\\",\\\"id\\\":\\\"e1\\\"}}\"}");
        ScreenTestSupport.waitFor(() -> editor.fillWordsDialog != null);
        Dialog words = ShadowDialog.getLatestDialog();
        EditText text = words.findViewById(R.id.et_words);
        // The dialog is filled with the element's current text and shows the input hint.
        assertEquals("我们结婚啦", text.getText().toString());
        assertEquals("请输入文字内容", String.valueOf(text.getHint()));
        text.setText("我们要结婚啦");
        ScreenTestSupport.tap(words.findViewById(R.id.tv_confirm));
        RecordedRequest sent = backend.request("/invitation/info/31/text");
        assertEquals("PATCH", sent.getMethod());
        String body = ScreenTestSupport.formOf(sent);
        // Checked with contains, so extra fields or a different field order still pass; the edit
        // goes out as PATCH to the card's text path.
        assertTrue(body, body.contains("page_id=p1") && body.contains("element_id=e1") && body.contains("content=我们要结婚啦"));
        // The editor's card bean takes the new text into page 0, element 0, once the save returns.
        ScreenTestSupport.waitFor(() -> "我们要结婚啦".equals(editor.cardBean.data.pages.get(0).element.get(0).text));
        assertEquals("我们要结婚啦", editor.cardBean.data.pages.get(0).element.get(0).text);
    }

    @Test
    public void pageStripShowsEveryPageAndATappedThumbnailTurnsTheCardToIt() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.addPageButton);
        RecyclerView strip = editor.pageRecyclerView;
        assertTrue(ScreenTestSupport.waitFor(() -> strip.getChildCount() == 3)); // 封面, 第1页, 致宾客页 side by side
        for (int i = 0; i < 3; i++) ScreenTestSupport.shown(strip.getChildAt(i).findViewById(R.id.iv_cover));
        // Tapping the second thumbnail, index 1, makes the editor call into the page with a
        // changePage message whose data is that index as a string.
        ScreenTestSupport.tap(strip.getChildAt(1));
        String js = shadowOf((WebView) editor.webView.getView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"handlerName\":\"changePage\"") && js.contains("\"data\":\"1\""));
    }

    @Test
    public void editorRequestsTheCardAndLoadsItsEditPage() throws Exception {
        answerCard();
        Activity customer = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened from a plain activity with card 31 and chance 7, as a customer's card, not from
        // the grid.
        EditCardHomeWebViewActivity.startWithChance(customer, "31", "7");
        Intent intent = shadowOf(customer).getNextStartedActivity();
        EditCardHomeWebViewActivity editor = Robolectric.buildActivity(EditCardHomeWebViewActivity.class, intent).setup().get();
        assertEquals("7", editor.chanceId);
        assertNotNull(backend.request("/invitation/list/31/preview"));
        ScreenTestSupport.waitFor(() -> editor.cardBean != null);
        assertEquals("https://card.example/edit/31", shadowOf((WebView) editor.webView.getView()).getLastLoadedUrl());
        // With no page chosen yet, the first page of the card, p1, is the selected one.
        assertEquals("p1", editor.selectedPageId);
    }

    @Test
    public void sortScreenDeletesAPageAndTheEditorDropsIt() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.sortButton);
        SortDragPageActivity sort = Robolectric.buildActivity(SortDragPageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(sort, "致宾客页"));
        // The row is the parent of the page-label text, and its iv_delete view asks for
        // confirmation.
        View page = (View) ScreenTestSupport.findText(sort.getWindow().getDecorView(), "第1页").getParent();
        ScreenTestSupport.tap(page.findViewById(R.id.iv_delete));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        // 500 ms of clock lets the confirm's posted work send the request and the reply reach both
        // screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecordedRequest delete = backend.request("/invitation/query/31/page");
        assertEquals("DELETE", delete.getMethod());
        // The page id travels in the query of the DELETE path, not in a body; p2 is the page
        // labelled 第1页.
        assertTrue(delete.getPath(), delete.getPath().contains("page_id=p2"));
        // The editor drops the page from its own items, going from three to two.
        ScreenTestSupport.waitFor(() -> editor.pageItems.size() == 2);
        assertEquals(2, editor.pageItems.size());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortScreenStillShowsItsPagesWhenADeleteFails() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.sortButton);
        SortDragPageActivity sort = Robolectric.buildActivity(SortDragPageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(sort, "致宾客页"));
        // From here the page delete gets an HTTP 500; the toast below carries that status.
        backend.answerStatus("/invitation/query/31/page", 500);
        View page = (View) ScreenTestSupport.findText(sort.getWindow().getDecorView(), "第1页").getParent();
        ScreenTestSupport.tap(page.findViewById(R.id.iv_delete));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ScreenTestSupport.waitFor(() -> "服务器错误 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务器错误 500", ShadowToast.getTextOfLatestToast());
        // the toast tells of the failure; the pages stay on the screen with no endless loading view (nor any state page)
        assertNull(sort.stateLayout.stateView);
        assertTrue(ScreenTestSupport.findText(sort.getWindow().getDecorView(), "致宾客页").isShown());
    }

    @Test
    public void settingsTurnOffWishesAndSaveTheCardInfo() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.settingButton);
        CardSettingHomeActivity settings = Robolectric.buildActivity(CardSettingHomeActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(settings, "婚礼进行曲"));

        backend.answer("/invitation/list/31/barrage", "{\"status\":true}");
        // The wishes toggle starts on because the card reply has barrage_open set to 1, so this
        // tap sends the off request.
        ScreenTestSupport.tap(settings.blessToggle);
        RecordedRequest barrage = backend.request("/invitation/list/31/barrage");
        assertEquals("type=off", barrage.getBody().readUtf8());
        // The settings change writes through to the editor's card bean, which flips to 0.
        ScreenTestSupport.waitFor(() -> "0".equals(editor.cardBean.data.barrage_open));
        assertEquals("0", editor.cardBean.data.barrage_open);

        ScreenTestSupport.tap(settings.cardEditLayout);
        CardInfoEditActivity info = Robolectric.buildActivity(CardInfoEditActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        // The info screen is filled from the card's info; the groom field is then changed.
        assertEquals("张三", info.groomEdit.getText().toString());
        info.groomEdit.setText("王五");
        ScreenTestSupport.tap(info.localIcon);
        CardMapActivity map = Robolectric.buildActivity(CardMapActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("海滨酒店", map.searchEdit.getText().toString());
        ScreenTestSupport.tap(map.saveButton);
        // The map screen's result is handed back by hand, and the info screen takes the address
        // from it.
        shadowOf(info).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("海滨酒店", info.locationEdit.getText().toString());

        backend.answer("/invitation/query/31", "{\"groom\":\"王五\",\"bride\":\"李四\"}");
        ScreenTestSupport.tap(info.topBarRightTitleView);
        RecordedRequest save = backend.request("/invitation/query/31");
        String body = ScreenTestSupport.formOf(save);
        // The save sends every info field, the changed groom name and the untouched others alike.
        assertTrue(body, body.contains("groom_name=王五") && body.contains("bride_name=李四")
                && body.contains("wedding_time=2030-05-01 12:00:00") && body.contains("wedding_address=海滨酒店"));
        ScreenTestSupport.waitFor(info::isFinishing);
        assertEquals(8260, shadowOf(info).getResultCode());
        // After the save, the editor's card bean holds the new groom name.
        assertEquals("王五", editor.cardBean.data.info.groom_name);
    }

    @Test
    public void theMapScreenSavesTheGivenPlaceWhenNoOtherIsPicked() throws Exception {
        // All four place extras are given: name, place id, latitude and longitude.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardMapActivity.class)
                .putExtra(CardMapActivity.ADDRESS_NAME_KEY, "海滨酒店").putExtra(CardMapActivity.ADDRESS_POI_ID_KEY, "B0FF1")
                .putExtra(CardMapActivity.ADDRESS_LAT_KEY, "31.2").putExtra(CardMapActivity.ADDRESS_LNG_KEY, "121.5");
        CardMapActivity map = Robolectric.buildActivity(CardMapActivity.class, open).setup().get();
        // Saving without picking another place must echo each given extra back unchanged in the
        // result.
        ScreenTestSupport.tap(map.saveButton);
        Intent saved = shadowOf(map).getResultIntent();
        assertEquals("海滨酒店", saved.getStringExtra(CardMapActivity.ADDRESS_NAME_KEY));
        assertEquals("B0FF1", saved.getStringExtra(CardMapActivity.ADDRESS_POI_ID_KEY));
        assertEquals("31.2", saved.getStringExtra(CardMapActivity.ADDRESS_LAT_KEY));
        assertEquals("121.5", saved.getStringExtra(CardMapActivity.ADDRESS_LNG_KEY));
    }

    @Test
    public void aPlaceSearchThatFailsLeavesTheMapScreenOpen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardMapActivity.class)
                .putExtra(CardMapActivity.ADDRESS_NAME_KEY, "海滨酒店");
        CardMapActivity map = Robolectric.buildActivity(CardMapActivity.class, open).setup().get();
        // A failed search is delivered with a null result; the screen keeps its search text and
        // stays open.
        map.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION); // no network: the SDK answers with no result
        assertEquals("海滨酒店", map.searchEdit.getText().toString());
        assertFalse(map.isFinishing());
    }

    @Test
    public void previewShowsTheCardAndSendsItToWeChat() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.previewButton);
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
        ScreenTestSupport.tap(preview.topBarRightTitleView);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_wei_chat));
        Intent sent = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the card's share description and URL, and the subject its share
        // title.
        assertTrue(text, text.contains("诚邀") && text.contains("https://card.example/view/31"));
        assertEquals("张三&李四的婚礼", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void addPageScreenAddsAPageOfTheCategory() throws Exception {
        answerCard();
        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        // Two page categories; the first, photo, is the shown one and drives the request checked
        // below.
        backend.answer("/invitation/card/page/cate", "{\"list\":[{\"label\":\"照片页\",\"value\":\"photo\"},{\"label\":\"文字页\",\"value\":\"text\"}]}");
        backend.answer("/invitation/template/page/current", "{\"total\":1,\"list\":[{\"id\":\"p2\",\"type\":\"page\",\"cover\":\"c2.png\"}]}");
        backend.answer("/invitation/template/page?", "{\"total\":2,\"list\":[{\"id\":\"n1\",\"type\":\"page\",\"cover\":\"n1.png\"},"
                + "{\"id\":\"n2\",\"type\":\"page\",\"cover\":\"n2.png\"}]}");
        // The POST reply is the new page n2, which the editor adds to its items.
        backend.answer("/invitation/query/31/page", "{\"id\":\"n2\",\"type\":\"page\",\"status\":\"1\",\"element\":[]}");
        ScreenTestSupport.tap(editor.addPageButton); // opens the page strip, whose end holds the add-page cover
        ScreenTestSupport.tap(editor.coverImage);
        AddNewPageActivity add = Robolectric.buildActivity(AddNewPageActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(add, "文字页"));
        // The current-page request carries the first category's value and the card's template id,
        // t1.
        assertNotNull(backend.request("/invitation/template/page/current?cate=photo&template_id=t1"));
        // both category pages hold the more-pages grid: the one of the shown (first) page
        assertTrue(ScreenTestSupport.waitFor(() -> add.fragments.get(0).getView() != null && ScreenTestSupport.findText(add.fragments.get(0).getView(), "更多页面") != null));
        // The header row's text marks the grid: the grid sits in the row right after the header in
        // the same list.
        View others = ScreenTestSupport.rowOf(ScreenTestSupport.findText(add.fragments.get(0).getView(), "更多页面"));
        RecyclerView list = (RecyclerView) others.getParent();
        RecyclerView grid = list.getChildAt(list.indexOfChild(others) + 1).findViewById(R.id.recycler_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        ScreenTestSupport.tap(grid.getChildAt(1));

        RecordedRequest save = backend.request("/invitation/query/31/page");
        assertEquals("POST", save.getMethod());
        // Tapping the second grid item, n2, posts just its page id.
        assertEquals("page_id=n2", save.getBody().readUtf8());
        ScreenTestSupport.waitFor(add::isFinishing);
        // The new page joins the three of the card: four items.
        assertEquals(4, editor.pageItems.size());
    }

    @Test
    public void customersCardTakesAnImageOfTheOrder() throws Exception {
        answerCard();
        String img = backend.server.url("/img/").toString();
        // Two order images, one landscape (600x400) and one portrait (400x600), both served by the
        // test server.
        String images = "{\"files\":[{\"path\":\"" + img + "o1.jpg\",\"width\":600,\"height\":400},"
                + "{\"path\":\"" + img + "o2.jpg\",\"width\":400,\"height\":600}]}";
        backend.answer("/invitation/order/images", images);
        EditCardHomeWebViewActivity editor = whenReady(ScreenTestSupport.open(EditCardHomeWebViewActivity.class,
                host -> EditCardHomeWebViewActivity.startWithChance(host, "31", "7")));
        assertTrue(editor.isCardReady);
        BaseJavascriptInterface page = (BaseJavascriptInterface) shadowOf((WebView) editor.webView.getView()).getJavascriptInterface("android");
        // An edit of type image on element e2 of page p2 makes the editor start the image chooser
        // for a result, since the card has a chance id.
        page.send("{\"handlerName\":\"invitationEdit\",\"data\":\"{\\\"type\\\":\\\"image\\\",\\\"data\\\":{\\\"page_id\\\":\\\"p2\\\",\\\"id\\\":\\\"e2\\\"}}\"}");
        ScreenTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        OnlineImageChooseActivity online = Robolectric.buildActivity(OnlineImageChooseActivity.class, choose).setup().get();
        // The chooser asks for the images of chance 7, the id the editor was opened with.
        assertNotNull(backend.request("/invitation/order/images?chance_id=7"));
        ScreenTestSupport.waitFor(() -> online.recyclerView.getChildCount() == 2);
        assertEquals(2, online.recyclerView.getChildCount());
        // pulled once the order has no image: the page in the grid's place, no old image; a tap on the page loads them again
        View first = online.recyclerView.getChildAt(0);
        // From now on the order has no images, so the pull below shows the empty page in the
        // grid's place.
        backend.answer("/invitation/order/images", "{\"files\":[]}");
        ScreenTestSupport.pullDown(first);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(online, "暂无图片"));
        assertFalse(first.isShown());
        backend.answer("/invitation/order/images", images);
        // The empty text itself need not be clickable, so the tap goes to its nearest clickable
        // ancestor, which loads the images again.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(online.getWindow().getDecorView(), "暂无图片"));
        assertTrue(ScreenTestSupport.waitFor(() -> online.recyclerView.isShown() && online.recyclerView.getChildCount() == 2));
        ScreenTestSupport.tap(online.recyclerView.getChildAt(1).findViewById(R.id.iv_main));
        // Choosing an image downloads it before the chooser finishes; the loop runs the clock and
        // sleeps up to 250 times, as whenReady does.
        for (int i = 0; i < 250 && !online.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(4098, shadowOf(online).getResultCode());
        // The chooser fetched the second image, the one tapped.
        assertNotNull(backend.request("/img/o2.jpg"));

        shadowOf(editor).receiveResult(choose, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        V3EditSingleImageActivity single = Robolectric.buildActivity(V3EditSingleImageActivity.class, edit).setup().get();
        assertEquals("e2", single.element.id);
        // The crop screen edits element e2 and opens the file the chooser saved.
        assertEquals(online.savePath, single.path);
        assertNotNull(ScreenTestSupport.waitForText(single, "订单图片"));

        // saved: the cropped image goes up with its card, page and element, and the editor gets what was stored
        backend.answerUploads();
        ScreenTestSupport.tap(single.finishButton);
        // The first upload's form fields name the module and the element id.
        Map<String, String> sent = backend.upload(0);
        assertEquals("invitation_element", sent.get("x:module"));
        assertEquals("e2", sent.get("x:element_id"));
        assertTrue(ScreenTestSupport.waitFor(single::isFinishing));
        assertEquals(8258, shadowOf(single).getResultCode());
        // The result's url extra equals the upload key the backend saw.
        assertEquals(sent.get("key"), shadowOf(single).getResultIntent().getStringExtra("url"));
        shadowOf(editor).receiveResult(edit, 8258, shadowOf(single).getResultIntent());
        // The editor stores that key as the image source of page index 1, element 0: e2 on p2.
        assertEquals(sent.get("key"), editor.cardBean.data.pages.get(1).element.get(0).initial.src);
    }

    @Test
    public void singleImageCanBeSavedWhenFinishWasTappedBeforeAPicture() throws Exception {
        // A lone image element of 300x200 on page p2, built by hand so the crop screen can open
        // without the editor.
        CardV2ElementItem image = new CardV2ElementItem();
        image.id = "e2";
        image.type = "image";
        image.style = new CardV2ElementItem.Style();
        image.style.width = "300";
        image.style.height = "200";
        CardV2PageBean page = new CardV2PageBean();
        page.id = "p2";
        page.element = new ArrayList<>(Collections.singletonList(image));
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is null, and the screen opens with no picture.
        V3EditSingleImageActivity.start(editor, "31", page, "e2", null);
        V3EditSingleImageActivity single = Robolectric.buildActivity(V3EditSingleImageActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // no picture yet: finish saves nothing
        ScreenTestSupport.tap(single.finishButton);
        // With no picture, tapping finish saves nothing and leaves the button disabled.
        assertFalse(single.finishButton.isEnabled());

        ScreenTestSupport.tap(single.findViewById(R.id.tvPhoto));
        Intent pick = shadowOf(single).getNextStartedActivityForResult().intent;
        ImageItem picked = new ImageItem();
        // A real 120x60 PNG is written to the cache so the screen can decode the picked path.
        picked.path = new File(single.getCacheDir(), "picked.png").getPath();
        try (FileOutputStream out = new FileOutputStream(picked.path)) {
            Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result is handed back with the picked item in the extra_result_items list.
        shadowOf(single).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(picked))));
        assertEquals(picked.path, single.path);
        // the picked picture can be saved
        assertTrue(single.finishButton.isEnabled());
    }

    @Test
    public void musicPreviewPlaysOnceTheSongIsReady() throws Exception {
        String song = backend.server.url("/music/m3.mp3").toString();
        // The shadow player knows the song as 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // as on a device, start() on a player still preparing puts it in its error state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        ((MusicService.MusicBinder) music.onBind(null)).playUrl(song);
        // Running the main looper lets preparation finish; isPlaying shows start() came after the
        // player was prepared, not during preparation.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.mediaPlayer.isPlaying());
    }

    @Test
    public void musicScreenPlaysAndSavesTheChosenSong() throws Exception {
        answerCard();
        String song = backend.server.url("/music/m3.mp3").toString();
        backend.answer("/invitation/music/cate", "{\"list\":[{\"label\":\"浪漫\",\"value\":\"1\"},{\"label\":\"欢快\",\"value\":\"2\"}]}");
        // The first song's URL has an extra 1 at its end, so only a tap on the second song sets
        // the service's current URL to song.
        backend.answer("/invitation/music?", "{\"total\":2,\"list\":[{\"id\":\"m1\",\"name\":\"婚礼进行曲\",\"url\":\"" + song + "1\"},"
                + "{\"id\":\"m3\",\"name\":\"今天你要嫁给我\",\"url\":\"" + song + "\"}]}");
        backend.answer("/invitation/query/31/music", "{}");
        Application app = RuntimeEnvironment.getApplication();
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        // A bind from any screen to MusicService now gets this service's binder, so its current
        // URL can be read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));

        EditCardHomeWebViewActivity editor = openEditorFromGrid();
        ScreenTestSupport.tap(editor.settingButton);
        CardSettingHomeActivity settings = Robolectric.buildActivity(CardSettingHomeActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(settings.musicLayout);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        CardMusicActivity songs = Robolectric.buildActivity(CardMusicActivity.class, pick).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(songs, "欢快"));
        // both category pages list the song: the row of the shown (first) page
        assertTrue(ScreenTestSupport.waitFor(() -> songs.fragments.get(0).getView() != null && ScreenTestSupport.findText(songs.fragments.get(0).getView(), "今天你要嫁给我") != null));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(songs.fragments.get(0).getView(), "今天你要嫁给我")));
        // Tapping the row plays that song through the bound service.
        ScreenTestSupport.waitFor(() -> song.equals(music.currentUrl));
        assertEquals(song, music.currentUrl);

        ScreenTestSupport.tap(songs.topBarRightTitleView);
        RecordedRequest save = backend.request("/invitation/query/31/music");
        assertEquals("PATCH", save.getMethod());
        // The save sends just the chosen song's id, m3, as a PATCH.
        assertEquals("music_id=m3", save.getBody().readUtf8());
        ScreenTestSupport.waitFor(songs::isFinishing);
        // The song screen's result is handed back to settings by hand; settings then shows the new
        // title, and the editor's card bean holds the new music id.
        shadowOf(settings).receiveResult(pick, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        assertEquals("今天你要嫁给我", settings.musicTitleView.getText().toString());
        assertEquals("m3", editor.cardBean.data.music.id);
    }
}
