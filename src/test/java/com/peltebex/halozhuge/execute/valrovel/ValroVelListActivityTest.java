/*
 * Checks the live-photo list screen. It loads city filters and a page of cards, requests the page
 * again with city=460200 when that city is picked, and opens a content list for a tapped card. The
 * content screen is built from the started intent and must show the card's title and each video
 * with its duration.
 */
package com.peltebex.halozhuge.execute.valrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** High-quality live check-ins (tool tab → ValroVelListActivity): a city filter reloads the grid; a card opens its contents. */
@RunWith(RobolectricTestRunner.class)
public class ValroVelListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void filtersByCityAndOpensACardsContents() throws Exception {
        // The filter answer is a bare array of fields; pickOption(1) below ends on 三亚 (460200), so
        // index 1 of the picker is the first city of this list.
        backend.answer("/market/apple/live/photo/high/quality/filter",
                "[{\"field\":\"city\",\"list\":[{\"label\":\"三亚\",\"value\":\"460200\"},{\"label\":\"大理\",\"value\":\"532901\"}]}]");
        // The first card has two videos, so its row reads 共2个内容; the second card has none.
        backend.answer("/market/apple/live/photo/high/quality?",
                "{\"total\":2,\"list\":[{\"title\":\"海边日落打卡\",\"user_name\":\"张三\",\"user_alias_name\":\"小张\",\"list\":[{\"duration\":\"00:15\",\"url\":\"https://v.example/1.mp4\"},{\"duration\":\"00:42\",\"url\":\"https://v.example/2.mp4\"}]},"
                        + "{\"title\":\"古城夜景打卡\",\"user_name\":\"李四\",\"list\":[]}]}");
        ValroVelListActivity activity = ScreenTestSupport.open(ValroVelListActivity.class,
                ScreenTestSupport.tool("high_quality_live_photo", "优质打卡"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "古城夜景打卡"));
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_city));
        ScreenTestSupport.pickOption(1);
        // The reload only counts if its query holds city=460200, so a reload without the filter
        // would not satisfy this lookup.
        RecordedRequest reload = backend.requestWith(null, "/market/apple/live/photo/high/quality?", "city=460200");
        assertEquals("460200", reload.getRequestUrl().queryParameter("city"));
        assertEquals("三亚", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());

        TextView card = ScreenTestSupport.waitForText(activity, "海边日落打卡");
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(card), "共2个内容"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(card));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ValroVelContentListActivity contents = Robolectric.buildActivity(ValroVelContentListActivity.class, next).setup().get();
        // The content screen takes its top title from the card it was opened for.
        assertEquals("海边日落打卡", ((TextView) contents.findViewById(R.id.topBarCenterTitle)).getText().toString());
        TextView second = ScreenTestSupport.waitForText(contents, "00:42");
        // A video row shows the alias followed by the real name in brackets, as in 小张(张三).
        assertNotNull(ScreenTestSupport.findText(ScreenTestSupport.rowOf(second), "小张(张三)"));
        assertNotNull(ScreenTestSupport.findText(contents.getWindow().getDecorView(), "00:15"));
    }
}
