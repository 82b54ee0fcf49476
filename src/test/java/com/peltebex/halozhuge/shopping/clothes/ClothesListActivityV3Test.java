/*
 * Covers the dress catalogue opened from the wedding_dress_pay tool tab: size filtering, a dress's
 * detail, the detail's setting that shows the sale price, and the set-meal tab. The set-meal path
 * runs through choosing a dress with a SKU to the cart request and the order confirmation. setUp
 * stubs the cities, types, dress search and both dress details before any screen opens; the
 * order-list test reuses the CITIES, TYPES and DRESSES constants. openCatalogue waits until the
 * list, the city and all pending requests have settled, so a test's later request checks see only
 * what its own taps cause.
 */
package com.peltebex.halozhuge.shopping.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;
import storage.SpUtil;

/** Dress catalogue (tool tab wedding_dress_pay → ClothesListActivityV3): filters, a dress's detail, the show-price setting, the set-meal tab. */
@RunWith(RobolectricTestRunner.class)
public class ClothesListActivityV3Test {
    /**
     * The first city code, 460200, is the one that later search, detail and cart requests are
     * checked to carry.
     */
    static final String CITIES = "{\"list\":[{\"city\":\"三亚市\",\"city_code\":\"460200\",\"province_code\":\"460000\"},{\"city\":\"大理市\",\"city_code\":\"532901\",\"province_code\":\"530000\"}]}";
    /**
     * The size search's cate_id shows that the first category, c1, is the one selected on opening;
     * picking index 2 in the size picker gives M, so one entry comes before S.
     */
    static final String TYPES = "{\"list\":[{\"id\":\"c1\",\"name\":\"婚纱\",\"all_children\":[{\"id\":\"f1\",\"name\":\"拖尾\"}]},{\"id\":\"c2\",\"name\":\"西装\"}],\"size\":[{\"name\":\"S\"},{\"name\":\"M\"}]}";
    /**
     * A total of 2 yields the 共2个内容 count label.
     */
    static final String DRESSES = "{\"total\":2,\"list\":[{\"id\":\"g1\",\"name\":\"星空拖尾纱\",\"price\":\"2999\"},{\"id\":\"g2\",\"name\":\"法式缎面纱\",\"price\":\"3999\"}]}";

    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        backend.answer("/market/wedding/dress/city", CITIES);
        backend.answer("/market/wedding/dress", TYPES);
        backend.answer("/market/wedding/dress/search", DRESSES);
        // Only g2 has a subtitle, and the detail test waits for that subtitle to know the page has
        // loaded.
        backend.answer("/market/wedding/dress/v2/g1", "{\"id\":\"g1\",\"scp_code\":\"HS01\",\"name\":\"星空拖尾纱\",\"price\":\"2999\",\"level_price\":\"599\",\"cart_num\":\"0\",\"spec\":[],\"sku\":[]}");
        backend.answer("/market/wedding/dress/v2/g2", "{\"id\":\"g2\",\"scp_code\":\"HS02\",\"name\":\"法式缎面纱\",\"subtitle\":\"缎面 一字肩\","
                + "\"price\":\"3999\",\"level_price\":\"799\",\"cash_price\":\"1000\",\"order_num\":\"12\",\"cart_num\":\"0\",\"spec\":[],\"sku\":[]}");
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    private ClothesListActivityV3 openCatalogue() throws Exception {
        ClothesListActivityV3 activity = ScreenTestSupport.open(ClothesListActivityV3.class, ScreenTestSupport.tool("wedding_dress_pay", "婚纱"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "法式缎面纱"));
        ScreenTestSupport.waitForText(activity, "三亚市");
        // Settling the opening requests keeps them apart from the ones each test triggers next.
        backend.waitForQuiet();
        return activity;
    }

