/*
 * Opens HotelIntroduceActivity through its launch method on a host activity, as the hotel detail
 * does. It checks the place title and the Chinese text on the first tab. It taps that tab's copy
 * view and expects the clipboard text and a "复制成功" toast. It then switches to the second tab and
 * expects the English text.
 */
package app.ui.textcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.abroad.HotelIntroduceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hotel introduction's text tabs (as the hotel detail opens it): each shows its text and copies it. */
@RunWith(RobolectricTestRunner.class)
public class CopyTextFragmentTest {
    /**
     * Provides the mock backend and the logged-in session, set up and torn down around each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void introductionIsShownAndCopied() throws Exception {
        // open fails unless launch starts HotelIntroduceActivity. The place, the Chinese text and
        // the English text are the values the assertions below look for.
        HotelIntroduceActivity intro = ScreenTestSupport.open(HotelIntroduceActivity.class,
                host -> HotelIntroduceActivity.launch(host, "酒店介绍", "巴厘岛海景酒店", "面朝大海的酒店", "A hotel by the sea"));
        assertNotNull(ScreenTestSupport.waitForText(intro, "面朝大海的酒店"));
        assertEquals("巴厘岛海景酒店", intro.titlePlace.getText().toString());
        CopyTextFragment chinese = (CopyTextFragment) intro.fragments.get(0);
        // tap fails unless the copy view is shown, has a size, is on screen and is enabled.
        ScreenTestSupport.tap(chinese.copyView);
        ClipboardManager clipboard = (ClipboardManager) intro.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("面朝大海的酒店", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast may be shown after the tap through a posted task, so the test runs the looper
        // until one exists.
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The English text is awaited after switching pages, because the second tab is not checked
        // before that.
        intro.viewPager.setCurrentItem(1);
        assertNotNull(ScreenTestSupport.waitForText(intro, "A hotel by the sea"));
    }
}
