/*
 * Covers the two supplier detail screens opened from a search card, each loading its cases from a
 * path that ends in the card's id. On the image screen, tapping a case starts an intent, and the
 * test replays that intent into the image list. On the video screen, a case with a video starts
 * the player with that video's position, and a case with no video starts nothing.
 */
package com.peltebex.halozhuge.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.hotel.ImageListActivity;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A photographer, opened from the card in the search results (HomeSearchCateAdapter): the cases by month and one case's images. */
@RunWith(RobolectricTestRunner.class)
public class SupplierDetailImageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aPhotographersCasesOpenAsImages() throws Exception {
        backend.answer("/market/destination/supplier/9", "{\"list\":["
                + "{\"id\":\"k1\",\"name\":\"三月·草坪婚礼\",\"images\":[{\"path\":\"http://localhost/k1a.jpg\"},{\"path\":\"http://localhost/k1b.jpg\"}]},"
                + "{\"id\":\"k2\",\"name\":\"四月·教堂婚礼\",\"images\":[{\"path\":\"http://localhost/k2a.jpg\"}]}]}");
        SupplierDetailImageActivity supplier = ScreenTestSupport.open(SupplierDetailImageActivity.class,
                ScreenTestSupport.searchCard("套系", "photographer", "9", "李摄影"));

        // The id "9" given to the search card becomes the last segment of the request path.
        assertNotNull(backend.request("/market/destination/supplier/9"));
        assertNotNull(ScreenTestSupport.waitForText(supplier, "四月·教堂婚礼"));
        // "共2张图" matches the first case, whose list holds two image paths.
        assertNotNull(ScreenTestSupport.findText(supplier.recyclerView, "共2张图"));
        // The top bar title comes from the card's last argument, not from the reply.
        assertEquals("李摄影", supplier.topBarCenterTitle.getText().toString());
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(supplier.recyclerView, "三月·草坪婚礼")));
        // Robolectric only records started activities, so the captured intent is built into a real
        // screen here.
        ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(supplier).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(images, "图片 · 2"));
        assertEquals("三月·草坪婚礼", images.topBarCenterTitle.getText().toString());
        // Three items for a case with two images: the adapter holds one row beyond the images.
        assertEquals(3, images.adapter.getItemCount());
    }

    @Test
    public void aCameramansCaseOpensItsOwnVideoWhenAnEarlierCaseHasNone() throws Exception {
        backend.answer("/market/destination/supplier/7", "{\"list\":["
                + "{\"id\":\"v1\",\"video\":[{\"id\":\"a\",\"name\":\"草坪视频\",\"video\":\"http://localhost/a.mp4\"}]},"
                + "{\"id\":\"v2\",\"video\":[]},"
                + "{\"id\":\"v3\",\"video\":[{\"id\":\"b\",\"name\":\"教堂视频\",\"video\":\"http://localhost/b.mp4\"}]}]}");
        SupplierDetailVideoActivity supplier = ScreenTestSupport.open(SupplierDetailVideoActivity.class,
                ScreenTestSupport.searchCard("套系", "cameraman", "7", "王摄像"));

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(supplier, "教堂视频")));
        Intent player = shadowOf(supplier).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), player.getComponent().getClassName());
        // The index is 1, not 2: the third case's video is only the second video overall, because
        // the middle case has an empty video list.
        assertEquals(1, player.getIntExtra("video_index", -1));
        // The player receives the video's name under the "type" extra.
        assertEquals("教堂视频", player.getStringExtra("type"));

        // The case with no video opens no other case's video.
        ScreenTestSupport.tap(supplier.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        // A null here means the tap started no activity at all.
        assertNull(shadowOf(supplier).getNextStartedActivity());
    }
}
