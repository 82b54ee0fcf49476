/*
 * Exercises two photo-review screens against scripted backend answers.
 * RefinedPictureReviewActivity pages through the pending photos of each order and posts one pass
 * per photo. PhotographyReviewActivity lets photos be selected and passes them after a confirm
 * dialog. Answers for the reviews endpoint are registered before a screen opens, and answers for
 * the handle endpoint before pass is tapped. The assertions read the posted form bodies and the
 * counters, headers and empty page that the screens redraw after each answer.
 */
package com.peltebex.halozhuge.execute.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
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

/** Refined-photo review (tool tab images_audit → RefinedPictureReviewActivity): the pending photos of an order, one passed; trailer review (trailer_original_audit → PhotographyReviewActivity): photos chosen and passed. */
@RunWith(RobolectricTestRunner.class)
public class RefinedPictureReviewActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void passesTheShownPhotoAndCountsIt() throws Exception {
        // Three files across two orders. The title must count them as "3张/2单", and "point" 5 feeds
        // the "余5" label.
        backend.answer("/market/image/reviews", "{\"point\":\"5\",\"list\":["
                + "{\"is_showed\":\"1\",\"order\":{\"chance_id\":\"C100\"},\"files\":[{\"id\":\"p1\",\"work_id\":\"w1\",\"path\":\"https://img.example/p1.jpg\",\"status\":\"0\",\"width\":300,\"height\":200},"
                + "{\"id\":\"p2\",\"work_id\":\"w1\",\"path\":\"https://img.example/p2.jpg\",\"status\":\"0\",\"width\":300,\"height\":200}]},"
                + "{\"is_showed\":\"1\",\"order\":{\"chance_id\":\"C101\"},\"files\":[{\"id\":\"p3\",\"work_id\":\"w2\",\"path\":\"https://img.example/p3.jpg\",\"status\":\"0\",\"width\":300,\"height\":200}]}]}");
        RefinedPictureReviewActivity activity = ScreenTestSupport.open(RefinedPictureReviewActivity.class, ScreenTestSupport.tool("images_audit", "精修审核"));
        // This header is the one expected for the first order while none of its photos has been
        // passed.
        assertNotNull(ScreenTestSupport.waitForText(activity, "C100 - 2/0"));
        assertEquals("3张/2单", ((TextView) activity.findViewById(R.id.tv_title_place)).getText().toString());
        assertEquals("余5", ((TextView) activity.findViewById(R.id.tv_zan)).getText().toString());

        backend.answer("/market/image/handle/review", "{\"point\":\"5\"}");
        // The pass applies to the photo on screen, p1, so the form carries its id and work_id
        // together with status=1.
        ScreenTestSupport.tap(activity.findViewById(R.id.fl_btn_pass));
        RecordedRequest sent = backend.request("POST", "/market/image/handle/review");
        assertEquals("/market/image/handle/review", sent.getPath());
        String form = sent.getBody().readUtf8();
        assertTrue(form, form.contains("id=p1") && form.contains("work_id=w1") && form.contains("status=1"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "通过   (1)"));
        // After the pass the photo count drops from 3 to 2 while the order count stays at 2,
        // because C100 still has p2 pending.
        assertEquals("2张/2单", ((TextView) activity.findViewById(R.id.tv_title_place)).getText().toString());

        ScreenTestSupport.tap(activity.findViewById(R.id.ll_tiaose));
        // Tapping a reason chip stores its visible word in reviewReason.
        assertEquals("调色", activity.reviewReason); // the chip's word is the reason a reject sends

