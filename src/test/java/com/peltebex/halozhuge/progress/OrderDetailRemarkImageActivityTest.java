/*
 * Tests the pictures attached to an order remark. From the service-flow screen, "添加备注" opens a
 * remark dialog whose image button starts the picture screen. Leaving that screen shows a new
 * remark dialog, and submitting pictures uploads them and returns to the dialog. The remark post
 * must then carry the uploaded file's stored key. Each picture screen is built from the intent the
 * progress screen started.
 */
package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A remark's pictures (service flow → add remark → pictures): pick them from the gallery, see them, drop one, send them with the remark. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRemarkImageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void picturesPickedFromTheGalleryJoinTheRemark() throws Exception {
        // The order detail fetched for id 88, holding two flow messages.
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_order_member\":\"1\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        // A banner pointing at order_message with id 88, which becomes the order request's path
        // segment.
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.tapRow(progress, "添加备注");
        // The first dialog is kept, so the later wait can tell a new dialog from it.
        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog's image button starts the picture screen from the progress activity.
        ScreenTestSupport.tap(first.findViewById(R.id.tv_select_image));
        OrderDetailRemarkImageActivity left = Robolectric.buildActivity(OrderDetailRemarkImageActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();
        // leaving the pictures brings the remark dialog back
        ScreenTestSupport.tap(left.topBarBack);
        // After back, a different dialog object is the one showing.
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image));
        OrderDetailRemarkImageActivity images = Robolectric.buildActivity(OrderDetailRemarkImageActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        // Before any pick, only the add tile is in the list.
        assertEquals(1, images.photoRecyclerView.getChildCount()); // the add tile
        // Both files are picked through the add tile at child 0.
        assertEquals(188, ScreenTestSupport.pickPhotos(images, images.photoRecyclerView.getChildAt(0), "a.jpg", "b.jpg"));

        // the two picked pictures before the add tile
        assertEquals("已选择：2张", images.selectCountView.getText().toString());
        // Two pictures plus the add tile.
        assertEquals(3, images.photoRecyclerView.getAdapter().getItemCount());
        // one dropped again
        ScreenTestSupport.tap(images.photoRecyclerView.getChildAt(0).findViewById(R.id.iv_delete));
        // Deleting the first picture lowers the count to 1.
        assertEquals("已选择：1张", images.selectCountView.getText().toString());
        // The remaining picture plus the add tile.
        assertEquals(2, images.photoRecyclerView.getAdapter().getItemCount());

        // sent: the picture goes up, the remark dialog comes back and the remark carries its stored path
        backend.answerUploads();
        ScreenTestSupport.tap(images.submitButton);
        // The screen finishing marks the upload as done.
        assertTrue(ScreenTestSupport.waitFor(images::isFinishing));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_main)).setText("布置图");
        ScreenTestSupport.tap(remark.findViewById(R.id.tv_submit));
        // The remark post must contain the key of the first recorded upload.
        assertNotNull(backend.requestWith("POST", "/market/travel/order/message", backend.upload(0).get("key")));
    }
}
