/*
 * Opens the marketing library from the "poster" tile with two posters answered and taps the second
 * poster's cover. It builds the started PosterPreviewActivityV2 and expects it to hold both
 * posters with position 1 selected. Sharing to a WeChat chat through the top bar dialog must first
 * post a share record for that poster. The error toast "分享出错，请重试" is then expected, since WeChat
 * is absent on this device. Tapping the first thumbnail in the preview's strip must then mark the
 * first item as selected.
 */
package com.peltebex.halozhuge.marketing.originalityposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The poster page of the marketing library (tool tile "poster"): a poster's gallery preview and its share to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PosterPreviewActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void aPosterOpensTheGalleryAndIsSharedToWeChat() throws Exception {
        String posters = "{\"total\":2,\"list\":[{\"id\":\"p1\",\"title\":\"春季婚礼\",\"image\":\"http://localhost/p1.png\",\"cover\":\"http://localhost/c1.png\"},"
                + "{\"id\":\"p2\",\"title\":\"海岛婚礼\",\"image\":\"http://localhost/p2.png\",\"cover\":\"http://localhost/c2.png\"}]}";
        backend.answer("/poster/list", posters);
        // The share record answer is registered before the share so that recording succeeds and
        // the share goes on to the WeChat step.
        backend.answer("/share/record", "{\"persistent_id\":\"x9\"}");
        MarketingActivity library = ScreenTestSupport.open(MarketingActivity.class, ScreenTestSupport.tool("poster", "海报"));
        assertNotNull(ScreenTestSupport.waitForText(library, "共2个内容"));
        // Page 0 of the pager holds the poster list when the library is opened from the "poster"
        // tile.
        RecyclerView list = library.pagerAdapter.getItem(0).getView().findViewById(R.id.recyclerView);
        // The second poster's cover is tapped, so the preview must start at position 1.
        ScreenTestSupport.tap(list.getChildAt(1).findViewById(R.id.iv_cover));
        PosterPreviewActivityV2 preview = Robolectric.buildActivity(PosterPreviewActivityV2.class,
                shadowOf(library).getNextStartedActivity()).setup().get();

        // The preview loads the poster list itself, so the test waits until both posters are in
        // its items.
        ScreenTestSupport.waitFor(() -> preview.items.size() == 2);
        assertEquals(1, preview.selectedPosition);
        // share the poster to a WeChat chat: the share is recorded, then handed to WeChat
        ScreenTestSupport.tap(preview.topBarRightImage);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_wei_chat));
        // The record names the selected poster, p2, with type "poster" and an empty plan_id.
        assertEquals("record_id=p2&type=poster&plan_id=", backend.request("/share/record").getBody().readUtf8());
        // no WeChat on this device: the share stand-in reports the failure, which the screen shows
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享出错，请重试", ShadowToast.getTextOfLatestToast());

        // another poster from the strip below
        RecyclerView thumbs = preview.recyclerView;
        assertEquals(2, thumbs.getChildCount());
        // The tap goes to the thumbnail at adapter position 0, and the first item must then be
        // marked selected.
        ScreenTestSupport.tap(thumbs.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(((PosterItem) preview.items.get(0)).isSelected);
    }
}
