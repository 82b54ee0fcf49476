/*
 * Tests the step clock-in screen and the older clock-in screen against canned backend answers.
 * Most tests answer the order list with a today-dated order whose steps are given as JSON, open
 * order select from the checkin tile, tap today's first order, and build the clock-in from the
 * intent that was started. They then check which step panels show as the user moves between steps,
 * how the finish and time dialogs read, how the negative-filter and live-upload steps talk to the
 * backend, and how the older screen behaves when locating succeeds or when the screen is
 * destroyed. Live-step tests share a helper that waits for the add tile and registers the upload
 * answers.
 */
package com.peltebex.halozhuge.clockinen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.R;
import app.config4.LocaleStrings;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.clockin.ClockInActivity;
import com.peltebex.halozhuge.manager.BDLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.RecordedRequest;

import storage.SpUtil;
import ui.ClockInMultiImageFragment;

/** Step clock-in (tool tab checkin → order select → EnOrderClockInOptimizeActivity): the steps show as tabs, the last step asks to finish and the clock-in then needs a location; a live step uploads what is picked. The older clock-in (ClockInActivity, from its start method) shows an order's photo slots. */
@RunWith(RobolectricTestRunner.class)
public class EnOrderClockInOptimizeActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        LocaleStrings.setLanguage("en"); // the clock-in language of a fresh start (another screen may have set it)
        ScreenTestSupport.allowLocation();
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void finishingTheLastStepAsksForTheLocationTheStandInCannotGive() throws Exception {
        // Today's date is needed so the order is listed on the select screen.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Step s1 is an info page and s2 is a photo-count step, so s2 is the last step. The second
        // order has no steps.
        backend.answer("/market/travel/order/checkin/orders/v4", "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\","
                + "\"title\":\"C100 到场打卡\",\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"草坪\"},\"steps\":[{\"id\":\"s1\",\"action\":\"pages\",\"type\":\"arrive_info\",\"title\":\"到场须知\"},"
                + "{\"id\":\"s2\",\"action\":\"photograph\",\"type\":\"photograph_backup_size\",\"title\":\"照片数量\",\"image\":\"https://img.example/s2.jpg\"}]},"
                + "{\"chance_id\":\"C101\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"306\",\"type_title\":\"到场打卡\",\"steps\":[]}]");
        EnOrderSelectActivity select = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));
        // Both orders share this title; the text found, and so the row tapped, is the first
        // order's.
        TextView start = ScreenTestSupport.waitForText(select, "到场打卡");
        ScreenTestSupport.tap(start);
        ScreenTestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent next = shadowOf(select).getNextStartedActivity();
        EnOrderClockInOptimizeActivity clockIn = Robolectric.buildActivity(EnOrderClockInOptimizeActivity.class, next).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(clockIn, "到场须知"));
        // The top bar takes the order's title, and the info line joins the chance id and the hotel
        // name with " - ".
        assertEquals("C100 到场打卡", ((TextView) clockIn.findViewById(R.id.topBarCenterTitle)).getText().toString());
        assertNotNull(ScreenTestSupport.findText(clockIn.getWindow().getDecorView(), "C100 - 海景酒店"));
        assertFalse(clockIn.findViewById(R.id.tv_re_clock_in).isShown()); // retaking is for a step already shot

        // An info-page step needs no input, so next moves straight on to s2.
        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_next));
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "照片数量"));
        ScreenTestSupport.shown(clockIn.findViewById(R.id.et_raw_num)); // a photo-count step asks for its RAW and JPG counts
        ScreenTestSupport.shown(clockIn.findViewById(R.id.et_jpg_num));
        assertFalse(clockIn.findViewById(R.id.et_source_material_length).isShown() || clockIn.findViewById(R.id.et_source_material_num).isShown()); // not the video material ones
        Thread.sleep(700); // "next" ignores a second tap within 600 ms
        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_next));
        // On the last step, next opens a finish dialog instead of moving on.
        Dialog finish = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(finish.getWindow().getDecorView(), "Confirm to complete the order check-in?"));
        ScreenTestSupport.tap(finish.findViewById(R.id.tv_right));

        // The Baidu location stand-in answers every request with a failed fix, so nothing is sent.
        ScreenTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The server failed to locate"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The server failed to locate"));
        // Because no location was fixed, no clock-in request was sent on the v3 path.
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/market/travel/order/checkin/v3")));
    }

    @Test
    public void theOlderClockInShowsTheOrdersPhotoSlotsAndAClockInThatLeavesNoOrderShowsThePage() throws Exception {
        // The order has one image slot whose allow_upload is "1"; it shows as a row on the older
        // screen.
        backend.answer("/clock/in/detail", "[{\"chance_id\":\"C100\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type\":\"2\",\"position\":\"海景酒店 到场\","
                + "\"is_complete\":\"0\",\"checkin_times\":\"1\",\"images\":[{\"title\":\"到场照片\",\"subtitle\":\"拍一张场地全景\",\"allow_upload\":\"1\"}]}]");
        ClockInActivity clockIn = ScreenTestSupport.open(ClockInActivity.class, ClockInActivity::start);
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(clockIn, "到场照片")));

        // the clock is tapped and the phone located (the SDK's fix, which its stand-in never makes, handed to the
        // manager's listener as the SDK does): the clock-in is sent, the reload finds no order left, and the page
        // takes the order's place, with room and no old photo slot or order
        backend.answer("/clock/in/detail", "[]");
        ScreenTestSupport.tap(clockIn.clockLayout);
        // A GPS fix with a location description is built and passed straight to the manager's
        // listener, which is the path the SDK takes with a fix.
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLocationDescribe("海景酒店");
        BDLocationManager.getInstance().locationListener.onReceiveLocation(fix);
        assertNotNull(backend.request("/clock/in/post"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(clockIn, "暂无打卡数据"));
        assertNull(ScreenTestSupport.findText(clockIn.getWindow().getDecorView(), "到场照片"));
        assertNull(ScreenTestSupport.findText(clockIn.getWindow().getDecorView(), "海景酒店 到场"));
    }

    @Test
    public void theOlderClockInsClockStopsWithTheScreenWhenARotationDestroysIt() throws Exception {
        backend.answer("/clock/in/detail", "[{\"chance_id\":\"C100\",\"travel_order_id\":\"305\",\"type\":\"2\",\"position\":\"海景酒店 到场\","
                + "\"is_complete\":\"0\",\"checkin_times\":\"1\",\"images\":[{\"title\":\"到场照片\",\"allow_upload\":\"1\"}]}]");
        // A controller is kept so the test can run the lifecycle down to destroy without finishing
        // the screen.
        ActivityController<ClockInActivity> screen = Robolectric.buildActivity(ClockInActivity.class, ScreenTestSupport.startedBy(ClockInActivity::start)).setup();
        ClockInActivity clockIn = screen.get();
        ScreenTestSupport.waitForShownText(clockIn, "到场照片"); // the order is shown and its clock ticks
        screen.pause().stop().destroy(); // destroyed, not finished, as a rotation does
        shadowOf(Looper.getMainLooper()).idle(); // a tick posted before that
        // The text is cleared after destroy, and 1.5 s of real time then passes. A clock that was
        // still ticking would fill the text in again, so empty text shows that the clock stopped.
        clockIn.clockTimeText.setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", clockIn.clockTimeText.getText().toString());
    }

    @Test
    public void theNegativeFilterStepMarksWrongFilesAndShowsTheNewCount() throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // A filter step with wrong_num "3", which is the count that the step shows first.
        backend.answer("/market/travel/order/checkin/orders/v4", "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"离场打卡\","
                + "\"title\":\"C100 离场打卡\",\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\"},"
                + "\"steps\":[{\"id\":\"s1\",\"action\":\"filter_wrong_backup_files\",\"type\":\"filter\",\"title\":\"负片筛选\",\"wrong_num\":\"3\"}]}]");
        // The negatives come grouped by category: two photos in the first group and one in the
        // second.
        backend.answer("/negative", "{\"list\":[{\"cate_name\":\"模糊\",\"list\":[{\"id\":\"n1\",\"path\":\"https://img.example/n1.jpg\"},{\"id\":\"n2\",\"path\":\"https://img.example/n2.jpg\"}]},"
                + "{\"cate_name\":\"重复\",\"list\":[{\"id\":\"n3\",\"path\":\"https://img.example/n3.jpg\"}]}]}");
        backend.answer("/checkin/check/in", "{\"wrong_num\":\"3\"}");
        EnOrderSelectActivity select = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(select, "离场打卡"));
        ScreenTestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        EnOrderClockInOptimizeActivity clockIn = Robolectric.buildActivity(EnOrderClockInOptimizeActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "There are currently 3 negatives"));

        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_go_check));
        NegativeFilterActivity filter = Robolectric.buildActivity(NegativeFilterActivity.class, shadowOf(clockIn).getNextStartedActivity()).setup().get();
        // The negatives request carries the order's travel_order_id of 305.
        assertEquals("305", backend.request("/negative?").getRequestUrl().queryParameter("travel_order_id"));
        assertNotNull(ScreenTestSupport.waitForText(filter, "重复"));
        androidx.recyclerview.widget.RecyclerView photos = filter.findViewById(R.id.rv_goods);
        // The grid holds the first group's two photos, so position 1 is n2, the id that the submit
        // sends.
        assertEquals(2, photos.getAdapter().getItemCount());
        ScreenTestSupport.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select));

        // Answered before the submit, so the clock-in then shows the new count of 1.
        backend.answer("/negative/status", "{\"wrong_num\":\"1\"}");
        ScreenTestSupport.tap(filter.findViewById(R.id.tv_submit));
        okhttp3.mockwebserver.RecordedRequest put = backend.request("/negative/status");
        assertEquals("PUT", put.getMethod());
        String form = ScreenTestSupport.formOf(put);
        // The selected ids go as a JSON array in a form field, next to the order id.
        assertTrue(form, form.contains("ids=[\"n2\"]") && form.contains("travel_order_id=305"));
        ScreenTestSupport.waitFor(filter::isFinishing);
        assertTrue(filter.isFinishing());
        assertNotNull(ScreenTestSupport.findText(clockIn.getWindow().getDecorView(), "There are currently 1 negatives"));
    }

    @Test
    public void aVideoStepShowsNoOtherStepsPanels() throws Exception {
        // A video step followed by a signature step; while the video step is shown, none of the
        // other step types' panels may show.
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"page_video\",\"type\":\"page_video\",\"title\":\"服务视频\",\"subtitle\":\"请看完视频\",\"proof\":{\"video\":\"https://video.example/s1.mp4\"}},"
                + "{\"id\":\"s2\",\"action\":\"signature\",\"type\":\"signature\",\"title\":\"客户签名\"}");

        assertNotNull(ScreenTestSupport.waitForText(clockIn, "请看完视频"));
        for (int panel : new int[]{R.id.ll_sign, R.id.ll_record, R.id.ll_time, R.id.ll_site}) {
            // The failure message is the panel's resource name, so a failure names the panel that
            // showed.
            assertFalse(clockIn.getResources().getResourceEntryName(panel), clockIn.findViewById(panel).isShown());
        }
    }

    @Test
    public void aCodeStepAfterATimeStepShowsNoTimePanel() throws Exception {
        // delivery_time with is_delivery_time "1" marks the time as already accepted, so next
        // moves on without asking.
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"time\",\"type\":\"time\",\"title\":\"仪式时间\",\"subtitle\":\"请确认仪式开始时间\",\"delivery_time\":\"18:30\",\"is_delivery_time\":\"1\"},"
                + "{\"id\":\"s2\",\"action\":\"dynamic_code\",\"type\":\"dynamic_code\",\"title\":\"摄影师动态码\",\"subtitle\":\"请输入摄影师的动态码\"}");
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "请确认仪式开始时间"));
        ScreenTestSupport.shown(clockIn.findViewById(R.id.ll_time));

        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_next)); // the time was accepted before, so next moves on
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "请输入摄影师的动态码"));
        ScreenTestSupport.shown(clockIn.findViewById(R.id.ll_code_photographer));
        assertFalse("the time step's picker", clockIn.findViewById(R.id.ll_time).isShown());
    }

    @Test
    public void aTimeStepWithNoSavedTimeAsksAboutThePickedTime() throws Exception {
        // There is no delivery_time, so the time dialog shows the picked 14:05 both as the
        // scheduled time and as the new one.
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"time\",\"type\":\"time\",\"title\":\"仪式时间\",\"subtitle\":\"请确认仪式开始时间\"}");
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "请确认仪式开始时间"));
        android.widget.TimePicker picker = clockIn.findViewById(R.id.tp_time);
        picker.setCurrentHour(14);
        picker.setCurrentMinute(5);
        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_next));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenTestSupport.findText(asked.getWindow().getDecorView(), "scheduled as 14:05 has been changed to 14:05"));
    }

    @Test
    public void aVideoStepAfterAPhotoStepShowsNoPhoto() throws Exception {
        // The photo step has an image and a submit time of now, so its cover, the retake button
        // and the capture time all show.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"photograph\",\"type\":\"photograph\",\"title\":\"场地照片\",\"image\":\"https://img.example/s1.jpg\",\"submit_time\":\"" + now + "\"},"
                + "{\"id\":\"s2\",\"action\":\"page_video\",\"type\":\"page_video\",\"title\":\"服务视频\",\"subtitle\":\"请看完视频\",\"proof\":{\"video\":\"https://video.example/s2.mp4\"}}");
        int[] photoParts = {R.id.iv_cover, R.id.tv_re_clock_in, R.id.tv_shot_time}; // the photo taken, 重新拍摄, its capture time
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "场地照片"));
        for (int part : photoParts) ScreenTestSupport.shown(clockIn.findViewById(part));

        ScreenTestSupport.tap(clockIn.findViewById(R.id.tv_next));
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "请看完视频"));
        // After next, the video step is shown, and none of the photo step's parts may stay
        // visible.
        for (int part : photoParts) {
            assertFalse(clockIn.getResources().getResourceEntryName(part), clockIn.findViewById(part).isShown());
        }
    }

    /** Opens, from the checkin tile and today's first order, the clock-in of an order with these steps (JSON objects). */
    private EnOrderClockInOptimizeActivity openClockIn(String stepsJson) throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The first order carries the given steps; the second has none, and its different title
        // keeps the tap on the first.
        backend.answer("/market/travel/order/checkin/orders/v4", "[{\"chance_id\":\"C100\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"305\",\"type_title\":\"到场打卡\","
                + "\"title\":\"C100 到场打卡\",\"order\":{\"date\":\"" + today + "\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\"},"
                + "\"steps\":[" + stepsJson + "]},"
                + "{\"chance_id\":\"C101\",\"type\":\"2\",\"order_type\":\"1\",\"travel_order_id\":\"306\",\"type_title\":\"离场打卡\",\"steps\":[]}]");
        EnOrderSelectActivity select = ScreenTestSupport.open(EnOrderSelectActivity.class, ScreenTestSupport.tool("checkin", "打卡"));
        ScreenTestSupport.tap(ScreenTestSupport.waitForText(select, "到场打卡"));
        ScreenTestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(EnOrderClockInOptimizeActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSurveyStepWithoutQuestionsStillOpens() throws Exception {
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"survey_pages\",\"type\":\"survey_pages\",\"title\":\"满意度调查\"}");
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "满意度调查"));
    }

    /** Opens the clock-in of an order whose one step is a live step, and returns that step's page once its add tile shows. */
    private ClockInMultiImageFragment openLiveStep() throws Exception {
        // allow_upload "1" lets a live step take any picked file.
        return openLiveStep("1");
    }

    /** The same, with the step's allow_upload ("2": only photos shot on the order's day with the phone's camera). */
    private ClockInMultiImageFragment openLiveStep(String allowUpload) throws Exception {
        // The live step has a single step with material_num "3".
        EnOrderClockInOptimizeActivity clockIn = openClockIn("{\"id\":\"s1\",\"action\":\"live\",\"type\":\"live\",\"title\":\"现场素材\",\"allow_upload\":\"" + allowUpload + "\",\"material_num\":\"3\"}");
        assertNotNull(ScreenTestSupport.waitForText(clockIn, "现场素材"));
        ClockInMultiImageFragment live = (ClockInMultiImageFragment) clockIn.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClockInMultiImageFragment).findFirst().get();
        assertTrue(ScreenTestSupport.waitFor(() -> live.shotRecycler.getChildCount() == 1)); // the add tile
        // The upload answers are registered only after the step page shows, right before a file is
        // picked.
        backend.answerUploads();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA); // the picker asks for them
        return live;
    }

    @Test
    public void theLiveStepUploadsThePickedFileAndKeepsItsStoredAddress() throws Exception {
        ClockInMultiImageFragment live = openLiveStep();
        assertFalse(live.cancelView.isShown()); // cancelling shows only while an upload runs
        ScreenTestSupport.pickPhotos(live.getActivity(), ScreenTestSupport.shown(live.shotRecycler.getChildAt(0)), "scene.jpg");
        // The first upload's form carries the stored key, which the material's address must end
        // with.
        String stored = backend.upload(0).get("key");
        assertTrue(ScreenTestSupport.waitFor(() -> live.currentStep.materials != null && !live.currentStep.materials.isEmpty()));
        assertTrue(live.currentStep.materials.get(0).video, live.currentStep.materials.get(0).video.endsWith("/uploads/" + stored));
        // The file tile comes before the add tile, so the count goes from 1 to 2.
        assertEquals(2, live.shotRecycler.getAdapter().getItemCount()); // the file, then the add tile
    }

    @Test
    public void aLiveStepTheServerTurnsDownIsSentAgainOnceAndNoMore() throws Exception {
        ClockInMultiImageFragment live = openLiveStep();
        // The latest request marks the end of what opening sent; requestAfter only looks at
        // requests recorded after it.
        RecordedRequest opened = backend.latestRequest(null, "/"); // what the opening sent ends here
        // An iRet of "0" makes the server refuse the step upload, and its info text is expected as
        // a toast.
        backend.answers.put("/market/travel/order/checkin/steps", "{\"iRet\":\"0\",\"info\":\"步骤已锁定\"}"); // the step upload is turned down
        ScreenTestSupport.pickPhotos(live.getActivity(), ScreenTestSupport.shown(live.shotRecycler.getChildAt(0)), "scene.jpg");
        RecordedRequest upload = backend.requestAfter(opened, "POST", "/market/travel/order/checkin/steps");
        assertNotNull(upload);
        RecordedRequest again = backend.requestAfter(upload, "POST", "/market/travel/order/checkin/steps");
        assertNotNull(again); // sent again once
        assertNull(backend.requestAfter(again, "POST", "/market/travel/order/checkin/steps")); // and then no more
        assertTrue(ShadowToast.showedToast("步骤已锁定"));
    }

    @Test
    public void aStepForOriginalPhotosUploadsNoPickedFileWithoutTheOrdersShotDate() throws Exception {
        ClockInMultiImageFragment live = openLiveStep("2");
        ScreenTestSupport.pickPhotos(live.getActivity(), ScreenTestSupport.shown(live.shotRecycler.getChildAt(0)), "scene.jpg"); // no shot date in it
        // The hint is read from LocaleStrings, so it matches the language set in setUp.
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowToast.showedToast(LocaleStrings.getOriginalCameraUploadHint())));
        backend.waitForQuiet();
        // A file with no shot date is refused before any upload starts, so no upload is recorded.
        assertTrue(backend.uploads.isEmpty());
        assertEquals(1, live.shotRecycler.getAdapter().getItemCount()); // still only the add tile
    }

    @Test
    public void cancellingTheLiveUploadStopsItWithTheCancelMessage() throws Exception {
        ClockInMultiImageFragment live = openLiveStep();
        // A token time of "0" makes the upload fetch a new token first.
        SpUtil.getMmkv().putString("qiniu_token_time", "0"); // no upload token kept from an earlier upload
        // The latch holds back the token answer until it is counted down, so the upload is still
        // waiting for its token when cancel is tapped.
        CountDownLatch tapped = backend.holdAnswers("/market/qiniu/token"); // the upload is under way when cancel is tapped
        ScreenTestSupport.pickPhotos(live.getActivity(), ScreenTestSupport.shown(live.shotRecycler.getChildAt(0)), "scene.jpg");
        ScreenTestSupport.tap(live.cancelView); // Cancel upload, shown while the upload runs
        // Releasing the token answer only after the tap shows that a cancelled upload does not go
        // on when its token arrives.
        tapped.countDown();
        assertTrue(ScreenTestSupport.waitFor(() -> ShadowToast.showedToast("Order check-in:Cancel upload")));
        assertTrue(backend.uploads.isEmpty());
        // Once the upload has been cancelled, the cancel view is hidden again.
        assertFalse(live.cancelView.isShown());
    }
}
