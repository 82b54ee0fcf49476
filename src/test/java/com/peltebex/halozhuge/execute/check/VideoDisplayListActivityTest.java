package com.peltebex.halozhuge.execute.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video ranking (tool tab picture_hit → VideoDisplayListActivity): a tab per category, a ranking's detail, joining it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDisplayListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void opensARankingsDetailAndJoinsIt() throws Exception {
        backend.answer("/market/picture/hit/cate", "{\"list\":[{\"id\":\"t1\",\"name\":\"海边\"},{\"id\":\"t2\",\"name\":\"森林\"}]}");
        backend.answer("/video/display/list", "{\"total\":2,\"list\":[{\"id\":\"v1\",\"title\":\"日落誓言\",\"publish_time\":\"2024-05-06 18:00\",\"width\":\"300\",\"height\":\"400\"},"
                + "{\"id\":\"v2\",\"title\":\"林间婚礼\",\"publish_time\":\"2024-05-07 10:00\",\"width\":\"300\",\"height\":\"400\"}]}");
        VideoDisplayListActivity activity = ScreenTestSupport.open(VideoDisplayListActivity.class, ScreenTestSupport.tool("picture_hit", "影像打榜"));
        TextView title = ScreenTestSupport.waitForShownText(activity, "日落誓言");
        assertNotNull(title);
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "森林"));
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(title), "2024-05-06"));

        backend.answer("/market/picture/hit/v1", "{\"id\":\"v1\",\"title\":\"日落誓言\",\"publish_time\":\"2024-05-06 18:00\",\"user_name\":\"摄影师甲\",\"tips\":\"请上传原图\",\"width\":300,\"height\":400,"
                + "\"cate\":[{\"id\":\"t1\",\"name\":\"海边\"}],\"same_list\":[]}");
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(title).findViewById(R.id.iv_cover));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("v1", next.getStringExtra("id"));
        VideoDisplayDetailActivity detail = Robolectric.buildActivity(VideoDisplayDetailActivity.class, next).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "日落誓言"));

        ScreenTestSupport.tap(detail.findViewById(R.id.tv_submit));
        Intent join = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateVideoDisplayActivity.class.getName(), join.getComponent().getClassName());
        CreateVideoDisplayActivity create = Robolectric.buildActivity(CreateVideoDisplayActivity.class, join).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(create, "请上传原图"));
        ScreenTestSupport.pickPhotos(create, create.findViewById(R.id.iv_image), "raw.jpg");
        ScreenTestSupport.tap(create.findViewById(R.id.iv_delete));
        assertEquals(View.GONE, create.findViewById(R.id.iv_delete).getVisibility());
    }
}
