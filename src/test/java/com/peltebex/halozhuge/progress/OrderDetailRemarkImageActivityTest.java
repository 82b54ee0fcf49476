package com.peltebex.halozhuge.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A remark's pictures (service flow → add remark → pictures): pick them from the gallery, see them, drop one. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRemarkImageActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void picturesPickedFromTheGalleryJoinTheRemark() throws Exception {
        backend.answer("/market/travel/order/group/alt/88", "{\"title\":\"张三-婚礼\",\"subtitle\":\"上海酒店\",\"is_order_member\":\"1\",\"messages\":["
                + "{\"id\":\"1\",\"name\":\"签约\",\"title\":\"合同已签\",\"content\":{\"text\":\"定金已付\"}},"
                + "{\"id\":\"2\",\"name\":\"确认\",\"title\":\"确认档期\",\"content\":{}}]}");
        OrderProgressActivity progress = ScreenTestSupport.open(OrderProgressActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"order_message\",\"id\":\"88\"}"));
        ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(progress, "添加备注")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        OrderDetailRemarkImageActivity images = Robolectric.buildActivity(OrderDetailRemarkImageActivity.class,
                shadowOf(progress).getNextStartedActivity()).setup().get();

        assertEquals(1, images.photoRecyclerView.getChildCount()); // the add tile
        pickPhotos(images, images.photoRecyclerView.getChildAt(0), "a.jpg", "b.jpg");

        // the two picked pictures before the add tile
        assertEquals("已选择：2张", images.selectCountView.getText().toString());
        assertEquals(3, images.photoRecyclerView.getAdapter().getItemCount());
        // one dropped again
        images.photoRecyclerView.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("已选择：1张", images.selectCountView.getText().toString());
        assertEquals(2, images.photoRecyclerView.getAdapter().getItemCount());
    }

    /** Grants all-files access, taps the add tile and answers the gallery with these picked (compressed) photos. */
    private static void pickPhotos(Activity screen, View addTile, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The gallery's fast-click guard keeps its last tap time in a static; each test's clock starts anew.
        java.lang.reflect.Field lastTap = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        android.os.SystemClock.sleep(700);
        addTile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        do started = shadowOf(screen).getNextStartedActivityForResult(); while (started.requestCode < 0);
        assertEquals(188, started.requestCode);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File photo = new File(screen.getCacheDir(), name);
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = LocalMedia.generateLocalMedia(photo.getPath(), "image/jpeg");
            media.setRealPath(photo.getPath());
            media.setCompressed(true);
            media.setCompressPath(photo.getPath());
            picked.add(media);
        }
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
