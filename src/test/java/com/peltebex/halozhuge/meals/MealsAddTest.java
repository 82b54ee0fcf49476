/*
 * Tests the box-lunch screens, opened as the "box_lunch" tool. Two tests add a record: a purchase
 * on the fourth tab and a rice produce on the second. Each opens the add screen from its list,
 * fills it through pickers and confirm dialogs, checks the posted form, and checks that the list
 * reloads from page 0 once the add screen finishes. A third test checks that an empty next
 * purchase page keeps the rows already loaded and does not advance the page.
 */
package com.peltebex.halozhuge.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Box lunch (tool tile box_lunch): the produce and purchase tabs list records; an add sends the form and reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class MealsAddTest {
    /**
     * One helper per test, set up and torn down around each test.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void addedPurchaseIsSentAndTheListReloads() throws Exception {
        // Two purchase rows fill the list the test waits on.
        backend.answer("/market/travel/menu/purchase", "{\"total\":2,\"list\":["
                + "{\"goods_name\":\"土豆\",\"date\":\"2024-05-01\",\"goods_id\":\"11\",\"num\":\"3\"},"
                + "{\"goods_name\":\"青椒\",\"date\":\"2024-05-02\",\"goods_id\":\"12\",\"num\":\"4\"}]}");
        // Two stock groups with two goods each. These feed the add screen's type and name pickers.
        backend.answer("/market/travel/menu/stock", "{\"list\":["
                + "{\"title\":\"蔬菜\",\"list\":[{\"name\":\"土豆\",\"id\":\"11\"},{\"name\":\"青椒\",\"id\":\"12\"}]},"
                + "{\"title\":\"肉类\",\"list\":[{\"name\":\"牛肉\",\"id\":\"21\"},{\"name\":\"鸡肉\",\"id\":\"22\"}]}]}");
        MealsMainActivity meals = ScreenTestSupport.open(MealsMainActivity.class,
                ScreenTestSupport.tool("box_lunch", "盒饭"));
        // The purchase list sits at pager position 3, the same index used to read it from
        // fragments.
        meals.viewPager.setCurrentItem(3, false);
        // The fragment class lives in app.meals.list and is named in full rather than imported.
        app.meals.list.MealsPurchaseFragment list = (app.meals.list.MealsPurchaseFragment) meals.fragments.get(3);
        assertNotNull(ScreenTestSupport.waitForText(meals, "青椒"));

        ScreenTestSupport.tap(list.getView().findViewById(R.id.iv_add));
        // The add screen is built from the intent the list's add button started.
        MealsPurchaseAddActivity add = Robolectric.buildActivity(MealsPurchaseAddActivity.class,
                shadowOf(meals).getNextStartedActivity()).setup().get();
        assertNotNull(backend.request("/market/travel/menu/stock"));
        // Two type options, one per stock group.
        ScreenTestSupport.waitFor(() -> add.typeOptions.size() == 2);
        assertEquals("请选择采购日期", add.purchaseDateView.getHint().toString());
        // The date dialog is confirmed as it stands, so the expected date is read back from the
        // view's text rather than fixed.
        ScreenTestSupport.tap(add.purchaseDateView);
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ScreenTestSupport.tap(add.mealTypeView);
        // Option 1 of the groups ["蔬菜","肉类"] is 肉类. Option 1 of its goods ["牛肉","鸡肉"] is then 鸡肉,
        // whose id 22 must appear in the form.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(add.mealNameView);
        ScreenTestSupport.pickOption(1);
        assertEquals("鸡肉", add.mealNameView.getText().toString());
        // One tap of the add button, after which the form is expected to carry num=2.
        ScreenTestSupport.tap(add.addButton);
        ScreenTestSupport.tap(add.submitView);
        // tv_right confirms the submit dialog.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));

        RecordedRequest sent = backend.request("/market/travel/menu/purchase/alt");
        String body = sent.getBody().readUtf8();
        // Contains-checks keep the assertion independent of field order. The body is the failure
        // message.
        assertTrue(body, body.contains("goods_id=22") && body.contains("num=2")
                && body.contains("date=" + add.purchaseDateView.getText()));
        // The add screen finishing is the signal that the post succeeded.
        ScreenTestSupport.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After the add, the list asks for page 0 again.
        RecordedRequest reload = backend.request("/market/travel/menu/purchase?page=0");
        assertNotNull(reload);
    }

    @Test
    public void anEmptyNextPurchasePageKeepsTheListAndItsPage() throws Exception {
        // A total of 3 with only 2 rows tells the list that more remain.
        backend.answer("/market/travel/menu/purchase", "{\"total\":3,\"list\":["
                + "{\"goods_name\":\"土豆\",\"date\":\"2024-05-01\",\"goods_id\":\"11\",\"num\":\"3\"},"
                + "{\"goods_name\":\"青椒\",\"date\":\"2024-05-02\",\"goods_id\":\"12\",\"num\":\"4\"}]}");
        MealsMainActivity meals = ScreenTestSupport.open(MealsMainActivity.class,
                ScreenTestSupport.tool("box_lunch", "盒饭"));
        // The list is switched to its tab before the wait, so its rows can be shown.
        meals.viewPager.setCurrentItem(3, false);
        app.meals.list.MealsPurchaseFragment list = (app.meals.list.MealsPurchaseFragment) meals.fragments.get(3);
        assertNotNull(ScreenTestSupport.waitForShownText(meals, "青椒"));

        // the next page comes back empty: the loaded rows stay, and the next load asks for that page again
        backend.answer("/market/travel/menu/purchase", "{\"total\":3,\"list\":[]}");
        // The first extra-page request is kept, so a later request can be told apart from it.
        list.loadMoreData();
        // The next-page request asks for page 2.
        RecordedRequest more = backend.request("/market/travel/menu/purchase?page=2");
        // Waits until the backend has no pending work, so the empty page has been handled before
        // checking.
        backend.waitForQuiet();
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(meals, "青椒"));
        // The empty placeholder must not appear while loaded rows remain.
        assertNull(ScreenTestSupport.findText(list.getView(), "暂无数据"));
        list.loadMoreData();
        // A second request for page 2 after the first one shows that the page number was not
        // advanced by the empty response.
        assertNotNull(backend.requestAfter(more, null, "/market/travel/menu/purchase?page=2"));
    }

    @Test
    public void addedRiceProduceIsSentAndTheListReloads() throws Exception {
        // Two produce rows on the list at pager position 1.
        backend.answer("/market/travel/menu/make", "{\"total\":2,\"list\":["
                + "{\"title\":\"盒饭\",\"date\":\"2024-05-01\",\"num\":\"30\",\"id\":\"1\"},"
                + "{\"title\":\"自热米饭\",\"date\":\"2024-05-02\",\"num\":\"20\",\"id\":\"2\"}]}");
        // The number the add screen fetches and shows, and later sends.
        backend.answer("/market/travel/menu/num", "{\"num\":5}");
        MealsMainActivity meals = ScreenTestSupport.open(MealsMainActivity.class,
                ScreenTestSupport.tool("box_lunch", "盒饭"));
        meals.viewPager.setCurrentItem(1, false);
        app.meals.list.MealsProduceFragment list = (app.meals.list.MealsProduceFragment) meals.fragments.get(1);
        assertNotNull(ScreenTestSupport.waitForText(meals, "自热米饭"));

        ScreenTestSupport.tap(list.getView().findViewById(R.id.iv_add));
        MealsProduceAddActivity add = Robolectric.buildActivity(MealsProduceAddActivity.class,
                shadowOf(meals).getNextStartedActivity()).setup().get();
        // The fetched num 5 appears on the add screen.
        assertNotNull(ScreenTestSupport.waitForText(add, "5"));
        ScreenTestSupport.tap(add.findViewById(R.id.tv_choose_type));
        // Picks the second type option; the line below shows it has no dishes to choose.
        ScreenTestSupport.pickOption(1);
        assertFalse(add.findViewById(R.id.tv_main_meal_1).isShown()); // self-heating rice: no dishes to pick
        ScreenTestSupport.tap(add.findViewById(R.id.tv_submit));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));

        // The rice type posts to its own /alt/rice path.
        RecordedRequest sent = backend.request("/market/travel/menu/make/alt/rice");
        // The whole body is just the fetched number: num=5.
        assertEquals("num=5", sent.getBody().readUtf8());
        ScreenTestSupport.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After the add, the produce list reloads from page 0.
        assertNotNull(backend.request("/market/travel/menu/make?page=0"));
    }
}
