/*
 * Opens the marketing library through its tool tiles against a backend whose category and video
 * list answers are set in setUp for every test. The tests check that the video page asks for video
 * categories and page 0, shows the total and share counts, and re-asks with cate_id and page 0
 * when a category is tapped. They also check that a multi-picture post without pictures can be
 * tapped without opening a dialog. Finally, a case video's row opens VideoDetailActivity, whose
 * copy button puts the content text on the clipboard and shows "复制成功".
 */
package com.peltebex.halozhuge.marketing.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.marketing.casevideo.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.market.fragment.VideoListFragment;
import okhttp3.HttpUrl;

/** The marketing library from the tool tile "video": its video page, a category, and a case video's detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // The first category has an empty id ("全部"). The second, id 5, is the one the filter test
        // taps.
        backend.answer("/share/cate", "{\"list\":[{\"id\":\"\",\"name\":\"全部\"},{\"id\":\"5\",\"name\":\"婚礼\"}]}");
        // total 2 becomes "共2个内容", and the first video's share_num 3 becomes "转发3次".
        backend.answer("/video/list", "{\"total\":2,\"list\":"
                + "[{\"id\":\"1\",\"title\":\"草坪婚礼花絮\",\"share_num\":\"3\"},{\"id\":\"2\",\"title\":\"教堂婚礼快剪\",\"share_num\":\"0\"}]}");
    }

    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Opens from the "video" tile and waits for the first video's title, so later lookups find
     * loaded rows.
     */
    private MarketingActivity openVideos() throws Exception {
        MarketingActivity activity = ScreenTestSupport.open(MarketingActivity.class, ScreenTestSupport.tool("video", "视频"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "草坪婚礼花絮"));
        return activity;
    }

    @Test
    public void videoTabLoadsTheVideosAndFiltersByCategory() throws Exception {
        MarketingActivity activity = openVideos();
        // The fragment shown is the one at the pager's current item. The cast holds because the
        // "video" tile opens on the video page.
        VideoListFragment videos = (VideoListFragment) activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem());

        assertEquals("video", backend.request("/share/cate").getRequestUrl().queryParameter("type"));
        // Paging starts at "0" for the first load.
        assertEquals("0", backend.request("/video/list").getRequestUrl().queryParameter("page"));
        View page = videos.getView();
        assertNotNull(ScreenTestSupport.findText(page, "共2个内容"));
        assertNotNull(ScreenTestSupport.findText(page, "转发3次"));
        // the tab strip names the three pages, the video page too
        assertNotNull(ScreenTestSupport.findText(activity.magicIndicator, "视频"));

        // The category is tapped inside the page's filter list. The new request must carry
        // cate_id=5 with page reset to "0".
        ScreenTestSupport.tap(ScreenTestSupport.findText(page.findViewById(R.id.recycler_filter), "婚礼"));
        HttpUrl filtered = backend.requestWith(null, "/video/list", "cate_id=5").getRequestUrl();
        assertEquals("5", filtered.queryParameter("cate_id"));
        assertEquals("0", filtered.queryParameter("page"));
    }

    @Test
    public void aMultiPicturePostWithoutPicturesCanBeTapped() throws Exception {
        // The post has no image fields at all, which is the case this test covers.
        backend.answer("/bear/platform/images", "{\"total\":1,\"list\":[{\"id\":\"7\",\"title\":\"周末婚礼沙龙报名\",\"share_num\":\"2\"}]}");
        MarketingActivity activity = ScreenTestSupport.open(MarketingActivity.class, ScreenTestSupport.tool("images", "多图"));
        TextView post = ScreenTestSupport.waitForShownText(activity, "周末婚礼沙龙报名");

        // The tap goes to the title's parent, the row. No dialog may appear, and the share count
        // must still be shown.
        ScreenTestSupport.tap((View) post.getParent());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "转发2次"));
    }

    @Test
    public void aCaseVideoShowsItsDetailAndCopiesTheText() throws Exception {
        backend.answer("/video/detail/2", "{\"id\":\"2\",\"title\":\"教堂婚礼快剪\",\"content\":\"一场安静的教堂婚礼\","
                + "\"video_src\":\"http://localhost/c2.mp4\"}");
        MarketingActivity activity = openVideos();

        // The second video's row is used, and its ll_video area must start the detail screen for
        // id 2.
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "教堂婚礼快剪"));
        ScreenTestSupport.tap(row.findViewById(R.id.ll_video));
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        assertNotNull(backend.request("/video/detail/2"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "一场安静的教堂婚礼"));
        assertEquals("教堂婚礼快剪", detail.topBarCenterTitle.getText().toString());
        // ll_copy copies the content text, not the title, to the system clipboard and shows a
        // toast.
        ScreenTestSupport.tap(detail.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一场安静的教堂婚礼", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ScreenTestSupport.waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
