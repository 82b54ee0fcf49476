/*
 * Drives the craftsman screen from start to finish on Robolectric against a scripted backend. The
 * list request must carry the tile's type. A tapped row opens the detail screen, which is built
 * from the intent the list fired. Tapping a video case's cover both posts a view and launches a
 * player. Canned answers are registered before the screen opens, so the first load already finds
 * them.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Craftsmen (tool tab "craftsman" → FourServiceListActivity): the type's craftsmen; one opens with its cases, a video case counts a view. */
@RunWith(RobolectricTestRunner.class)
public class FourServiceListActivityTest {
    /**
     * Helper whose setUp and tearDown bracket each test; its answer and request calls script
     * replies and read back what the app sent.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void listsTheCraftsmenAndPlaysACaseOfOne() throws Exception {
        // Two craftsmen, so the test can check that each row shows and then pick the second; the
        // detail answer below is keyed to that row's id, p2.
        backend.answer("/market/perform?", "{\"list\":["
                + "{\"id\":\"p1\",\"name\":\"司仪 阿杰\",\"order_num\":\"120\",\"bride_avg_score\":\"4.9\",\"bride_score_num\":\"30\"},"
                + "{\"id\":\"p2\",\"name\":\"司仪 小美\",\"order_num\":\"86\",\"bride_avg_score\":\"4.8\",\"bride_score_num\":\"21\"}],\"total\":2}");
        // Case v1 has a video and a view count of 4, while case v2 has only two images, so the
        // detail must render both kinds.
        backend.answer("/market/perform/p2", "{\"id\":\"p2\",\"title\":\"司仪 小美\",\"name\":\"小美\",\"intro\":\"十年主持经验\","
                + "\"list\":[{\"id\":\"v1\",\"name\":\"草坪婚礼\",\"view_num\":4,\"video\":[{\"video\":\"a.mp4\"}]},"
                + "{\"id\":\"v2\",\"name\":\"酒店婚礼\",\"images\":[{\"path\":\"1.jpg\"},{\"path\":\"2.jpg\"}]}]}");
        HomeToolItem tile = new HomeToolItem();
        tile.page = "craftsman";
        tile.title = "四大金刚";
        tile.type = "host";
        // The tile's type, not its title or page, is what the list query is expected to send.
        FourServiceListActivity list = ScreenTestSupport.open(FourServiceListActivity.class, ScreenTestSupport.tool(tile));

        assertEquals("host", backend.request("/market/perform?").getRequestUrl().queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(list, "司仪 阿杰"));
        // The tap targets ll_main inside the row that holds the name, not the text view itself.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(list, "司仪 小美")).findViewById(R.id.ll_main));
        // Robolectric does not launch the next activity by itself, so the list's outgoing intent
        // is taken and built through setup, which runs the detail's load.
        FourServiceDetailActivity detail = Robolectric.buildActivity(FourServiceDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "十年主持经验"));
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).scrollToPosition(2);
        // The image case is found only after the scroll, and its label counts its two images.
        assertNotNull(ScreenTestSupport.waitForText(detail, "2张图"));

        // The cover is found through the row that shows the view count of 4, which is case v1.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(detail, "4次播放")).findViewById(R.id.iv_cover));
        // The recorded view goes to a path built from the case id v1.
        RecordedRequest view = backend.request("/market/perform/video/v1/view");
        assertEquals("POST", view.getMethod());
        Intent player = shadowOf(detail).getNextStartedActivity();
        // The player receives the case name under the "type" extra.
        assertEquals("草坪婚礼", player.getStringExtra("type"));
        // Once the view is posted, the shown count rises by one, from 4 to 5.
        assertNotNull(ScreenTestSupport.waitForText(detail, "5次播放"));
    }
}