        // a flaw circled on the next photo lets its annotation be sent
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_huaquan));
        // The annotation screen is built from the intent that the circle chip started, so it
        // receives whatever that intent carries.
        PictureCircleAnnotationActivity circle = Robolectric.buildActivity(PictureCircleAnnotationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        android.view.View sure = circle.findViewById(R.id.tv_sure);
        android.view.View mat = circle.findViewById(R.id.screenshot_mat);
        assertTrue(!sure.isEnabled());
        // A DOWN at (10,10) and a MOVE to (60,60) draw one stroke on the mat. tv_sure starts
        // disabled and must turn enabled only after this stroke.
        mat.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        mat.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 60, 60, 0));
        assertTrue(ScreenTestSupport.waitFor(sure::isEnabled));
    }

    @Test
    public void aSwipeToTheNextPhotoSlidesBackToTheOneThePassIsFor() throws Exception {
        backend.answer("/market/image/reviews", "{\"list\":[{\"is_showed\":\"1\",\"order\":{\"chance_id\":\"C100\"},\"files\":["
                + "{\"id\":\"p1\",\"work_id\":\"w1\",\"path\":\"https://img.example/p1.jpg\",\"status\":\"0\",\"width\":300,\"height\":200},"
                + "{\"id\":\"p2\",\"work_id\":\"w1\",\"path\":\"https://img.example/p2.jpg\",\"status\":\"0\",\"width\":300,\"height\":200}]}]}");
        RefinedPictureReviewActivity activity = ScreenTestSupport.open(RefinedPictureReviewActivity.class, ScreenTestSupport.tool("images_audit", "精修审核"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "C100 - 2/0"));
        // The swipe must not leave the pager on the next photo: it is expected back at item 0, so
        // the pass below is still for p1.
        ScreenTestSupport.swipeLeft(activity.viewPager);
        assertEquals(0, activity.viewPager.getCurrentItem());
        ScreenTestSupport.tap(activity.findViewById(R.id.fl_btn_pass));
        assertTrue(ScreenTestSupport.formOf(backend.request("POST", "/market/image/handle/review")).contains("id=p1"));
    }

    @Test
    public void trailerReviewPassesTheChosenPhoto() throws Exception {
        // answerPictures lets the mock server serve image files, so the p1.png path built from
        // server.url really loads. The other paths point to a remote host.
        backend.answerPictures();
        backend.answer("/market/trailer/original/reviews", "{\"list\":["
                + "{\"order\":{\"chance_id\":\"C200\",\"timeout\":\"剩2小时\"},\"files\":[{\"id\":\"p1\",\"work_id\":\"w1\",\"path\":\"" + backend.server.url("/img/p1.png") + "\",\"width\":300,\"height\":200},"
                + "{\"id\":\"p2\",\"work_id\":\"w1\",\"path\":\"https://img.example/p2.jpg\",\"width\":300,\"height\":200}]},"
                + "{\"order\":{\"chance_id\":\"C201\"},\"files\":[{\"id\":\"p3\",\"work_id\":\"w2\",\"path\":\"https://img.example/p3.jpg\",\"width\":300,\"height\":200}]}]}");
        PhotographyReviewActivity activity = ScreenTestSupport.open(PhotographyReviewActivity.class, ScreenTestSupport.tool("trailer_original_audit", "预告片审核"));
        // In this screen the header counts selected against total photos: 0 of 2 here, and 1 of 2
        // after the tap below.
        assertNotNull(ScreenTestSupport.waitForText(activity, "C200 - 0/2"));
        // the photo (120x60) fills the box the list sized from the file's 300x200
        HLLoadingImageView photo = ((RecyclerView) activity.findViewById(R.id.rv_image)).getChildAt(0).findViewById(R.id.iv_image);
        assertNotNull(backend.request("/img/p1.png"));
        // The image view's height must equal two thirds of the row width, the 200/300 ratio of the
        // file. For example, a width of 300 gives a height of 200.
        assertTrue(ScreenTestSupport.waitFor(() -> photo.getImageViewSrc().getDrawable() != null && photo.getImageViewSrc().getHeight() == photo.getWidth() * 2 / 3));

        ScreenTestSupport.tap(((RecyclerView) activity.findViewById(R.id.rv_image)).getChildAt(0).findViewById(R.id.iv_select));
        assertNotNull(ScreenTestSupport.waitForText(activity, "C200 - 1/2"));
        ScreenTestSupport.tap(activity.findViewById(R.id.fl_btn_pass));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        String form = ScreenTestSupport.formOf(backend.request("POST", "/market/trailer/original/handle/review"));
        // The trailer screen sends the chosen ids as a JSON array in "id", unlike the single id of
        // the refined screen.
        assertTrue(form, form.contains("id=[\"p1\"]") && form.contains("work_id=w1") && form.contains("status=1"));

        // the last order passed, the reload finds none left: the page in the photo list's place, with room and no old photo
        assertNotNull(ScreenTestSupport.waitForText(activity, "C201 - "));
        backend.answer("/market/trailer/original/reviews", "{\"list\":[]}");
        ScreenTestSupport.tap(((RecyclerView) activity.findViewById(R.id.rv_image)).getChildAt(0).findViewById(R.id.iv_select));
        // The guard is timed on the wall clock, so a real sleep is needed and Robolectric's idle
        // clock does not help.
        Thread.sleep(650); // past the pass button's fast-click guard
        ScreenTestSupport.tap(activity.findViewById(R.id.fl_btn_pass));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The first photo row must be hidden behind the empty page, not left showing the old
        // photo.
        assertFalse(((RecyclerView) activity.findViewById(R.id.rv_image)).getChildAt(0).isShown());
        // and the title the tile passed, with room
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "预告片审核"));
    }

    @Test
    public void trailerReviewSaveOfTheEmptyEffectImageSaysItFailed() throws Exception {
        backend.answer("/market/trailer/original/reviews", "{\"list\":[{\"order\":{\"chance_id\":\"C200\"},\"files\":[{\"id\":\"p1\",\"work_id\":\"w1\",\"path\":\"https://img.example/p1.jpg\",\"width\":300,\"height\":200}]}]}");
        PhotographyReviewActivity activity = ScreenTestSupport.open(PhotographyReviewActivity.class, ScreenTestSupport.tool("trailer_original_audit", "预告片审核"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "C200 - 0/1"));
        // nothing is loaded into the effect image, so a long press and 确定 have no file to save
        activity.findViewById(R.id.image).performLongClick();
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("保存失败", ScreenTestSupport.latestToast());
    }
}
