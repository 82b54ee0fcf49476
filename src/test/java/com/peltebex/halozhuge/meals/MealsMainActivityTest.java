/*
 * Tests the staff-meals screen opened through MealsMainActivity.start. The menu tab fills its
 * carousel from the week's menus. The stock tab and the today tab list their data, and a
 * pull-to-refresh that returns an empty list replaces the rows with the empty page. Answers for a
 * refresh are re-registered just before the pull, so the first load and the refresh see different
 * bodies.
 */
package com.peltebex.halozhuge.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.meals.list.MealsMenuFragment;

/** Staff meals (tool tab → MealsMainActivity): the first tab loads the week's menus into its carousel; the stock tab lists the stock. */
@RunWith(RobolectricTestRunner.class)
public class MealsMainActivityTest {
    /**
     * One helper per test, set up and torn down around each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void menuTabShowsTheWeeksMenus() throws Exception {
        backend.answer("/market/travel/menu/index",
                "{\"list\":[{\"week_day\":1,\"image\":\"m1.png\"},{\"week_day\":2,\"image\":\"m2.png\"}]}");
        backend.answer("/market/travel/menu/stock", "{\"list\":[{\"title\":\"蔬菜\",\"list\":[{\"name\":\"土豆\",\"id\":\"11\"},{\"name\":\"青椒\",\"id\":\"12\"}]}]}");
        // Opened through the activity's own start method rather than a tool tile.
        MealsMainActivity activity = ScreenTestSupport.open(MealsMainActivity.class, MealsMainActivity::start);

        assertNotNull(ScreenTestSupport.waitForText(activity, "菜单"));
        assertNotNull(backend.request("/market/travel/menu/index"));
        MealsMenuFragment menu = (MealsMenuFragment) activity.fragments.get(0);
        // Two carousel items, one per week_day entry in the menu answer.
        ScreenTestSupport.waitFor(() -> menu.menuRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(2, menu.menuRecyclerView.getAdapter().getItemCount());

        // the stock tab: an empty pull shows the page in the list's place, with room and no old row
        activity.viewPager.setCurrentItem(2, false);
        // The potato row's view is kept as the target for the pull gesture.
        View potato = ScreenTestSupport.waitForShownText(activity, "土豆");
        // Re-registered before the pull, so only the refresh gets the empty list.
        backend.answer("/market/travel/menu/stock", "{\"list\":[]}");
        ScreenTestSupport.pullDown(potato);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // No stale row from the first load remains on the stock tab.
        assertNull(ScreenTestSupport.findText(activity.fragments.get(2).getView(), "土豆"));
    }

    @Test
    public void stockTabListsTheOtherGroupsBesideAnEmptyOne() throws Exception {
        // The first group is empty and the second holds one item.
        backend.answer("/market/travel/menu/stock", "{\"list\":[{\"title\":\"蔬菜\",\"list\":[]},"
                + "{\"title\":\"肉类\",\"list\":[{\"name\":\"牛肉\",\"id\":\"21\"}]}]}");
        MealsMainActivity activity = ScreenTestSupport.open(MealsMainActivity.class, MealsMainActivity::start);
        activity.viewPager.setCurrentItem(2, false);
        // The empty group does not stop the next group's items from showing.
        assertNotNull(ScreenTestSupport.waitForShownText(activity, "牛肉"));
    }

    @Test
    public void todayTabListsTodaysMealsAndAnEmptyPullShowsThePage() throws Exception {
        backend.answer("/market/travel/menu/today/form/record", "{\"list\":[{\"title\":\"午餐\",\"list\":[{\"title\":\"盒饭\",\"list\":[\"红烧肉\",\"青菜\"]}]}]}");
        MealsMainActivity activity = ScreenTestSupport.open(MealsMainActivity.class, MealsMainActivity::start);
        // The today list sits at pager position 4.
        activity.viewPager.setCurrentItem(4, false);
        // The row text joins the group title, "：" and its dishes separated by "、". rowOf's parent,
        // the list itself, is kept as the pull target.
        View meals = (View) ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(activity, "盒饭：红烧肉、青菜")).getParent();

        // a pull that finds no meals today shows the page in the list's place, with room and no old row
        backend.answer("/market/travel/menu/today/form/record", "{\"list\":[]}");
        ScreenTestSupport.pullDown(meals);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        // The old dish text is gone from the list after the empty pull.
        assertNull(ScreenTestSupport.findText(meals, "红烧肉"));
    }
}
