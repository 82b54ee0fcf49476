/*
 * Covers two review flows that share the list and file fixtures: a cameraman video is passed
 * through a confirm dialog, and an edited video is marked publishable. In each test the list
 * answer is swapped before the pass, so seeing the changed first title proves the list fetched
 * again after the action. Detail screens are built from the intent the list fired. Requests are
 * read back from the scripted backend to check method, path and form fields.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Video review (tool tabs "marketing_cameraman_video" and "publish_editing_cameraman_video"): a listed video is opened and passed. */
@RunWith(RobolectricTestRunner.class)
public class MarketingVideoListActivityTest {
    /**
     * Two listed videos; the tests open the second, m2, whose id then appears in the files query
     * and in the action paths.
     */
    private static final String LIST = "{\"total\":2,\"list\":["
            + "{\"id\":\"m1\",\"title\":\"C41-海景酒店\",\"subtitle\":\"05-20 · 张三\",\"user\":\"摄像 阿强\"},"
            + "{\"id\":\"m2\",\"title\":\"C42-山景酒店\",\"subtitle\":\"06-01 · 李四\",\"user\":\"摄像 阿明\"}]}";
    /**
     * A JSON fragment with no braces, spliced into each files answer after that answer's own
     * flags; it carries two files whose names the detail must show.
     */
    private static final String FILES = "\"file_type\":\"cameraman\",\"work_file_type\":\"1\",\"order\":{\"chance_id\":\"C42\",\"date\":\"2024-06-01\",\"hotel_name\":\"山景酒店\"},"
            + "\"files\":[{\"id\":\"f1\",\"file_name\":\"快剪\",\"path\":\"a.mp4\"},{\"id\":\"f2\",\"file_name\":\"长片\",\"path\":\"b.mp4\"}]";
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void passesACameramansVideo() throws Exception {
        backend.answer("/marketing/video/list", LIST);
        // Here both the pass and dismiss flags are set to 1.
        backend.answer("/marketing/cameraman/video/files", "{\"pass_button\":\"1\",\"dismiss_button\":\"1\"," + FILES + "}");
        MarketingVideoListActivity list = ScreenTestSupport.open(MarketingVideoListActivity.class,
                ScreenTestSupport.tool("marketing_cameraman_video", "摄像视频审核"));

        assertNotNull(ScreenTestSupport.waitForText(list, "C41-海景酒店"));
        ScreenTestSupport.tapRow(list, "C42-山景酒店");
        MarketingVideoDetailActivity detail = Robolectric.buildActivity(MarketingVideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The files request carries the list item's id as a query parameter.
        assertEquals("m2", backend.request("/marketing/cameraman/video/files").getRequestUrl().queryParameter("id"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "快剪"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "长片"));

        // The same list with the first title changed, so a later sight of the new title can only
        // come from a new fetch.
        backend.answer("/marketing/video/list", LIST.replace("C41-海景酒店", "C43-湖景酒店"));
        // The pass button opens a dialog whose tv_right view confirms.
        ScreenTestSupport.tap(detail.findViewById(R.id.fl_btn_pass));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        RecordedRequest pass = backend.request("/marketing/cameraman/video/m2/handle/review");
        // Passing sends status 1 in the form body to m2's review path.
        assertEquals("1", ScreenTestSupport.formFields(pass).queryParameter("status"));
        // The detail closes once the review is sent.
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
        assertNotNull(ScreenTestSupport.waitForText(list, "C43-湖景酒店")); // the list reloads
    }

    @Test
    public void marksAnEditedVideoPublishable() throws Exception {
        backend.answer("/market/publish/editing/cameraman/video?", LIST);
        // is_market_publish starts at 0 for this video.
        backend.answer("/market/publish/editing/cameraman/video/files", "{\"is_market_publish\":\"0\"," + FILES + "}");
        PublishVideoListActivity list = ScreenTestSupport.open(PublishVideoListActivity.class,
                ScreenTestSupport.tool("publish_editing_cameraman_video", "发布审核"));

        assertNotNull(ScreenTestSupport.waitForText(list, "C41-海景酒店"));
        ScreenTestSupport.tapRow(list, "C42-山景酒店");
        PublishVideoDetailActivity detail = Robolectric.buildActivity(PublishVideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "长片"));

        backend.answer("/market/publish/editing/cameraman/video?", LIST.replace("C41-海景酒店", "C43-湖景酒店"));
        // Here the pass button raises a Material dialog, which is confirmed through the helper
        // rather than by a view id.
        ScreenTestSupport.tap(detail.findViewById(R.id.fl_btn_pass));
        ScreenTestSupport.confirmMaterialDialog();
        // Marking the video publishable goes to the item's own path under the publish endpoint.
        RecordedRequest pass = backend.request("/market/publish/editing/cameraman/video/m2");
        assertEquals("POST", pass.getMethod());
        assertEquals("1", ScreenTestSupport.formFields(pass).queryParameter("is_market_publish"));
        assertNotNull(ScreenTestSupport.waitForText(list, "C43-湖景酒店")); // the list reloads
    }
}
