/*
 * Robolectric tests for live photo selection, started from CameraUSBHomeActivity through the
 * "photo_live_select" tool tab. Tapping a live yields an intent carrying the live id. The test
 * builds LiveFilmSelectionListActivity from that intent and dismisses the dialog it opens. It then
 * works on the first category page's photo grid, which firstGrid finds once the pager has built
 * its pages. Picked photos are filed with a PUT that carries file_ids and image_cate. The first
 * test also checks that the home list reloads and that the uploader filter switches between the
 * empty page and the grid; the second opens a photo in PhotoSelectionViewPagerActivity and picks
 * it there.
 */
package com.peltebex.halozhuge.execute.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.execute.live.fragment.CamLiveSelectFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Live photo selection (tool tab photo_live_select → a live → LiveFilmSelectionListActivity): picked photos are filed under a category. */
@RunWith(RobolectricTestRunner.class)
public class LiveFilmSelectionListActivityTest {
    /**
     * A new instance per test method gives each test its own backend.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void filesAPickedLivePhotoUnderACategory() throws Exception {
        // Two lives; only L1, the first, is opened.
        backend.answer("/market/travel/order/live", "{\"total\":2,\"list\":[{\"id\":\"L1\",\"status\":\"1\",\"title\":\"张三&李四的直播\",\"date\":\"2024-05-06\",\"hotel_name\":\"海景酒店\",\"live_file_count\":\"120\"},"
                + "{\"id\":\"L2\",\"status\":\"0\",\"title\":\"王五&赵六的直播\",\"date\":\"2024-05-07\",\"hotel_name\":\"山顶酒店\",\"live_file_count\":\"80\"}]}");
        // "全部" has an empty value and "接亲" has "1". Later, pickOption(0) sends image_cate=1, so
        // the category picker's first option is "接亲", not "全部".
        backend.answer("/market/travel/order/base/L1/live/photo/cate", "{\"list\":[{\"label\":\"全部\",\"value\":\"\",\"total\":2},{\"label\":\"接亲\",\"value\":\"1\",\"total\":0}]}");
        // Kept in a variable because the same answer is registered again when "全部" is picked a
        // second time. Its user list feeds the uploader picker.
        String allPhotos = "{\"total\":2,\"list\":[{\"id\":\"i1\",\"path\":\"https://img.example/1.jpg\",\"width\":\"300\",\"height\":\"200\"},"
                + "{\"id\":\"i2\",\"path\":\"https://img.example/2.jpg\",\"width\":\"300\",\"height\":\"200\"}],\"user\":[{\"uuid\":\"u1\",\"name\":\"摄影师甲\"},{\"uuid\":\"u2\",\"name\":\"摄影师乙\"}]}";
        backend.answer("/market/travel/order/base/L1/live/photo?", allPhotos);
        CameraUSBHomeActivity home = ScreenTestSupport.open(CameraUSBHomeActivity.class, ScreenTestSupport.tool("photo_live_select", "直播选片"));
        TextView live = ScreenTestSupport.waitForShownText(home, "张三&李四的直播");
        assertNotNull(live);
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(live));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The live's id travels in the "id" extra.
        assertEquals("L1", next.getStringExtra("id"));

        LiveFilmSelectionListActivity selection = Robolectric.buildActivity(LiveFilmSelectionListActivity.class, next).setup().get();
        ShadowDialog.getLatestDialog().dismiss(); // the suggested counts
        // A tab label is the category label followed by its total in brackets.
        assertNotNull(ScreenTestSupport.waitForText(selection, "接亲(0)"));
        RecyclerView photos = firstGrid(selection);
        ScreenTestSupport.waitFor(() -> photos.getAdapter().getItemCount() >= 2);
        // Selects the photo at position 1, i2, which is why the button reads "添加分类(1)" and the
        // sent file_ids hold only i2.
        ScreenTestSupport.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select));
        TextView submit = ScreenTestSupport.findText(selection.getWindow().getDecorView(), "添加分类(1)");
        assertNotNull(submit);
        backend.waitForQuiet(); // the other tabs' first loads have landed, so only the reload shows the new list
        backend.answer("/market/travel/order/live", "{\"total\":1,\"list\":[{\"id\":\"L3\",\"status\":\"1\",\"title\":\"孙七&周八的直播\",\"date\":\"2024-05-08\",\"hotel_name\":\"海景酒店\",\"live_file_count\":\"10\"}]}");
        ScreenTestSupport.waitFor(() -> !((CamLiveSelectFragment) selection.fragments.get(0)).cateOptions.isEmpty()); // the picker needs the page's categories
        ScreenTestSupport.tap(submit);
        ScreenTestSupport.pickOption(0);

        RecordedRequest sent = backend.request("PUT", "/market/travel/order/base/L1/live/photo");
        // The PUT path carries no query string.
        assertEquals("/market/travel/order/base/L1/live/photo", sent.getPath());
        String form = ScreenTestSupport.formOf(sent);
        // file_ids is sent as a JSON array of the picked ids.
        assertTrue(form, form.contains("file_ids=[\"i2\"]") && form.contains("image_cate=1"));
        assertNotNull(ScreenTestSupport.waitForText(home, "孙七&周八的直播")); // the live lists reload

        // an uploader with no photos: the page stands in the grid's place, with room, and no old photo shows
        backend.answer("/market/travel/order/base/L1/live/photo?", "{\"total\":0,\"list\":[],\"user\":[]}");
        // typeLayout opens the uploader picker. Option 1 sends uuid=u1, the first user, so option
        // 0 is "全部".
        ScreenTestSupport.tap(((CamLiveSelectFragment) selection.fragments.get(0)).typeLayout);
        ScreenTestSupport.pickOption(1);
        assertNotNull(backend.requestWith(null, "/market/travel/order/base/L1/live/photo?", "uuid=u1"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(selection, "暂无数据"));
        // The grid must be hidden while the empty page shows.
        assertFalse(photos.isShown());
        // 全部 again: its photos take the page's place, each once
        backend.answer("/market/travel/order/base/L1/live/photo?", allPhotos);
        Thread.sleep(650); // past the picker row's fast-click guard
        ScreenTestSupport.tap(((CamLiveSelectFragment) selection.fragments.get(0)).typeLayout);
        ScreenTestSupport.pickOption(0);
        // Exactly two items: reloading "全部" replaces the grid's contents rather than adding to
        // them.
        assertTrue(ScreenTestSupport.waitFor(() -> photos.isShown() && photos.getAdapter().getItemCount() == 2));
    }

    @Test
    public void tappedLivePhotoOpensLoadedInThePagerAndCanBePicked() throws Exception {
        // Photo paths below point at the mock server itself, so image loads go through the
        // backend.
        backend.answerPictures();
        backend.answer("/market/travel/order/live", "{\"total\":1,\"list\":[{\"id\":\"L1\",\"status\":\"1\",\"title\":\"张三&李四的直播\",\"date\":\"2024-05-06\",\"hotel_name\":\"海景酒店\",\"live_file_count\":\"2\"}]}");
        backend.answer("/market/travel/order/base/L1/live/photo/cate", "{\"list\":[{\"label\":\"全部\",\"value\":\"\",\"total\":2},{\"label\":\"接亲\",\"value\":\"1\",\"total\":0}]}");
        backend.answer("/market/travel/order/base/L1/live/photo?", "{\"total\":2,\"list\":[{\"id\":\"i1\",\"path\":\"" + backend.server.url("/img/1.png") + "\",\"width\":\"120\",\"height\":\"60\"},"
                + "{\"id\":\"i2\",\"path\":\"" + backend.server.url("/img/2.png") + "\",\"width\":\"120\",\"height\":\"60\"}],\"user\":[]}");
        CameraUSBHomeActivity home = ScreenTestSupport.open(CameraUSBHomeActivity.class, ScreenTestSupport.tool("photo_live_select", "直播选片"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(home, "张三&李四的直播")));
        LiveFilmSelectionListActivity selection = Robolectric.buildActivity(LiveFilmSelectionListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().dismiss(); // the suggested counts
        RecyclerView photos = firstGrid(selection);
        ScreenTestSupport.waitFor(() -> photos.getAdapter().getItemCount() >= 2);
        // Tapping the cover, not the select mark, opens the pager.
        ScreenTestSupport.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_cover));

        Intent opened = shadowOf(selection).getNextStartedActivity();
        assertEquals(PhotoSelectionViewPagerActivity.class.getName(), opened.getComponent().getClassName());
        PhotoSelectionViewPagerActivity pager = Robolectric.buildActivity(PhotoSelectionViewPagerActivity.class, opened).setup().get();
        // "2/2" means the second of two photos, matching the tapped position 1.
        assertEquals("2/2", pager.countText.getText().toString());
        // Pages are tagged with their position, so tag 1 finds the tapped photo's page.
        View page = pager.viewPager.findViewWithTag(1);
        ImageView picture = page.findViewById(R.id.iv_loading_big_image);
        View spinner = page.findViewById(R.id.loading);
        // The spinner shows while the image is still loading.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Picasso hands finished loads to the screen in batches 200 ms apart, so the clock moves on while waiting.
        assertTrue("the photo loads", ScreenTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() != null;
        }));
        // Once the drawable is set, the spinner is hidden.
        assertEquals(View.GONE, spinner.getVisibility());
        ScreenTestSupport.tap(page.findViewById(R.id.iv_select));
        assertEquals("添加分类(1)", pager.submitButton.getText().toString());
        // Submitting opens the category picker, which needs the categories to have loaded.
        ScreenTestSupport.waitFor(() -> !pager.cateList.isEmpty());
        ScreenTestSupport.tap(pager.submitButton);
        ScreenTestSupport.pickOption(0);
        String form = ScreenTestSupport.formOf(backend.request("PUT", "/market/travel/order/base/L1/live/photo"));
        assertTrue(form, form.contains("file_ids=[\"i2\"]") && form.contains("image_cate=1"));
    }

    /**
     * Waits until the pager holds at least one page and returns the recyclerView of the first one;
     * the assertion fails the test if no page is ever built.
     */
    private static RecyclerView firstGrid(LiveFilmSelectionListActivity activity) throws InterruptedException {
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        assertTrue("the category pages are built", ScreenTestSupport.waitFor(() -> pager.getChildCount() > 0));
        return pager.getChildAt(0).findViewById(R.id.recyclerView);
    }
}
