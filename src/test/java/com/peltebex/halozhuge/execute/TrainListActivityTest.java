/*
 * Drives the training-video screens under Robolectric against the scripted backend held in one
 * ScreenTestSupport. Answers are registered per path before a screen opens, and each tap's
 * recorded Intent is built into the next activity by hand, because Robolectric records started
 * activities but does not launch them. The single test walks categories, then a category's
 * courses, then a course's sections, then the player intent, and then the host category's own
 * screen. It ends by re-answering two paths with empty data and pulling to refresh, to check the
 * empty page replaces the stale rows.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.customer.TencentMeetingVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

/** Training videos (tool tab "course_video" → TrainListActivity): categories, a category's courses, a course's videos; the host category has its own tabs. */
@RunWith(RobolectricTestRunner.class)
public class TrainListActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own backend, which
     * setUp and tearDown bracket.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void opensACategorysCoursesAndACoursesVideosAndTheHostTabs() throws Exception {
        // c1 is followed through the ordinary course screens, and c2 opens the host screen later
        // in the test.
        backend.answer("/market/train/video/cate", "{\"list\":[{\"id\":\"c1\",\"name\":\"礼仪培训\",\"en_name\":\"ETIQUETTE\"},"
                + "{\"id\":\"c2\",\"name\":\"主持人\",\"en_name\":\"HOSTER\"}]}");
        // The trailing "?" keeps this key apart from the sibling paths under /market/train/video/,
        // which continue with a slash instead.
        backend.answer("/market/train/video?", "{\"total\":2,\"list\":["
                + "{\"id\":\"s1\",\"title\":\"迎宾礼仪\",\"date\":\"2024-03-01\",\"user\":{\"name\":\"王老师\",\"alias_name\":\"王\"}},"
                + "{\"id\":\"s2\",\"title\":\"餐桌礼仪\",\"date\":\"2024-03-08\",\"user\":{\"name\":\"李老师\",\"alias_name\":\"李\"}}]}");
        backend.answer("/market/train/video/s2", "{\"id\":\"s2\",\"title\":\"餐桌礼仪\",\"date\":\"2024-03-08\",\"user\":{\"name\":\"李老师\"},"
                + "\"src\":[{\"title\":\"第一节 摆台\",\"path\":\"1.mp4\"},{\"title\":\"第二节 上菜\",\"path\":\"2.mp4\"}]}");
        backend.answer("/market/train/video/alt", "{\"list\":[{\"id\":\"h1\",\"title\":\"开场串词\",\"date\":\"2024-04-01\",\"user\":{\"name\":\"阿杰\"}},"
                + "{\"id\":\"h2\",\"title\":\"互动游戏\",\"date\":\"2024-04-02\",\"user\":{\"name\":\"小美\"}}]}");
        TrainListActivity cates = ScreenTestSupport.open(TrainListActivity.class, ScreenTestSupport.tool("course_video", "课程视频"));

        // The category list is asked for with type=course as soon as the screen is created, so the
        // request is already recorded here.
        assertEquals("course", backend.request("/market/train/video/cate").getRequestUrl().queryParameter("type"));
        ScreenTestSupport.tapRow(cates, "礼仪培训");
        // setup() runs create, start and resume, which makes the course screen send the list query
        // checked next.
        SubTrainListActivity courses = Robolectric.buildActivity(SubTrainListActivity.class, shadowOf(cates).getNextStartedActivity()).setup().get();
        HttpUrl query = backend.request("/market/train/video?").getRequestUrl();
        assertEquals("c1", query.queryParameter("cate_id"));
        assertEquals("course", query.queryParameter("type"));
        // The title joins the tapped category's name and the tool's title with a full-width bar.
        assertNotNull(ScreenTestSupport.waitForText(courses, "礼仪培训｜课程视频"));
        assertNotNull(ScreenTestSupport.waitForText(courses, "迎宾礼仪"));

        ScreenTestSupport.tapRow(courses, "餐桌礼仪");
        SubTrainDetailActivity videos = Robolectric.buildActivity(SubTrainDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(videos, "第一节 摆台"));
        ScreenTestSupport.tapRow(videos, "第二节 上菜");
        Intent player = shadowOf(videos).getNextStartedActivity();
        // Only the player's class is checked; tapping the second section is what produces this
        // intent.
        assertEquals(TencentMeetingVideoDetailActivity.class.getName(), player.getComponent().getClassName());

        // The category screen is still alive, so its second row can be tapped after the course
        // screens were opened.
        ScreenTestSupport.tapRow(cates, "主持人");
        HosterTrainListActivity hosts = Robolectric.buildActivity(HosterTrainListActivity.class, shadowOf(cates).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(hosts, "客片案例"));
        // The host screen loads its rows from the alt path, filtered by the tapped category's id.
        assertEquals("c2", backend.request("/market/train/video/alt").getRequestUrl().queryParameter("cate_id"));
        assertNotNull(ScreenTestSupport.waitForText(hosts, "开场串词"));
        assertNotNull(ScreenTestSupport.waitForText(hosts, "互动游戏"));

        // pulled once the course has no video and there is no category: the page in the list's place, no old row
        backend.answer("/market/train/video/s2", "{\"src\":[]}");
        // waitForShownText makes sure the row is on screen before the pull, so the refresh starts
        // from a filled list.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(videos, "第一节 摆台"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(videos, "暂无数据"));
        assertNull(ScreenTestSupport.findText(videos.getWindow().getDecorView(), "第一节 摆台"));
        backend.answer("/market/train/video/cate", "{\"list\":[]}");
        // The same empty-refresh rule is checked for the category list itself.
        ScreenTestSupport.pullDown(ScreenTestSupport.waitForShownText(cates, "礼仪培训"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(cates, "暂无数据"));
        assertNull(ScreenTestSupport.findText(cates.getWindow().getDecorView(), "礼仪培训"));
    }
}