    @Test
    public void filtersDressesBySizeAndOpensADress() throws Exception {
        ClothesListActivityV3 activity = openCatalogue();
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "共2个内容"));
        assertNotNull(ScreenTestSupport.findText(activity.findViewById(R.id.rv_type), "西装"));

        ScreenTestSupport.tap(activity.findViewById(R.id.ll_size));
        ScreenTestSupport.pickOption(2);
        // Picks the search request whose query holds size=M, which the opening search lacks.
        RecordedRequest search = backend.requestWith(null, "/market/wedding/dress/search", "size=M");
        assertEquals("M", search.getRequestUrl().queryParameter("size"));
        assertEquals("c1", search.getRequestUrl().queryParameter("cate_id"));
        assertEquals("460200", search.getRequestUrl().queryParameter("city_code"));

        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.findViewById(R.id.rv_goods), "法式缎面纱"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ClothesDetailActivityV2 detail = Robolectric.buildActivity(ClothesDetailActivityV2.class, next).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "缎面 一字肩"));
        assertNotNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "编号：HS02"));
        // The detail request for g2 also carries the city code.
        assertEquals("460200", backend.request("/market/wedding/dress/v2/g2").getRequestUrl().queryParameter("city_code"));
    }

    @Test
    public void theDetailsMoreSettingShowsTheSalePrice() throws Exception {
        // Starts with the sale price hidden, so the detail must not show 2999 until the setting is
        // switched on.
        SpUtil.getPreferences().putString("is_show_sale_price", "0");
        ClothesListActivityV3 activity = openCatalogue();
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.findViewById(R.id.rv_goods), "星空拖尾纱"));
        ClothesDetailActivityV2 detail = Robolectric.buildActivity(ClothesDetailActivityV2.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ScreenTestSupport.waitForText(detail, "编号：HS01");
        assertNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "2999"));

        ScreenTestSupport.tap(detail.findViewById(R.id.iv_more_setting));
        ClothesPriceSettingActivity setting = Robolectric.buildActivity(ClothesPriceSettingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.findText(setting.getWindow().getDecorView(), "是否显示售价"));
        // One tap on the switch stores 1 under is_show_sale_price.
        ScreenTestSupport.tap(setting.findViewById(R.id.iv_setting));
        assertEquals("1", SpUtil.getPreferences().getString("is_show_sale_price", "0"));
        // Runs the posted work so the still-open detail shows the price without being reopened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "2999"));
    }

    @Test
    public void theSetMealTabOpensAMealAndSubmitsTheDressChosenForItsRequiredSlot() throws Exception {
        // Meal m1 has one required group with a required main dress (up to 2) and an optional
        // second dress; m2 has no content.
        backend.answer("/market/travel/dress/package", "{\"list\":["
                + "{\"id\":\"m1\",\"name\":\"海岛双人套餐\",\"amount\":\"8888\",\"subtitle\":\"含两套\",\"content\":[{\"name\":\"婚纱\",\"is_required\":\"1\","
                + "\"list\":[{\"name\":\"主纱\",\"max_num\":\"2\",\"is_required\":\"1\"},{\"name\":\"出门纱\",\"max_num\":\"2\",\"is_required\":\"0\"}]}]},"
                + "{\"id\":\"m2\",\"name\":\"森系套餐\",\"amount\":\"6666\",\"subtitle\":\"含一套\",\"content\":[]}]}");
        ClothesListActivityV3 activity = openCatalogue();
        // 套餐专区 is not in the TYPES answer; tapping it replaces the goods list with set meals.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(activity.findViewById(R.id.rv_type), "套餐专区"));
        TextView meal = ScreenTestSupport.waitForText(activity, "海岛双人套餐");
        assertNotNull(ScreenTestSupport.findText(activity.findViewById(R.id.rv_goods), "森系套餐"));

        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(ScreenTestSupport.rowOf(meal), "去选择"));
        ClothesSetMealEditActivity edit = Robolectric.buildActivity(ClothesSetMealEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("海岛双人套餐", ((TextView) edit.findViewById(R.id.topBarCenterTitle)).getText().toString());
        assertNotNull(ScreenTestSupport.waitForText(edit, "出门纱"));

        // Submitting while the required main dress is unchosen shows a toast naming it, starts
        // nothing and sends no cart request.
        ScreenTestSupport.tap(edit.findViewById(R.id.tv_submit));
        assertEquals("请选择主纱", ScreenTestSupport.latestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        backend.waitForQuiet();
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/market/travel/dress/package/cart")));

        // Tapping the main dress row's content opens SearchClothesActivity in choose mode, passing
        // that slot's max_num of 2 and the city.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.rowOf(ScreenTestSupport.findText(edit.getWindow().getDecorView(), "主纱")).findViewById(R.id.tv_content));
        Intent choose = shadowOf(edit).getNextStartedActivity();
        assertEquals(SearchClothesActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("2", choose.getStringExtra("max_num"));
        assertEquals("460200", choose.getStringExtra("city_code"));

        // choosing a dress: search in choose mode, the dress's detail, its SKU spec dialog
        backend.answer("/market/wedding/dress/v2/g2", "{\"id\":\"g2\",\"scp_code\":\"HS02\",\"name\":\"法式缎面纱\",\"package_price\":\"200\",\"cart_num\":\"0\","
                + "\"sku\":[{\"name\":\"尺码\",\"list\":[{\"id\":\"s1\",\"name\":\"S码\"},{\"id\":\"s2\",\"name\":\"M码\"}]}],"
                + "\"spec\":[{\"id\":\"k1\",\"product_id\":\"g2\",\"product_attr\":\"S码\",\"stock\":\"3\",\"sku_ids\":[\"s1\"]},"
                + "{\"id\":\"k2\",\"product_id\":\"g2\",\"product_attr\":\"M码\",\"stock\":\"2\",\"sku_ids\":[\"s2\"]}]}");
        SearchClothesActivity search = Robolectric.buildActivity(SearchClothesActivity.class, choose).setup().get();
        search.searchEdit.setText("纱");
        // The search runs on the IME search action rather than on text change.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView dress = ScreenTestSupport.waitForText(search, "法式缎面纱");
        assertNotNull(ScreenTestSupport.findText(search.getWindow().getDecorView(), "星空拖尾纱"));
        assertEquals("纱", backend.requestWith(null, "/market/wedding/dress/search", "keyword=纱").getRequestUrl().queryParameter("keyword"));
        ScreenTestSupport.tapClickableAncestor(dress);
        // In choose mode a dress opens ClothesDetailActivity, not the V2 detail used from the
        // catalogue.
        ClothesDetailActivity detail = Robolectric.buildActivity(ClothesDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "编号：HS02"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(detail.getWindow().getDecorView(), "加入套餐"));
        View specs = ShadowDialog.getLatestDialog().findViewById(R.id.rv_clothes_attribute);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ScreenTestSupport.findText(specs, "S码"));
        // M码 maps to spec k2 through sku id s2, and the one tap on fl_add raises the count to 2;
        // both values appear in the cart data.
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(specs, "M码"));
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fl_add)); // two of them
        ScreenTestSupport.tapClickableAncestor(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_shopping));
        shadowOf(Looper.getMainLooper()).idle();
        // Adding to the meal closes both the detail and the search, and the edit screen then lists
        // the dress as its code and name.
        assertTrue(detail.isFinishing() && search.isFinishing());
        assertNotNull(ScreenTestSupport.findText(edit.getWindow().getDecorView(), "HS02 法式缎面纱"));

        // the set meal goes to the cart with the chosen SKU, then to the order confirmation
        backend.answer("/market/travel/dress/package/cart", "{\"package_info\":{\"id\":\"p9\",\"amount\":\"8888\",\"price\":\"8888\","
                + "\"package_price\":\"200\",\"cash_price\":\"1000\"},\"list\":[{\"id\":\"31\"},{\"id\":\"32\"}]}");
        Thread.sleep(700); // past the submit button's double-tap guard (wall clock)
        ScreenTestSupport.tap(edit.findViewById(R.id.tv_submit));
        // The cart body carries meal id m1, the city and a JSON array holding product g2, spec id
        // k2 as sku_id, its attribute M码 and num 2.
        String body = ScreenTestSupport.formOf(backend.request("/market/travel/dress/package/cart"));
        assertTrue(body, body.contains("package_id=m1") && body.contains("city_code=460200")
                && body.contains("data=[{\"product_id\":\"g2\",\"sku_id\":\"k2\",\"product_attr\":\"M码\",\"num\":\"2\"}]"));
        Intent[] confirm = new Intent[1];
        // The confirmation starts only after the cart answer arrives, so the intent is polled; the
        // one-element array lets the lambda hand it out.
        assertTrue(ScreenTestSupport.waitFor(() -> (confirm[0] = shadowOf(edit).getNextStartedActivity()) != null));
        assertEquals(ConfirmOrderActivity.class.getName(), confirm[0].getComponent().getClassName());
        // The cart list's ids 31 and 32 are joined with a comma into ids, and package_info's id p9
        // becomes package_id.
        assertEquals("31,32", confirm[0].getStringExtra("ids"));
        assertEquals("p9", confirm[0].getStringExtra("package_id"));
    }
}
