/*
 * Tests the multi-image page, opened as the "images" tool. The first test picks two images of a
 * set in the chooser dialog, opens the share preview, cycles its text and tries sharing and
 * saving. The second test checks that the open chooser survives an activity recreate with its
 * images intact. Each screen after the first is built from the intent the previous one started,
 * and the main looper is idled by hand wherever a fragment transaction or a delayed post must run
 * first.
 */
package com.peltebex.halozhuge.marketing.sharepics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The multi-image page (tool tile "images"): pick a set's images, then the share-pictures preview of them. */
@RunWith(RobolectricTestRunner.class)
public class SharePicsPreviewActivityTest {
    /**
     * One helper per test, started in setUp and stopped last in tearDown.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
    }
    @After public void tearDown() throws Exception {
        // the save started a download: stop it and let go of the service, which the next test's application binds again
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        backend.tearDown();
    }

    @Test
    public void chosenImagesOpenTheSharePreviewWithTheSetsText() throws Exception {
        // Set s1 has two images and two content lines; s2 has one image and no content. Only s1 is
        // used below.
        backend.answer("/bear/platform/images", "{\"total\":2,\"list\":["
                + "{\"id\":\"s1\",\"title\":\"草坪婚礼九宫格\",\"share_num\":\"2\",\"content\":[\"阳光草坪\"],\"images\":["
                + "{\"path\":\"http://localhost/i1.jpg\",\"org_path\":\"http://localhost/o1.jpg\"},{\"path\":\"http://localhost/i2.jpg\",\"org_path\":\"http://localhost/o2.jpg\"}]},"
                + "{\"id\":\"s2\",\"title\":\"教堂婚礼\",\"share_num\":\"0\",\"images\":[{\"path\":\"http://localhost/i3.jpg\"}]}]}");
        // s1's detail, which the preview fetches; its two content lines are the texts the preview
        // cycles through.
        backend.answer("/bear/platform/images/alt/s1", "{\"id\":\"s1\",\"title\":\"草坪婚礼九宫格\",\"content\":[\"阳光草坪，白色花拱门\",\"傍晚的仪式\"]}");
        MarketingActivity library = ScreenTestSupport.open(MarketingActivity.class, ScreenTestSupport.tool("images", "多图"));
        assertNotNull(ScreenTestSupport.waitForText(library, "草坪婚礼九宫格"));
        // Position 1 of the library's pager is the page holding the image sets.
        Fragment page = library.pagerAdapter.getItem(1);
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(page.getView(), "草坪婚礼九宫格")).findViewById(R.id.ll_pics));
        // DialogFragment.show commits asynchronously, so the looper must run before the chooser
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser lives in the page's child fragment manager, not the activity's, under this
        // tag.
        DialogFragment chooser = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ImageChooseDialogFragment");
        View chooserView = chooser.getView();
        RecyclerView images = chooserView.findViewById(R.id.rv_main);
        // Taps the first two image cells, choosing both of s1's images.
        ScreenTestSupport.tap(images.getChildAt(0));
        ScreenTestSupport.tap(images.getChildAt(1));
        // The confirm button's id comes from the com.peltebex.app module's R class, not this
        // app's.
        ScreenTestSupport.tap(chooserView.findViewById(com.peltebex.app.R.id.topBarRightTitle));
        SharePicsPreviewActivity preview = Robolectric.buildActivity(SharePicsPreviewActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();

        // Opening the preview made it fetch s1's detail.
        assertNotNull(backend.request("/bear/platform/images/alt/s1"));
        // the set's title with its first text, revealed a little later, and the two chosen images
        ScreenTestSupport.waitForText(preview, "详情");
        // Advancing the looper clock by three seconds runs the delayed post that reveals the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(ScreenTestSupport.findText(preview.getWindow().getDecorView(), "阳光草坪，白色花拱门"));
        assertEquals("详情", preview.topBarCenterTitle.getText().toString());
        // One item per chosen image, here two.
        assertEquals(2, preview.getRecyclerView().getAdapter().getItemCount());
        // Change-text moves on to the detail's second content line, again after a delay.
        ScreenTestSupport.tap(preview.getChangeText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(ScreenTestSupport.findText(preview.getWindow().getDecorView(), "傍晚的仪式"));

        // no WeChat here: sharing to Moments asks for it
        ScreenTestSupport.tap(preview.getShareLayout());
        // No WeChat exists in the test environment, so the share tap ends in a toast instead of a
        // share.
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // saving records the share of this set first (then downloads the originals to the album)
        ScreenTestSupport.tap(preview.getSaveLayout());
        // The exact form sent: s1's id, type images and an empty plan_id.
        assertEquals("record_id=s1&type=images&plan_id=", backend.request("POST", "/bear/platform/share").getBody().readUtf8());
    }

    @Test
    public void theChooserKeepsTheSetsImagesWhenTheScreenIsRebuilt() throws Exception {
        // A single set, so the chooser can be expected to hold exactly its two images after the
        // rebuild.
        backend.answer("/bear/platform/images", "{\"total\":1,\"list\":[{\"id\":\"s1\",\"title\":\"草坪婚礼九宫格\",\"share_num\":\"2\",\"images\":["
                + "{\"path\":\"http://localhost/i1.jpg\",\"org_path\":\"http://localhost/o1.jpg\"},{\"path\":\"http://localhost/i2.jpg\",\"org_path\":\"http://localhost/o2.jpg\"}]}]}");
        // The controller is kept rather than just the activity, so recreate() can be called on it.
        ActivityController<MarketingActivity> screen = Robolectric.buildActivity(MarketingActivity.class,
                ScreenTestSupport.startedBy(ScreenTestSupport.tool("images", "多图"))).setup();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(screen.get(), "草坪婚礼九宫格")).findViewById(R.id.ll_pics));
        // Lets the chooser's show transaction commit before the rebuild.
        shadowOf(Looper.getMainLooper()).idle();

        // a turn of the phone rebuilds the screen, and Android makes the open chooser anew
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate() the fragments are new objects, so every top-level fragment's child
        // manager is searched and the first chooser found is kept. If none holds it, chooser stays
        // null and the next line fails the test.
        DialogFragment chooser = null;
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (chooser == null) chooser = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ImageChooseDialogFragment");
        }
        RecyclerView images = chooser.getView().findViewById(R.id.rv_main);
        // The recreated chooser still has both of s1's images.
        assertEquals(2, images.getAdapter().getItemCount());
        ScreenTestSupport.tap(images.getChildAt(0));
        ScreenTestSupport.tap(chooser.getView().findViewById(com.peltebex.app.R.id.topBarRightTitle));
        // Only the first image was tapped, so the started intent carries id "s1" and a one-element
        // imageList.
        Intent preview = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("s1", preview.getStringExtra("id"));
        assertEquals(1, ((List<?>) preview.getSerializableExtra("imageList")).size());
    }
}
