/*
 * Drives the market lead screens under Robolectric against one scripted backend, which setUp
 * starts and tearDown stops around each test. Each test first sets the replies for the paths the
 * screens will call, opens the list from a tool tab, and then builds each next screen itself from
 * the intent the previous screen recorded. Assertions read both the views and the requests the
 * backend recorded, such as the POST body of a new lead or the body of a field edit. The two
 * detail tests answer the detail path a second time partway through, so the reload after an edit
 * gets a different body from the first load.
 */
package com.peltebex.halozhuge.execute.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.weddingexpo.InputIntendedCustomerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Market leads (tool tab chance_input → MarketCustomerListActivity): the list, a lead's detail, and entering a new lead; an intended customer (tool tab offline_chance_intention). */
@RunWith(RobolectricTestRunner.class)
public class MarketCustomerListActivityTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own backend,
     * and no replies or recorded requests carry over from one test to the next.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * The source reply is a two-level tree in which parent_id 0 marks the top entries and the
     * other entries point to their parent's id. The form needs both the source list and the city
     * list loaded before its wheel pickers have anything to choose from.
     */
    @Test
    public void entersANewLeadAndTheListReloads() throws Exception {
        backend.answer("/market/sale/chance/market", "{\"total\":2,\"list\":[{\"id\":\"m1\",\"customer_name\":\"王小姐\",\"status_title\":\"已生成\"},"
                + "{\"id\":\"m2\",\"customer_name\":\"赵先生\",\"status_title\":\"待跟进\"}]}");
        backend.answer("/market/channel/source", "{\"list\":[{\"id\":\"1\",\"parent_id\":\"0\",\"name\":\"线上\"},{\"id\":\"2\",\"parent_id\":\"0\",\"name\":\"直播\"},"
                + "{\"id\":\"11\",\"parent_id\":\"1\",\"name\":\"小红书\"},{\"id\":\"21\",\"parent_id\":\"2\",\"name\":\"抖音\"}]}");
        backend.answer("/market/wedding/dress/city", "{\"list\":[{\"city\":\"三亚市\",\"city_code\":\"460200\"},{\"city\":\"大理市\",\"city_code\":\"532901\"}]}");
        MarketCustomerListActivity list = ScreenTestSupport.open(MarketCustomerListActivity.class,
                ScreenTestSupport.tool("chance_input", "新客资"));
        assertNotNull(ScreenTestSupport.waitForText(list, "王小姐"));
        assertNotNull(ScreenTestSupport.findText(list.getWindow().getDecorView(), "赵先生"));

        ScreenTestSupport.tap(list.findViewById(R.id.tv_input_customer));
        Intent next = shadowOf(list).getNextStartedActivity();
        MarketInputNewCustomerActivity form = Robolectric.buildActivity(MarketInputNewCustomerActivity.class, next).setup().get();
        // Takes the form's city request from the backend's record, which shows the form asked for
        // its cities before the wait below polls for both lists.
        backend.request("/market/wedding/dress/city");
        // If a picker were tapped before these lists fill, its wheels would open empty and the
        // source and city checks on the POST body would fail.
        ScreenTestSupport.waitFor(() -> !form.intentionCities.isEmpty() && !form.sourceParentNames.isEmpty());

        // The name is still empty here, so the tap must stop at the name check: it shows the
        // toast, and no request on the record is a POST.
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入客户姓名", ScreenTestSupport.latestToast());
        assertNull(backend.requests.stream().filter(r -> "POST".equals(r.getMethod())).findAny().orElse(null));

        // The hints use the same wording as the empty-name toast above.
        assertEquals("请输入客户姓名", String.valueOf(((EditText) form.findViewById(R.id.et_customer_name)).getHint()));
        assertEquals("请输入客户手机号", String.valueOf(((EditText) form.findViewById(R.id.et_customer_phone)).getHint()));
        ((EditText) form.findViewById(R.id.et_customer_name)).setText("孙女士");
        ((EditText) form.findViewById(R.id.et_customer_phone)).setText("13800001111");
        ScreenTestSupport.tap(form.findViewById(R.id.tv_select_from));
        // Picks the first top entry and then its first child. In the scripted tree that is id 1,
        // then its child id 11, which is why the body below must contain source_id=11.
        ScreenTestSupport.turnWheels(0, 0);
        ScreenTestSupport.clickDialogText("确定");
        ScreenTestSupport.tap(form.findViewById(R.id.tv_intention_city));
        // Picks the second city, whose city_code 532901 must appear in the POST body.
        ScreenTestSupport.turnWheels(1);
        // The city dialog is confirmed through its btnSubmit view, while the source dialog was
        // closed by tapping its text.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        // The empty-name tap above counts as the first tap, so without this pause the real submit
        // would be dropped and no POST would reach the backend.
        Thread.sleep(700); // the submit button ignores a second tap within 600 ms
        ScreenTestSupport.tap(form.findViewById(R.id.tv_submit));

        // A null method leaves the method open. The customer_name text in the body separates this
        // request from the list's GET requests on the same path.
        RecordedRequest sent = backend.requestWith(null, "/market/sale/chance/market", "customer_name=孙女士");
        assertEquals("POST", sent.getMethod());
        String body = ScreenTestSupport.formOf(sent);
        // The city is checked only by its code appearing somewhere in the body, not under a
        // particular field name.
        assertTrue(body, body.contains("customer_name=孙女士") && body.contains("phone=13800001111")
                && body.contains("source_id=11") && body.contains("532901"));
        // A successful POST closes the form and makes the list reload from page 0, which is the
        // GET checked two lines down.
        ScreenTestSupport.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("GET", backend.request("/market/sale/chance/market?page=0").getMethod());
    }

    /**
     * The first detail reply has one editable info row and one record. Both must disappear once
     * the reload after the edit comes back with an empty info list and no records.
     */
    @Test
    public void aLeadsDetailReloadedAfterAnEditShowsThePageInPlaceOfItsRows() throws Exception {
        backend.answer("/market/sale/chance/market", "{\"total\":1,\"list\":[{\"id\":\"m1\",\"customer_name\":\"王小姐\",\"status_title\":\"已生成\"}]}");
        backend.answer("/market/sale/chance/market/m1", "{\"chance_id\":\"C7\",\"status_title\":\"已生成\",\"created_at\":\"2024-05-01\","
                + "\"info\":[{\"label\":\"客户姓名\",\"value\":\"王小姐\",\"field\":\"customer_name\",\"is_allow_edit\":\"1\"}],"
                + "\"records\":[{\"user_name\":\"李顾问\",\"content\":\"已加微信\",\"created_at\":\"2024-05-02\"}]}");
        MarketCustomerListActivity list = ScreenTestSupport.open(MarketCustomerListActivity.class,
                ScreenTestSupport.tool("chance_input", "新客资"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.waitForShownText(list, "王小姐"));
        MarketCustomerDetailActivity detail = Robolectric.buildActivity(MarketCustomerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForShownText(detail, "已加微信"));

        // the name edited, the reload finds nothing: the page in place of the info and record rows, with room
        backend.answer("/market/sale/chance/market/m1", "{\"info\":[]}");
        // rowOf finds the row that holds the label, and its edit icon opens the dialog whose
        // et_content and tv_submit are used next.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(detail, "客户姓名")).findViewById(R.id.iv_name_edit));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("王女士");
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        // The edit goes to the field path of the same lead and carries the new name as value.
        assertTrue(ScreenTestSupport.formOf(backend.request("/market/sale/chance/market/m1/field")).contains("value=王女士"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(detail, "暂无数据"));
        // Neither the old info label nor the old record text may remain next to the empty page.
        assertNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "客户姓名"));
        assertNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "已加微信"));
    }

    /**
     * At first the only record has an image, so its row shows iv_image.
     */
    @Test
    public void aRecordWithoutPhotosReloadedIntoAPhotoRecordsRowShowsNoPhoto() throws Exception {
        backend.answer("/market/sale/chance/market", "{\"total\":1,\"list\":[{\"id\":\"m1\",\"customer_name\":\"王小姐\",\"status_title\":\"已生成\"}]}");
        backend.answer("/market/sale/chance/market/m1", "{\"chance_id\":\"C7\",\"info\":[{\"label\":\"客户姓名\",\"value\":\"王小姐\",\"field\":\"customer_name\",\"is_allow_edit\":\"1\"}],"
                + "\"records\":[{\"user_name\":\"李顾问\",\"content\":\"已加微信\",\"created_at\":\"2024-05-02\",\"images\":[{\"path\":\"https://img.example/1.jpg\"}]}]}");
        MarketCustomerListActivity list = ScreenTestSupport.open(MarketCustomerListActivity.class,
                ScreenTestSupport.tool("chance_input", "新客资"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.waitForShownText(list, "王小姐"));
        MarketCustomerDetailActivity detail = Robolectric.buildActivity(MarketCustomerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(detail, "已加微信")).findViewById(R.id.iv_image));

        // the name edited, the reload puts a newer record without photos first: its row shows no photo of the older one
        backend.answer("/market/sale/chance/market/m1", "{\"chance_id\":\"C7\",\"info\":[{\"label\":\"客户姓名\",\"value\":\"王女士\",\"field\":\"customer_name\",\"is_allow_edit\":\"1\"}],"
                + "\"records\":[{\"user_name\":\"李顾问\",\"content\":\"约了看场地\",\"created_at\":\"2024-05-03\"},"
                + "{\"user_name\":\"李顾问\",\"content\":\"已加微信\",\"created_at\":\"2024-05-02\",\"images\":[{\"path\":\"https://img.example/1.jpg\"}]}]}");
        // An empty object is the reply to the field edit, so the edit succeeds and the detail
        // reloads.
        backend.answer("/market/sale/chance/market/m1/field", "{}");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(detail, "客户姓名")).findViewById(R.id.iv_name_edit));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("王女士");
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        // After the reload the newer record sits where the photo record sat before. If that row
        // were reused without resetting its image view, it would still show the older picture, and
        // isShown would be true.
        View newer = ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(detail, "约了看场地"));
        assertFalse(newer.findViewById(R.id.iv_image).isShown());
    }

    @Test
    public void anIntendedCustomerNeedsAPhotoFromTheCamera() throws Exception {
        MarketCustomerListActivity list = ScreenTestSupport.open(MarketCustomerListActivity.class,
                ScreenTestSupport.tool("offline_chance_intention", "意向客户"));
        ScreenTestSupport.tap(list.findViewById(R.id.tv_input_customer));
        InputIntendedCustomerActivity form = Robolectric.buildActivity(InputIntendedCustomerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, form.deleteImageView.getVisibility()); // no photo to delete yet
        assertFalse(form.submitView.isEnabled()); // off until a photo is uploaded

        // the photo is taken with the camera, cropped, and uploaded; then the submit turns on
        backend.answerUploads();
        // The camera intent is only checked after these permissions are granted, so the upload tap
        // can reach the camera step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Clears the gallery tap guard before the first tap on the upload view, so that this tap
        // is the one the form acts on.
        ScreenTestSupport.resetGalleryTapGuard();
        ScreenTestSupport.tap(form.uploadImageView);
        // The camera start happens after the tap has been handled, so the test polls until an
        // activity-for-result is recorded.
        ScreenTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Looks up the DATA column of the output uri the form gave the camera, to find the file
        // path where the camera's picture is expected.
        Cursor shot = form.getContentResolver().query(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(shot.moveToFirst()); // (closing it closes the stand-in media store)
        Path picture = Paths.get(shot.getString(0));
        Files.createDirectories(picture.getParent());
        // The picture is three arbitrary bytes. After this, the test only checks that a crop
        // screen is started.
        Files.write(picture, new byte[]{1, 2, 3}); // the camera's picture
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the entry it takes. A requestCode of -1 marks
        // entries that Robolectric recorded from plain startActivity calls, and these are skipped.
        ScreenTestSupport.waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivityForResult()) != null && started[0].requestCode >= 0);
        ShadowActivity.IntentForResult crop = started[0];
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop screen writes its JPEG (over 100 KB, so it is compressed) to the uri it was given and returns that uri
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The pixels are random noise, so JPEG cannot compress them below the 100 KB threshold.
        // Seed 1 makes the same image, and so the same file size, on every run.
        BufferedImage noise = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) for (int y = 0; y < 600; y++) noise.setRGB(x, y, random.nextInt());
        File jpeg = new File(cropped.getPath());
        ImageIO.write(noise, "jpg", jpeg);
        assertTrue(jpeg.length() > 100 * 1024);
        // The crop result returns the same uri in EXTRA_OUTPUT, and the form reads the cropped
        // file from it.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Once the upload lands, the submit turns on and the delete view becomes visible.
        ScreenTestSupport.waitFor(() -> form.submitView.isEnabled());
        assertEquals(View.VISIBLE, form.deleteImageView.getVisibility());

        ((EditText) form.findViewById(R.id.et_remark)).setText("展会加微信");
        ScreenTestSupport.tap(form.submitView);
        // The POST must carry the key that the backend returned for the first upload.
        RecordedRequest sent = backend.requestWith("POST", "/market/intention/chance", backend.upload(0).get("key"));
        assertTrue(ScreenTestSupport.formOf(sent), ScreenTestSupport.formOf(sent).contains("remark=展会加微信"));
        ScreenTestSupport.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }
}
