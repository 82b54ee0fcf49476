/*
 * Tests a package detail opened from a search-result card. The detail is fetched by the card's id.
 * The fourth button then opens the image list for the scene images, where selection mode is
 * switched on and one picture is picked for download.
 */
package com.peltebex.halozhuge.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.hotel.ImageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A package, opened from its card in the search results (HomeSearchCateAdapter): its image categories. */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aPackagesSceneImagesOpenAndAreSelectedForDownload() throws Exception {
        // Two scene images and one poster image. Only the scene category is opened below.
        backend.answer("/market/destination/service2/7", "{\"id\":\"7\",\"name\":\"海岛婚礼套系\","
                + "\"scene_images\":[{\"path\":\"http://localhost/s1.jpg\"},{\"path\":\"http://localhost/s2.jpg\"}],"
                + "\"poster_images\":[{\"path\":\"http://localhost/p1.jpg\"}]}");
        // The card's id "7" becomes the last segment of the detail request path.
        PlanDetailActivity plan = ScreenTestSupport.open(PlanDetailActivity.class, ScreenTestSupport.searchCard("套系", "service", "7", "海岛婚礼套系"));

        assertNotNull(backend.request("/market/destination/service2/7"));
        assertNotNull(ScreenTestSupport.waitForText(plan, "实景图片"));
        assertEquals("海岛婚礼套系", plan.topBarCenterTitle.getText().toString());
        // The button is tapped only once the detail has loaded.
        ScreenTestSupport.waitFor(() -> plan.detail != null);
        ScreenTestSupport.tap(plan.findViewById(R.id.ll_btn_4));
        ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(images, "实景图片"));
        assertEquals(3, images.adapter.getItemCount()); // the category and its two images
        assertFalse(images.findViewById(R.id.tv_share).isShown()); // no share data in this list
        // The right title button switches the list into selection mode, which shows the download
        // button.
        ScreenTestSupport.tap(images.topBarRightTitle);
        ScreenTestSupport.shown(images.findViewById(R.id.tv_download));
        ScreenTestSupport.waitFor(() -> true);
        // Child 0 is the category header, so child 2 is the second scene image.
        ScreenTestSupport.tap(images.recyclerView.getChildAt(2));
        // The download label counts the picked pictures: one.
        assertEquals("下载(1)", ((android.widget.TextView) images.findViewById(R.id.tv_download)).getText().toString());
        assertTrue(ScreenTestSupport.shown(images.recyclerView.getChildAt(2).findViewById(R.id.iv_select)).isSelected()); // the picked picture's mark
    }
}
