/*
 * Walks one marketing-content review from list to pass. The list loads with the type filter's
 * options, and choosing the second option asks for the list again with that file_type. Tapping a
 * row opens the detail screen for that row's id, and confirming the pass posts a review with
 * status 3, closes the detail screen and reloads the list. Each answer is registered before the
 * screen that requests it opens. The list's answer is swapped only after the backend is quiet, so
 * the earlier loads cannot pick it up.
 */
package com.peltebex.halozhuge.tool;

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

/** Marketing content review (tool tile "marketing_content"): the list by type, a content's files, and its pass. */
@RunWith(RobolectricTestRunner.class)
public class NewMarketingVideoListActivityTest {
    /**
     * Each test gets this helper fresh through setUp and tearDown, and the assertions read the
     * requests it has recorded.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void reviewsAContentByTypeAndPassesIt() throws Exception {
        backend.answer("/market/content/condition", "[{\"field\":\"file_type\",\"list\":[{\"label\":\"视频\",\"value\":\"video\"},{\"label\":\"图片\",\"value\":\"image\"}]}]");
        backend.answer("/market/content", "{\"total\":2,\"list\":["
                + "{\"id\":\"m1\",\"title\":\"C41-海景酒店\",\"subtitle\":\"05-01 · 张三\",\"user\":\"摄像 阿明\"},"
                + "{\"id\":\"m2\",\"title\":\"C42-山景酒店\",\"subtitle\":\"06-01 · 李四\",\"user\":\"摄像 阿强\"}]}");
        backend.answer("/approve/detail", "{\"pass_button\":\"1\",\"dismiss_button\":\"1\",\"file_type\":\"cameraman\","
                + "\"order\":{\"chance_id\":\"C42\",\"date\":\"2024-06-01\",\"hotel_name\":\"山景酒店\"},"
                + "\"files\":[{\"id\":\"f1\",\"file_name\":\"快剪\",\"path\":\"a.mp4\"},{\"id\":\"f2\",\"file_name\":\"长片\",\"path\":\"b.mp4\"}]}");
        NewMarketingVideoListActivity list = ScreenTestSupport.open(NewMarketingVideoListActivity.class,
                ScreenTestSupport.tool("marketing_content", "营销内容审核"));

        assertNotNull(ScreenTestSupport.waitForText(list, "C41-海景酒店"));
        assertEquals("营销内容审核", list.topBarCenterTitle.getText().toString());
        // Waiting for the first condition's label to appear makes sure the options from the
        // condition answer are loaded before the picker opens.
        ScreenTestSupport.waitFor(() -> "视频".equals(list.tv_type.getText().toString()));
        ScreenTestSupport.tap(list.tv_type);
        // Index 1 is the second option, image, which the next request must carry as
        // file_type=image.
        ScreenTestSupport.pickOption(1);
        assertEquals("image", backend.requestWith(null, "/market/content?", "file_type=image").getRequestUrl().queryParameter("file_type"));

        ScreenTestSupport.tapRow(list, "C42-山景酒店");
        NewMarketingVideoDetailActivity detail = Robolectric.buildActivity(NewMarketingVideoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail request is keyed by the tapped row's id, m2 for C42-山景酒店, not by its title.
        assertEquals("m2", backend.request("/approve/detail").getRequestUrl().queryParameter("id"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "快剪"));
        assertNotNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "山景酒店"));
        backend.waitForQuiet(); // the 图片 list shows the opening's rows too: it lands before the answer changes

        backend.answer("/market/content?", "{\"total\":1,\"list\":[{\"id\":\"m3\",\"title\":\"C43-湖景酒店\",\"subtitle\":\"07-01 · 王五\"}]}");
        ScreenTestSupport.tap(detail.findViewById(R.id.fl_btn_pass));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        RecordedRequest pass = backend.request("/approve/base/m2/handle/review");
        // The pass is sent as form field status=3 on the review path built from the content id.
        assertEquals("3", ScreenTestSupport.formFields(pass).queryParameter("status"));
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
        assertNotNull(ScreenTestSupport.waitForText(list, "C43-湖景酒店")); // the list reloads
    }
}
