/*
 * Opens the handbook chooser for order 88 and picks a row through choose. Picking first creates
 * the notebook on alt3 with a form body naming its type. It then starts the matching screen, which
 * fetches that type's notebook from alt2 (to-do) or alt4 (materials). The tests build that screen
 * from the chooser's recorded intent and check what it shows.
 */
package com.peltebex.halozhuge.dorsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.detail.ChooseHandbookTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Pre-wedding prep from the plan's handbook choice: the to-do steps and the material checklist. */
@RunWith(RobolectricTestRunner.class)
public class PreMarriageTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /**
     * Returns the chooser so the caller can read the intent it starts.
     */
    private Activity choose(String row) throws Exception {
        ChooseHandbookTypeActivity choose = ScreenTestSupport.open(ChooseHandbookTypeActivity.class,
                host -> ChooseHandbookTypeActivity.start(host, "88"));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(choose, row)));
        return choose;
    }

    @Test
    public void todoListCreatesTheNotebookAndShowsItsSteps() throws Exception {
        // Two steps with one item each; only the first item, 订酒店, is done.
        backend.answer("/market/travel/order/alt2/88/notebook", "{\"order\":{\"id\":\"88\",\"customer_name\":\"王先生\","
                + "\"date\":\"2025-10-01\",\"last_time\":86400},\"share\":{\"share_is_able\":\"0\"},"
                + "\"step_arr\":[{\"step\":\"1\",\"title\":\"婚前半年\"},{\"step\":\"2\",\"title\":\"婚前一月\"}],"
                + "\"list\":[{\"step\":\"1\",\"title\":\"订酒店\",\"status\":\"1\"},{\"step\":\"2\",\"title\":\"试婚纱\",\"status\":\"0\"}]}");
        Activity choose = choose("备婚待办");

        // The create request's body is exactly type=count_down.
        RecordedRequest create = backend.request("/market/travel/order/alt3/88/notebook");
        assertEquals("type=count_down", create.getBody().readUtf8());
        // The next screen starts asynchronously, so this polls with peek, which leaves the intent
        // in place for the get below.
        ScreenTestSupport.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        PerMarriageHomeActivity home = Robolectric.buildActivity(PerMarriageHomeActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertNotNull(backend.request("/market/travel/order/alt2/88/notebook?type=count_down"));
        assertNotNull(ScreenTestSupport.waitForText(home, "订酒店"));
        // One of the two items has status "1", giving 已完成 1/2.
        assertEquals("已完成 1/2", home.tv_progress.getText().toString());
        // The subtitle is the order's customer name followed by 备婚待办.
        assertEquals("王先生备婚待办", home.tv_subtitle.getText().toString());
        // The second step's item, 试婚纱, is hidden at first.
        assertNull(ScreenTestSupport.findText(home.getWindow().getDecorView(), "试婚纱"));
        // Tapping the second step's title row (ll_title) reveals its item.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(home.getWindow().getDecorView(), "婚前一月"))
                .findViewById(R.id.ll_title));
        assertNotNull(ScreenTestSupport.waitForText(home, "试婚纱"));
    }

    @Test
    public void materialListCreatesTheNotebookAndShowsItsAreas() throws Exception {
        // Two areas, 证件 and 服装, each with one category and one item.
        backend.answer("/market/travel/order/alt4/88/notebook", "{\"share\":{\"share_is_able\":\"0\"},"
                + "\"material_arr\":[{\"title\":\"证件\",\"cate_name_arr\":[{\"title\":\"身份\"}]},"
                + "{\"title\":\"服装\",\"cate_name_arr\":[{\"title\":\"礼服\"}]}],"
                + "\"list\":[{\"area\":\"证件\",\"cate_name\":\"身份\",\"title\":\"护照\",\"status\":\"1\",\"option\":[]},"
                + "{\"area\":\"服装\",\"cate_name\":\"礼服\",\"title\":\"婚纱\",\"status\":\"0\",\"option\":[]}]}");
        Activity choose = choose("物品清单");

        RecordedRequest create = backend.request("/market/travel/order/alt3/88/notebook");
        // The same create call, now with type=material.
        assertEquals("type=material", create.getBody().readUtf8());
        ScreenTestSupport.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        MarriageMaterialActivity material = Robolectric.buildActivity(MarriageMaterialActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertNotNull(backend.request("/market/travel/order/alt4/88/notebook?type=material"));
        // Polls until two fragments exist, one for each area in the answer.
        ScreenTestSupport.waitFor(() -> material.fragments.size() == 2);
        assertEquals(2, material.titles.size());
        // The titles follow material_arr order, so 服装 is second.
        assertEquals("服装", material.titles.get(1));
        // The first area's category and its item show.
        assertNotNull(ScreenTestSupport.waitForText(material, "身份"));
        assertNotNull(ScreenTestSupport.waitForText(material, "护照"));
    }
}
