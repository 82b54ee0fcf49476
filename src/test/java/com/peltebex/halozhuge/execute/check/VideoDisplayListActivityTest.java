/*
 * Walks the image-ranking feature against scripted answers. The category answer builds one tab per
 * category, a list row opens the ranking's detail by id, and the detail's submit opens the join
 * form. The join form picks a customer through order search and tags through the tag list, uploads
 * a photo, and posts a record. The other two tests open the sample-image form from the top bar and
 * post a title, a tag and a photo, or delete the only tag. pickTag is the shared way through the
 * tag list. Each opened screen is built by Robolectric from the intent the previous screen
 * started.
 */
package com.peltebex.halozhuge.execute.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** Video ranking (tool tab picture_hit → VideoDisplayListActivity): a tab per category, a ranking's detail, joining it with an uploaded photo; original sample images. */
@RunWith(RobolectricTestRunner.class)
public class VideoDisplayListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void opensARankingsDetailAndJoinsIt() throws Exception {
        // is_edit "1" and two categories, t1 and t2. Each category becomes a tab, which is why the
        // second name appears on the hub.
        backend.answer("/market/picture/hit/cate", "{\"is_edit\":\"1\",\"list\":[{\"id\":\"t1\",\"name\":\"海边\"},{\"id\":\"t2\",\"name\":\"森林\"}]}");
        backend.answer("/video/display/list", "{\"total\":2,\"list\":[{\"id\":\"v1\",\"title\":\"日落誓言\",\"publish_time\":\"2024-05-06 18:00\",\"width\":\"300\",\"height\":\"400\"},"
                + "{\"id\":\"v2\",\"title\":\"林间婚礼\",\"publish_time\":\"2024-05-07 10:00\",\"width\":\"300\",\"height\":\"400\"}]}");
        VideoDisplayListActivity activity = ScreenTestSupport.open(VideoDisplayListActivity.class, ScreenTestSupport.tool("picture_hit", "影像打榜"));
        TextView title = ScreenTestSupport.waitForShownText(activity, "日落誓言");
        assertNotNull(title);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "森林"));
        // The row shows only the date part of publish_time, without the time.
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(title), "2024-05-06"));

        backend.answer("/market/picture/hit/v1", "{\"id\":\"v1\",\"title\":\"日落誓言\",\"publish_time\":\"2024-05-06 18:00\",\"user_name\":\"摄影师甲\",\"tips\":\"请上传原图\",\"width\":300,\"height\":400,"
                + "\"cate\":[{\"id\":\"t1\",\"name\":\"海边\"}],\"same_list\":[]}");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(title).findViewById(R.id.iv_cover));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The detail screen receives the video id as the "id" extra and loads
        // /market/picture/hit/{id}.
        assertEquals("v1", next.getStringExtra("id"));
        VideoDisplayDetailActivity detail = Robolectric.buildActivity(VideoDisplayDetailActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "日落誓言"));

        ScreenTestSupport.tap(detail.findViewById(R.id.tv_submit));
        Intent join = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateVideoDisplayActivity.class.getName(), join.getComponent().getClassName());
        CreateVideoDisplayActivity create = Robolectric.buildActivity(CreateVideoDisplayActivity.class, join).setup().get();
        // The tips text from the detail answer must reach the join form.
        assertNotNull(ScreenTestSupport.waitForText(create, "请上传原图"));

        // the customer, a tag and the original photo (uploaded as picked), then sent
        backend.answer("/market/travel/order/search", "{\"list\":[{\"chance_id\":\"C61\",\"date\":\"2024-05-20\",\"groom_name\":\"张三\",\"bride_name\":\"李四\"},"
                + "{\"chance_id\":\"C62\",\"date\":\"2024-06-01\",\"groom_name\":\"王五\",\"bride_name\":\"赵六\"}]}");
        // The customer field starts empty, showing only its hint, until a customer is picked.
        assertEquals("请选择客户", ((TextView) create.findViewById(R.id.tv_top_title)).getHint().toString());
        ScreenTestSupport.tap(create.findViewById(R.id.ll_top_title));
        OrderSearchCustomerActivity search = Robolectric.buildActivity(OrderSearchCustomerActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("王五");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search row's label joins the chance id, the date and both names with dashes. Tapping
        // it returns that order to the form, which then shows C62.
        ScreenTestSupport.tapRow(search, "C62-2024-06-01-王五&赵六");
        assertNotNull(ScreenTestSupport.waitForText(create, "C62"));
        // 海边 (t1) already comes with the detail's cate list. Picking 森林 adds t2, which is why
        // cate_ids is sent as ["t1","t2"].
        pickTag(create, create.findViewById(R.id.ll_tags), "森林");
        // the picked tags show side by side in the form's tag row
        assertNotNull(ScreenTestSupport.waitForShownText(create, "#海边"));
        assertNotNull(ScreenTestSupport.waitForShownText(create, "#森林"));
        // Upload answers must be in place before a photo is picked, since the upload starts as
        // soon as a photo is picked.
        backend.answerUploads();
        // a stored photo dropped again, then another picked
        ScreenTestSupport.pickPhotos(create, create.findViewById(R.id.iv_image), "raw.jpg");
        assertTrue(ScreenTestSupport.waitFor(() -> create.findViewById(R.id.tv_submit).isEnabled()));
        // Deleting the photo hides iv_delete again, leaving the slot ready for a new pick.
        ScreenTestSupport.tap(create.findViewById(R.id.iv_delete));
        assertEquals(View.GONE, create.findViewById(R.id.iv_delete).getVisibility());
        Thread.sleep(650); // past the photo's fast-click guard (wall clock)
        ScreenTestSupport.pickPhotos(create, create.findViewById(R.id.iv_image), "original.jpg");
        // raw.jpg was upload 0, so index 1 is the key stored for original.jpg. The record must
        // carry this later key.
        String stored = backend.upload(1).get("key");
        assertTrue(ScreenTestSupport.waitFor(() -> create.findViewById(R.id.tv_submit).isEnabled()));
        ScreenTestSupport.tap(create.findViewById(R.id.tv_submit));
        HttpUrl sent = ScreenTestSupport.formFields(backend.requestWith("POST", "/market/picture/hit/record", stored));
        assertEquals("C62", sent.queryParameter("chance_id"));
        // cate_ids is a JSON array of tag ids in pick order.
        assertEquals("[\"t1\",\"t2\"]", sent.queryParameter("cate_ids"));
        assertTrue(ScreenTestSupport.waitFor(create::isFinishing));
    }

    @Test
    public void uploadsOriginalSampleImagesWithATitleAndTags() throws Exception {
        backend.answer("/market/picture/hit/cate", "{\"is_edit\":\"1\",\"list\":[{\"id\":\"t1\",\"name\":\"海边\"},{\"id\":\"t2\",\"name\":\"森林\"}]}");
        VideoDisplayListActivity list = ScreenTestSupport.open(VideoDisplayListActivity.class, ScreenTestSupport.tool("picture_hit", "影像打榜"));
        // The top bar's right image opens the sample-image form rather than a ranking.
        ScreenTestSupport.tap(list.topBarRightImage);
        CreateOriginalSampleImageActivity create = Robolectric.buildActivity(CreateOriginalSampleImageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Submit stays disabled until the form has its content. The title field shows only its
        // hint.
        assertFalse(create.submitButton.isEnabled());
        assertEquals("请输入标题", String.valueOf(create.originalEdit.getHint()));
        create.originalEdit.setText("海边原片");
        pickTag(create, create.tagsLayout, "海边");
        ScreenTestSupport.pickPhotos(create, create.photoRecycler.getChildAt(0), "sample.jpg");
        backend.answerUploads();
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(create.submitButton);
        // Only one photo is uploaded here, so the posted sample must carry the key of upload 0.
        HttpUrl sent = ScreenTestSupport.formFields(backend.requestWith("POST", "/market/picture/hit", backend.upload(0).get("key")));
        assertEquals("海边原片", sent.queryParameter("title"));
        assertEquals("[\"t1\"]", sent.queryParameter("cate_ids"));
        assertTrue(ScreenTestSupport.waitFor(create::isFinishing));
    }

    @Test
    public void deletingTheOnlyTagLeavesNoTagToSend() throws Exception {
        backend.answer("/market/picture/hit/cate", "{\"is_edit\":\"1\",\"list\":[{\"id\":\"t1\",\"name\":\"海边\"}]}");
        VideoDisplayListActivity list = ScreenTestSupport.open(VideoDisplayListActivity.class, ScreenTestSupport.tool("picture_hit", "影像打榜"));
        ScreenTestSupport.tap(list.topBarRightImage);
        CreateOriginalSampleImageActivity create = Robolectric.buildActivity(CreateOriginalSampleImageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The tags row opens the tag list, which is built from the started intent.
        ScreenTestSupport.tap(create.tagsLayout);
        VideoDisplayTagsListActivity tags = Robolectric.buildActivity(VideoDisplayTagsListActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        View row = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(tags, "海边"));
        ScreenTestSupport.tap(row.findViewById(R.id.ll_main));

        // the tag deleted, the reload finds none: the page shows no tag and sends none
        backend.answer("/market/picture/hit/cate", "{\"is_edit\":\"1\",\"list\":[]}");
        // Swiping the row left reveals its delete button.
        ScreenTestSupport.swipeLeft(row);
        ScreenTestSupport.tap(row.findViewById(R.id.iv_delete));
        ScreenTestSupport.confirmMaterialDialog();
        // The delete goes to /market/picture/hit/cate/{id}, here t1.
        assertNotNull(backend.request("DELETE", "/market/picture/hit/cate/t1"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(tags, "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(tags.getWindow().getDecorView(), "海边"));
        ScreenTestSupport.tap(tags.submitView);
        // Submitting a tag list that ended empty must leave the form with no category ids.
        assertTrue(create.cateIds.isEmpty());
    }

    /** On the tag list the row opens: the tag tapped and the choice sent back. */
    private void pickTag(Activity form, View row, String tag) throws Exception {
        // Tapping the form's row starts the tag list, which is then built from that intent, so the
        // form must be started first.
        ScreenTestSupport.tap(row);
        VideoDisplayTagsListActivity tags = Robolectric.buildActivity(VideoDisplayTagsListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(tags, tag)).findViewById(R.id.ll_main));
        ScreenTestSupport.tap(tags.submitView);
        // isFinishing shows that the tag list closed after submit, handing its choice back to the
        // form.
        assertTrue(tags.isFinishing());
    }
}
