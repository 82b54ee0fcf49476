/*
 * Tests the story tool. The list groups stories by year under a heading that shows the count. The
 * publish screen, opened from the list, refuses empty text; once text, a picked date and an
 * uploaded picture are given, it sends them to story/add, closes, and the list reloads from page
 * 0. The second test feeds the publish screen a gallery result holding a picture and a video.
 * Using upload sizes, it checks that only the video item carries a duration.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Stories (tool tab "story"): the stories by year; a story is published with its text and date, not without text. */
@RunWith(RobolectricTestRunner.class)
public class PeltebexStoryListActivityTest {
    /**
     * Scripted backend shared by setUp, both tests and tearDown.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void publishesAStoryWithItsDateAndAPictureAndTheListReloads() throws Exception {
        // One year group with a count of 2; the heading combines the year with that count.
        backend.answer("/market/dkp/story/list", "{\"total\":1,\"list\":[{\"year\":\"2024\",\"count\":\"2\",\"list\":["
                + "{\"title\":\"第一次见面\",\"M_start_time\":\"03-01\",\"images\":[]},{\"title\":\"求婚\",\"M_start_time\":\"05-20\",\"images\":[]}]}]}");
        PeltebexStoryListActivity list = ScreenTestSupport.open(PeltebexStoryListActivity.class, ScreenTestSupport.tool("story", "佩特贝克斯故事"));
        assertNotNull(ScreenTestSupport.waitForText(list, "2024记录了2个故事"));
        assertNotNull(ScreenTestSupport.waitForText(list, "第一次见面"));
        assertNotNull(ScreenTestSupport.waitForText(list, "求婚"));

        ScreenTestSupport.tap(list.topBarRightImage);
        PeltebexStoryPublishActivity publish = Robolectric.buildActivity(PeltebexStoryPublishActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Publishing before any text is entered only shows a toast.
        ScreenTestSupport.tap(publish.topBarRightTitle);
        assertEquals("请输入故事内容", ScreenTestSupport.latestToast());

        ((EditText) publish.findViewById(R.id.et_content)).setText("我们结婚啦");
        ScreenTestSupport.tap(publish.findViewById(R.id.ll_date));
        // The date picker's btnSubmit accepts its preselected date, which the next lines expect to
        // be today.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        // The yyyy-MM-dd format under Locale.US gives ASCII digits, the form the screen is
        // expected to show and send.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertNotNull(ScreenTestSupport.waitForText(publish, today));
        // Uploads from here on get scripted answers, and upload(0) later reads the first one's
        // key.
        backend.answerUploads();
        // The first child of the photo grid is the tile that the picture is picked through.
        ScreenTestSupport.pickPhotos(publish, publish.photoRecyclerView.getChildAt(0), "wedding.jpg");
        // The item count rises only once the pick has been handled, so publishing waits for it.
        assertTrue(ScreenTestSupport.waitFor(() -> publish.mediaItems.size() == 1)); // uploaded as picked
        Thread.sleep(600);
        ScreenTestSupport.tap(publish.topBarRightTitle);
        RecordedRequest sent = backend.request("/story/add");
        // The add request is form-encoded, and its fields are read as query parameters.
        HttpUrl form = ScreenTestSupport.formFields(sent);
        assertEquals("我们结婚啦", form.queryParameter("title"));
        assertEquals(today, form.queryParameter("start_time"));
        // The images field must contain the first upload's key, and the field's own value is
        // printed as the failure message.
        assertTrue(form.queryParameter("images"), form.queryParameter("images").contains(backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(publish::isFinishing));
        // The list reload comes after the add request and asks for the first page, 0.
        assertEquals("0", backend.requestAfter(sent, null, "/market/dkp/story/list").getRequestUrl().queryParameter("page"));
    }

    @Test
    public void aVideoPickedTogetherWithAPictureIsTheVideo() throws Exception {
        PeltebexStoryListActivity list = ScreenTestSupport.open(PeltebexStoryListActivity.class, ScreenTestSupport.tool("story", "佩特贝克斯故事"));
        ScreenTestSupport.tap(list.topBarRightImage);
        PeltebexStoryPublishActivity publish = Robolectric.buildActivity(PeltebexStoryPublishActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        backend.answerUploads();
        // The storage permission is granted before the tap that opens the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ScreenTestSupport.resetGalleryTapGuard();
        ScreenTestSupport.tap(publish.photoRecyclerView.getChildAt(0));
        ShadowActivity.IntentForResult gallery;
        // Started activities are drained until one has a non-negative request code, which marks
        // the gallery started for a result.
        do gallery = shadowOf(publish).getNextStartedActivityForResult(); while (gallery.requestCode < 0);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"wedding.jpg", "vows.mp4"}) {
            File file = new File(publish.getCacheDir(), name);
            // The video file is five bytes and the picture three, so an upload with fsize 5 later
            // picks out the video.
            Files.write(file.toPath(), name.endsWith(".mp4") ? new byte[]{4, 5, 6, 7, 8} : new byte[]{1, 2, 3});
            // The MIME type follows the extension: video/mp4 for .mp4, otherwise image/jpeg.
            LocalMedia media = LocalMedia.generateLocalMedia(file.getPath(), name.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
            media.setRealPath(file.getPath());
            // Only the video gets a duration, 5000.
            if (name.endsWith(".mp4")) media.setDuration(5000);
            picked.add(media);
        }
        // Delivers the picker result as though both files had been chosen at once.
        shadowOf(publish).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertTrue(ScreenTestSupport.waitFor(() -> publish.mediaItems.size() == 2));
        // The upload whose fsize is 5 is the video, and its key is compared with each item's path.
        String video = backend.uploads.stream().filter(u -> "5".equals(u.get("fsize"))).findFirst().get().get("key");
        // Each item's duration is positive exactly when its path is the video's key, and the path
        // is printed as the failure message.
        for (ImageVideoItem item : publish.mediaItems) assertEquals(item.path_url, video.equals(item.path_url), item.duration > 0);
    }
}
