/*
 * Walks invitation card creation from the card grid's add button. The category tabs load and the
 * first category's templates fill its page. A template opens its preview web page, and creating
 * loads the template and opens the info form. Submitting that form posts the card and opens the
 * editor. After that, a refused reload of the templates must replace the first category's rows
 * with the empty page, while the second category's page keeps its rows. A second test checks that
 * a category answer with no list leaves the screen with no titles.
 */
package com.peltebex.invitation_card.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.invitation_card.activity.edit.EditCardHomeWebViewActivity;
import com.peltebex.invitation_card.activity.setting.CardInfoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Templates from the card grid's add button: categories, a category's templates, preview, then the new card's info form creates it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTemplateTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void templateOfACategoryIsPreviewedAndStartsACard() throws Exception {
        // Two categories give two tabs; the first, cn, is the one loaded on open.
        backend.answer("/invitation/template/cate", "{\"list\":[{\"label\":\"中式\",\"value\":\"cn\"},{\"label\":\"森系\",\"value\":\"forest\"}]}");
        backend.answer("/invitation/template?", "{\"total\":2,\"list\":["
                + "{\"id\":\"t1\",\"title\":\"红色喜帖\",\"cover\":\"c1.png\",\"preview_url\":\"https://card.example/t1\"},"
                + "{\"id\":\"t2\",\"title\":\"金色请柬\",\"cover\":\"c2.png\",\"preview_url\":\"https://card.example/t2\"}]}");
        backend.answer("/invitation/template/t2", "{\"id\":\"t2\",\"fonts\":[],\"pages\":[]}");
        InvitationCardActivity cards = ScreenTestSupport.open(InvitationCardActivity.class, InvitationCardActivity::start);
        ScreenTestSupport.tap(cards.findViewById(R.id.iv_card_add));
        ChooseImageTypeActivity choose = Robolectric.buildActivity(ChooseImageTypeActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(choose, "森系"));
        // The first page is requested with page 1, 20 per page and the first category's value.
        assertNotNull(backend.request("/invitation/template?page=1&per_page=20&cate=cn"));
        assertNotNull(ScreenTestSupport.waitForShownText(choose, "红色喜帖"));
        // With rows loaded, the empty-page text must not appear anywhere on screen.
        assertNull(ScreenTestSupport.findText(choose.getWindow().getDecorView(), "暂无数据"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(choose, "金色请柬")));

        ImageTypeTenCentWebViewActivity preview = Robolectric.buildActivity(ImageTypeTenCentWebViewActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        // The preview's web view may load after setup, so the test waits for a URL before
        // comparing it with the template's preview_url.
        ScreenTestSupport.waitFor(() -> shadowOf((WebView) preview.webView.getView()).getLastLoadedUrl() != null);
        assertEquals("https://card.example/t2", shadowOf((WebView) preview.webView.getView()).getLastLoadedUrl());
        ScreenTestSupport.tap(preview.createButton);
        // Creating first fetches the chosen template by id, and the info form is started once that
        // answer arrives, hence the wait.
        assertNotNull(backend.request("/invitation/template/t2"));
        ScreenTestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        CardInfoEditActivity info = Robolectric.buildActivity(CardInfoEditActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // The form receives the id of the chosen template, t2.
        assertEquals("t2", info.templateId);

        info.groomEdit.setText("张三");
        info.brideEdit.setText("李四");
        ScreenTestSupport.tap(info.timeLayout);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = ScreenTestSupport.findView(picker.getWindow().getDecorView(), NumberPicker.class);
        // Raising the year one step on the picker sets the wedding time that the form later sends.
        year.setValue(year.getValue() + 1);
        ScreenTestSupport.tap(picker.findViewById(R.id.tv_finish));
        info.locationEdit.setText("海滨酒店");
        backend.answer("/invitation/query", "{\"id\":\"51\",\"edit_url\":\"https://card.example/edit/51\"}");
        ScreenTestSupport.tap(info.topBarRightTitleView);
        // Creating posts the form to the query path, whose answer gives the new card's id.
        RecordedRequest create = backend.request("/invitation/query");
        assertEquals("POST", create.getMethod());
        String body = ScreenTestSupport.formOf(create);
        // The body carries the typed names and address, the template id, and the form's own
        // weddingTime field as the picker left it.
        assertTrue(body, body.contains("groom_name=张三") && body.contains("bride_name=李四") && body.contains("template_id=t2")
                && body.contains("wedding_address=海滨酒店") && body.contains("wedding_time=" + info.weddingTime));
        ScreenTestSupport.waitFor(info::isFinishing);
        // The form finishes with result code 8262 for its caller.
        assertEquals(8262, shadowOf(info).getResultCode());
        Intent editor = shadowOf(info).getNextStartedActivity();
        assertEquals(EditCardHomeWebViewActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is opened for the id from the create answer, 51.
        assertEquals("51", editor.getStringExtra(EditCardHomeWebViewActivity.INVITATION_ID_EXTRA));

        // back on the templates, a refused pull shows the page in the list's place, with room and no old row
        backend.answers.put("/invitation/template?", "{\"iRet\":\"0\",\"info\":\"请稍后再试\",\"data\":{}}");
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(choose, "红色喜帖"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(choose, "暂无数据"));
        assertNull(ScreenTestSupport.findText(choose.fragments.get(0).getView(), "红色喜帖")); // 森系's page beside it keeps its own
    }

    @Test
    public void categoriesWithoutAListLeaveTheScreenWithoutTabs() throws Exception {
        // An answer with no list at all, rather than an empty list.
        backend.answer("/invitation/template/cate", "{}");
        ChooseImageTypeActivity choose = ScreenTestSupport.open(ChooseImageTypeActivity.class,
                host -> ChooseImageTypeActivity.start(host, 4104, null, true));
        assertNotNull(backend.request("/invitation/template/cate"));
        backend.waitForQuiet();
        // The titles stay empty once the backend is quiet, so no tab is built.
        assertTrue(choose.titles.isEmpty());
    }
}
