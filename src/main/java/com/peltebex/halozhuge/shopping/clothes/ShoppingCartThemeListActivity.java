/*
 * Shows the costume products of one theme as a grouped, selectable list and submits the chosen
 * ones to the main cart. bindViews reads the city and theme extras from the launching intent,
 * loadData requests the theme's package products, and the response arrives in onNetworkError,
 * which passes it to showCartData to fill the adapter and cartItems. Selection is state shared by
 * each item's is_selected flag, selectedItems, selectedIds and the select-all icon;
 * toggleSelectAll drives it from the icon, and refreshSelection rebuilds it from the flags.
 * Editing or swapping an item stores it in editingItem, and a later ClothesThemeChooseEvent writes
 * the chosen product into it. Settlement posts the selected items as one JSON array and, on
 * success, opens the cart list and closes this screen.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.eventbus.ClothesThemeChooseEvent;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesThemeAddData;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartThemeBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.util2.CacheManager;

import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.clothes.adapter.ThemeShoppingCartAdapter;
import app.clothes.adapter.CartTypeHeaderAdapter;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;
import screen.ScreenUtils;
import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartThemeListActivity extends HaloBaseRecyclerActivity {

    /**
     * Tags tell which request a response belongs to; onNetworkError switches on these exact
     * strings.
     */
    public static final String CART_DATA_REQUEST_TAG = "REQUEST_CART_DATA";
    public static final String DRESS_DATA_ADD_REQUEST_TAG = "REQUEST_DRESS_DATA_ADD";

    public FrameLayout topFrame;
    public View titleBar;
    public TextView titleView;
    public ImageView backButton;

    public LinearLayout bottomBar;
    public ImageView selectAllIcon;
    public TextView selectAllText;
    public TextView settlementButton;

    /**
     * Flat list of the product items from every group, rebuilt on each load; null until the first
     * non-empty response, and both selection methods return early while it is null or empty.
     */
    public List<ShoppingCartItem> cartItems;
    /**
     * Items whose is_selected flag is set, in cartItems order; this is the list settlement sends.
     */
    public List<ShoppingCartItem> selectedItems = new ArrayList<>();
    /**
     * Comma-joined ids of the selection, e.g. ids 5, 8 and 9 give "5,8,9"; onDelete overwrites it
     * with a single id until the next rebuild.
     */
    public String selectedIds = "";
    public String cityCode;
    public String city;
    public String cityName;
    public String themeId;
    /**
     * Set by onEdit or onChange before the chooser opens; onEvent writes the chosen product into
     * it, so it must be set before a ClothesThemeChooseEvent arrives.
     */
    public ShoppingCartItem editingItem;

    /**
     * Extra keys must match those read in bindViews; the slide transition is applied only when the
     * context is an Activity.
     */
    public static void launch(Context context, String cityCode, String city, String name, String id) {
        Intent intent = new Intent(context, ShoppingCartThemeListActivity.class);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopping_cart_theme_list);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestCartData();
    }

    private void requestCartData() {
        // The path is themeId followed by "package/product", so bindViews must have read themeId
        // before this runs.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(themeId)
                .addUrlPart("package/product");
        entity.build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelServiceUrl)
                .setTag(CART_DATA_REQUEST_TAG)
                .setResponseClass(ShoppingCartThemeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     * Builds one entry per selected item and posts them together; the settlement button that calls
     * this is disabled whenever nothing is selected.
     */
    public final void requestAddDressData() {
        showTransparentDialog();
        List<ClothesThemeAddData> list = new ArrayList<>();
        // Fall back to the cached city when none was passed in
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
            city = CacheManager.getInstance().getString(getContext(), "city");
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            ClothesThemeAddData data = new ClothesThemeAddData();
            data.city = city;
            data.city_code = cityCode;
            // Province always comes from the cache, even when the city came from the intent.
            data.province_code = CacheManager.getInstance().getString(getContext(), "province_code");
            data.is_rent = selectedItems.get(i).is_rent;
            data.num = selectedItems.get(i).num;
            data.product_attr = selectedItems.get(i).product_attr;
            data.product_id = selectedItems.get(i).product_id;
            data.sku_id = selectedItems.get(i).sku_id;
            list.add(data);
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The whole list is serialized into a single "data" field rather than one field per item.
        entity.add("data", JsonUtils.toJson(list));
        entity.build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductCartMultiUrl)
                .setTag(DRESS_DATA_ADD_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     * With data, each group adds its header row and then its products to the adapter, and only its
     * products to cartItems, so groups of 2 and 3 give 7 rows and 5 cart items. With no data the
     * empty state shows and the bottom bar is hidden.
     */
    public final void showCartData(ShoppingCartThemeBean shoppingCartThemeBean) {
        if (shoppingCartThemeBean != null && shoppingCartThemeBean.data != null && !CollectionUtils.isEmpty(shoppingCartThemeBean.data.list)) {
            bottomBar.setVisibility(View.VISIBLE);
            // Clears the adapter rows first so a reload replaces the previous list instead of
            // appending to it.
            resetItems();
            if (cartItems == null) {
                cartItems = new ArrayList<>();
            } else {
                cartItems.clear();
            }
            for (int i = 0; i < shoppingCartThemeBean.data.list.size(); i++) {
                appendItem(shoppingCartThemeBean.data.list.get(i));
                appendItems(shoppingCartThemeBean.data.list.get(i).list);
                cartItems.addAll(shoppingCartThemeBean.data.list.get(i).list);
            }
            // Start from select-all off and flip it on, then resync the selection from the items
            selectAllIcon.setSelected(false);
            toggleSelectAll();
            refreshSelection();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            bottomBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Load-more is switched off in bindViews, so there is nothing to page.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive ClothesThemeChooseEvent.
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        topFrame = (FrameLayout) findViewById(R.id.fl_top);
        titleBar = findViewById(R.id.view_top_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back_top);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        selectAllIcon = (ImageView) findViewById(R.id.iv_all_select);
        selectAllText = (TextView) findViewById(R.id.tv_all_select);
        settlementButton = (TextView) findViewById(R.id.tv_settlement);

        // Title bar spans the status bar plus the 44dp toolbar
        titleBar.getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getActivityContext()) + getResources().getDimension(R.dimen.dp_44));

        // Extras are read here, before loadData uses themeId; an empty city_code makes
        // requestAddDressData fall back to the cached city.
        cityCode = getIntent().getStringExtra("city_code");
        city = getIntent().getStringExtra("city");
        cityName = getIntent().getStringExtra("name");
        themeId = getIntent().getStringExtra("id");
        titleView.setText("《" + cityName + "》主题服装");
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Header rows and product rows are separate types; both must be registered for the rows
     * appended in showCartData to render.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ShoppingCartTypeItem.class, new CartTypeHeaderAdapter());
        adapter.register(ShoppingCartItem.class, new ThemeShoppingCartAdapter().setListener(new ThemeShoppingCartAdapter.ThemeCartItemListener() {

            @Override
            public void onItemClick(ShoppingCartItem shoppingCartItem) {
                ClothesDetailActivity.start(getContext(), shoppingCartItem.product_id);
            }

            @Override
            public void onEdit(ShoppingCartItem shoppingCartItem) {
                editingItem = shoppingCartItem;
                // Opens the detail screen with the item's current quantity; a product chosen there
                // is applied to editingItem by onEvent.
                ClothesDetailActivity.startForTopSelect(getContext(), shoppingCartItem.product_id, true, shoppingCartItem.num, true, false);
            }

            @Override
            public void onDelete(ShoppingCartItem shoppingCartItem) {
                // Only records the id; no request is sent here, and the next selection rebuild
                // replaces the value.
                selectedIds = shoppingCartItem.id;
            }

            @Override
            public void onSelectChanged(ShoppingCartItem shoppingCartItem) {
                // The adapter changes the item's flag; this recomputes the lists, the button and
                // the select-all icon from all flags.
                refreshSelection();
            }

            @Override
            public void onChange(ShoppingCartItem shoppingCartItem) {
                editingItem = shoppingCartItem;
                // Passes the item's category and quantity so a replacement is chosen within the
                // same category.
                SearchClothesActivity.startChooseWithCate(ShoppingCartThemeListActivity.this, shoppingCartItem.num, cityCode, shoppingCartItem.cate_id);
            }
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        selectAllText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleSelectAll();
            }
        });

        selectAllIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleSelectAll();
            }
        });

        settlementButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestAddDressData();
            }
        });
    }

    /**
     * Responses for both tags arrive here whether or not they succeeded; iRet "1" marks success,
     * and info carries the server message.
     */
    @Override
    public void onNetworkError(String req, int code, String msg, BaseHaloBean data) {
        super.onNetworkError(req, code, msg, data);
        switch (req) {
            case CART_DATA_REQUEST_TAG:
                showContent();
                dismissTransparentDialog();
                // The cast matches the response class set in requestCartData.
                if ("1".equals(data.iRet)) {
                    showCartData((ShoppingCartThemeBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case DRESS_DATA_ADD_REQUEST_TAG:
                dismissTransparentDialog();
                // On success opens the main cart for the same city and closes this screen; the
                // info message is toasted either way.
                if ("1".equals(data.iRet)) {
                    ShoppingCartListActivity.start(getContext(), cityCode, city);
                    finish();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesThemeChooseEvent clothesThemeChooseEvent) {
        // Fields are overwritten in place, so every list holding this item object sees the new
        // product; notifyAdapter redraws the row.
        if (clothesThemeChooseEvent != null) {
            editingItem.product_name = clothesThemeChooseEvent.name;
            editingItem.product_attr = clothesThemeChooseEvent.product_attr;
            editingItem.product_id = clothesThemeChooseEvent.product_id;
            editingItem.num = clothesThemeChooseEvent.num;
            editingItem.cover = clothesThemeChooseEvent.cover;
            editingItem.sku_id = clothesThemeChooseEvent.sku_id;
            editingItem.is_rent = clothesThemeChooseEvent.is_rent;
            notifyAdapter();
        }
    }

    /**
     * Flips the icon and applies the new state to every item. On: all flags set, selectedIds joins
     * every id, settlement enabled, selectedItems holds all of cartItems. Off: flags cleared, ids
     * and selectedItems emptied, settlement disabled.
     */
    @SuppressLint("SetTextI18n")
    private void toggleSelectAll() {
        // With no items the icon is left as it was.
        if (CollectionUtils.isEmpty(cartItems)) return;
        selectAllIcon.setSelected(!selectAllIcon.isSelected());
        selectedIds = "";
        if (selectAllIcon.isSelected()) {
            for (int i = 0, n = cartItems.size(); i < n; i++) {
                cartItems.get(i).is_selected = true;
                // The comma goes only between ids, never after the last one.
                if (i != n - 1) selectedIds += cartItems.get(i).id + ",";
                else selectedIds += cartItems.get(i).id;
            }
            settlementButton.setEnabled(true);
            settlementButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            selectedItems.clear();
            selectedItems.addAll(cartItems);
        } else {
            for (ShoppingCartItem data : cartItems) {
                data.is_selected = false;
            }
            notifyAdapter();
            selectedIds = "";
            settlementButton.setEnabled(false);
            settlementButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            selectedItems.clear();
        }
        notifyAdapter();
    }

    /**
     * Derives the selection from the item flags: selectedItems in list order, selectedIds joined
     * from it, settlement enabled when at least one item is selected, and the icon set only when
     * every item is.
     */
    @SuppressLint("SetTextI18n")
    private void refreshSelection() {
        if (CollectionUtils.isEmpty(cartItems)) return;
        selectedItems.clear();
        selectedIds = "";
        boolean all = true;
        boolean any = false;
        for (int i = 0, n = cartItems.size(); i < n; i++) {
            ShoppingCartItem one = cartItems.get(i);
            // Once an unselected item is seen, all stays false; flags true, false, true give all
            // false and any true.
            if (all) all = one.is_selected;
            if (one.is_selected) {
                any = true;
                selectedItems.add(one);
            }
        }

        for (int i = 0, n = selectedItems.size(); i < n; i++) {
            if (i != n - 1) selectedIds += selectedItems.get(i).id + ",";
            else selectedIds += selectedItems.get(i).id;
        }
        if (any) {
            settlementButton.setEnabled(true);
            settlementButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        } else {
            settlementButton.setEnabled(false);
            settlementButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
        notifyAdapter();
        // Set last so one unchecked item clears the select-all icon and checking the final one
        // sets it again.
        selectAllIcon.setSelected(all);
    }

}
