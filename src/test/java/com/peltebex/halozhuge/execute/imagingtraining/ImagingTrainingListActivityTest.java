/*
 * Robolectric test that walks the imaging college screen against ScreenTestSupport's backend. It
 * registers answers for the categories, sections, video detail, favouriting, favourites list and
 * search, then opens ImagingTrainingListActivity through the "inside_college" tool tab. From there
 * it follows each started intent into the detail, frame, favourites and search screens. The list
 * activity stays alive throughout, so its icons are tapped again after the other screens close. A
 * final pull-down with an empty sections answer checks the empty page.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

/** Imaging college (tool tab "inside_college"): sections of a category, a video played with a watch record, favourite, frames, favourites list, search. */
@RunWith(RobolectricTestRunner.class)
public class ImagingTrainingListActivityTest {
    /**
     * A new instance per test method gives each test its own backend.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void playsAVideoFavouritesItAndFindsVideosBySearch() throws Exception {
        // The same two-video array is reused for the sections, favourites and search answers.
        String videos = "[{\"id\":\"v1\",\"title\":\"跟拍技巧\",\"time\":\"12:00\",\"view_count\":9,\"first_video\":{\"id\":\"v1\",\"group_id\":\"g1\"}},"
                + "{\"id\":\"v2\",\"title\":\"构图入门\",\"time\":\"08:30\",\"view_count\":3,\"first_video\":{\"id\":\"v2\",\"group_id\":\"g1\"}}]";
        backend.answer("/market/inside/college/cate", "{\"list\":[{\"id\":\"c1\",\"title\":\"婚礼摄影\"},{\"id\":\"c2\",\"title\":\"婚礼摄像\"}]}");
        backend.answer("/market/inside/college?", "{\"list\":[{\"id\":\"t1\",\"title\":\"精选视频\",\"video\":" + videos + "}]}");
        // The detail's view_count "10" and group_name "基础班" are what make up the text checked
        // after opening, "10次播放｜基础班"; is_show_frame "1" goes with the frame entry tapped below.
        backend.answer("/market/inside/college/video/v1", "{\"is_show_frame\":\"1\",\"video\":{\"id\":\"v1\",\"title\":\"跟拍技巧\","
                + "\"view_count\":\"10\",\"group_name\":\"基础班\",\"src\":[{\"play_url\":\"http://v/1.mp4\"}]}}");
        backend.answer("/market/inside/college/video/v1/favorite", "{\"title\":\"收藏成功\",\"is_favorite\":\"1\"}");
        backend.answer("/market/inside/college/video/favorite", "{\"title\":\"收藏列表\",\"list\":" + videos + "}");
        backend.answer("/market/inside/college/video", "{\"list\":" + videos + "}");
        ImagingTrainingListActivity list = ScreenTestSupport.open(ImagingTrainingListActivity.class, ScreenTestSupport.tool("inside_college", "影像学院"));

        assertNotNull(ScreenTestSupport.waitForText(list, "婚礼摄像"));
        // A null method matches a request of any method; the first category, c1, must be requested
        // first.
        assertEquals("c1", backend.requestWith(null, "/market/inside/college?", "cate_id=c1").getRequestUrl().queryParameter("cate_id"));
        assertNotNull(ScreenTestSupport.waitForText(list, "构图入门"));
        // Taps the whole row holding the title, not just the text view.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(list, "跟拍技巧")));
        // The controller is kept so the lifecycle can be driven to destroy later, which is what
        // sends the watch record.
        ActivityController<ImagingTrainingDetailActivity> player = Robolectric.buildActivity(ImagingTrainingDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ImagingTrainingDetailActivity detail = player.get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "10次播放｜基础班"));

        ScreenTestSupport.tap(detail.findViewById(R.id.iv_collect));
        assertEquals("POST", backend.request("/market/inside/college/video/v1/favorite").getMethod());
        ScreenTestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_video_frame));
        Intent frames = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoFrameActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals("v1", frames.getStringExtra("id"));
        // Closing the player is what sends the record; formFields reads the posted form as query
        // parameters, and college_video_id must be v1.
        player.pause().stop().destroy();
        HttpUrl record = ScreenTestSupport.formFields(backend.request("/market/inside/college/video/watch/record"));
        assertEquals("v1", record.queryParameter("college_video_id"));

        // The list's own favourite icon opens the favourites screen, which shows the answer's
        // title and both videos.
        ScreenTestSupport.tap(list.findViewById(R.id.iv_collect));
        ImagingTrainingMoreActivity favourites = Robolectric.buildActivity(ImagingTrainingMoreActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(favourites, "收藏列表"));
        assertNotNull(ScreenTestSupport.waitForText(favourites, "跟拍技巧"));
        assertNotNull(ScreenTestSupport.waitForText(favourites, "构图入门"));

        ScreenTestSupport.tap(list.findViewById(R.id.ll_search));
        SearchImagingTrainingActivity search = Robolectric.buildActivity(SearchImagingTrainingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertFalse(search.tv_input_customer.isShown()); // the lead entry belongs to the offline-lead search
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("构图");
        // Fires the keyboard's search action on the field, just as the search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(ScreenTestSupport.waitForText(search, "构图入门"));
        // Only the matching video may show.
        assertNull(ScreenTestSupport.findText(search.getWindow().getDecorView(), "跟拍技巧"));

        // back on the college, a pull that finds no sections shows the page in the list's place, with room and no old row
        backend.answer("/market/inside/college?", "{\"list\":[]}");
        // The sections list is the parent of the "精选视频" row, found before the empty answer takes
        // effect.
        android.view.View sections = (android.view.View) ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(list, "精选视频")).getParent();
        ScreenTestSupport.pullDown(sections);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(list, "暂无数据"));
        // The old section row must be gone from the list, not merely covered.
        assertNull(ScreenTestSupport.findText(sections, "精选视频"));
    }
}
