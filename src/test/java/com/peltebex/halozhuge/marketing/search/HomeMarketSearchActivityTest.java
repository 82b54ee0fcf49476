/*
 * Tests the marketing library's search flow against a stubbed backend. Canned hot keywords and
 * article results are registered first. The library screen then opens the search screen, a tapped
 * keyword sends the article query, and a result row opens the article web view, whose share button
 * posts to the share endpoint. Robolectric only records started intents, so each next screen is
 * built by hand from the intent the previous one started.
 */
package com.peltebex.halozhuge.marketing.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.marketing.article.ArticleWebViewActivity;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The marketing library's search: hot keywords, a search for one, its result tabs and an article from them. */
@RunWith(RobolectricTestRunner.class)
public class HomeMarketSearchActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aHotKeywordSearchesTheLibraryAndOpensAnArticle() throws Exception {
        // Answers are registered before the screen opens, so the requests it makes on start
        // already meet these bodies.
        backend.answer("/hot/keyword", "{\"list\":[\"草坪婚礼\",\"教堂\"]}");
        backend.answer("/article/list", "{\"total\":2,\"list\":["
                + "{\"id\":\"a1\",\"title\":\"草坪婚礼布置指南\",\"share\":{\"h5_url\":\"http://localhost/a1.html\"}},"
                + "{\"id\":\"a2\",\"title\":\"草坪婚礼预算\",\"share\":{\"h5_url\":\"http://localhost/a2.html\"}}]}");
        // The library is opened as the "poster" tool, which is why a "/poster?" request is
        // expected later.
        MarketingActivity library = ScreenTestSupport.open(MarketingActivity.class, ScreenTestSupport.tool("poster", "海报"));
        ScreenTestSupport.tap(library.searchButton);
        HomeMarketSearchActivity search = Robolectric.buildActivity(HomeMarketSearchActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(search, "教堂"));
        // The keyword text is found in the flow layout, and its parent view gets the tap.
        ScreenTestSupport.tap(((View) ScreenTestSupport.findText(search.hotFlowLayout, "草坪婚礼").getParent()));
        // The query's keyword parameter must equal the tapped keyword's text exactly.
        assertEquals("草坪婚礼", backend.request("/article/list").getRequestUrl().queryParameter("keyword"));
        assertNotNull(backend.request("/poster?"));
        assertNotNull(ScreenTestSupport.waitForText(search, "草坪婚礼预算"));
        assertNotNull(ScreenTestSupport.findText(search.viewPager, "草坪婚礼布置指南"));
        // Once results are shown, the pre-search layout is hidden.
        assertEquals(View.GONE, search.preLayout.getVisibility());

        // rowOf climbs from the title to its list row, and the row's ll_other view gets the tap.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(search.viewPager, "草坪婚礼布置指南")).findViewById(R.id.ll_other));
        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The web view loads a1's share.h5_url from the stubbed list.
        assertEquals("http://localhost/a1.html", shadowOf((android.webkit.WebView) article.webView.getView()).getLastLoadedUrl());
        assertTrue(article.webView.isShown());

        // The share answer is registered before the tap that requests it.
        backend.answer("/platform/share", "{\"share_url\":\"http://localhost/s/a1\"}");
        ScreenTestSupport.tap(article.topBarRightImage);
        String form = backend.request("/platform/share").getBody().readUtf8();
        // The form must begin with the opened article's id. The body is passed as the failure
        // message, so a mismatch prints it.
        assertTrue(form, form.startsWith("record_id=a1&type="));
        // waitFor's result is not checked here; the assertion below is what fails if no dialog
        // ever appears.
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
