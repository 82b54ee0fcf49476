/*
 * Shows a clothes catalogue screen: a vertical category list, a horizontal and a pop-up flow list
 * of sub-filters for the chosen category, and a three-column goods grid with price and popularity
 * sorting, city and size pickers and a list-end footer. loadData sends the category and city
 * requests in parallel, and every response comes back through onNetworkError keyed by its request
 * tag. A category response seeds the selection state and then triggers the goods request.
 * Category, filter, sort, size and city choices all end in requestGoods, or in requestSetMeals
 * when the appended package category is selected. The category, filter and goods item lists are
 * shared by the adapters and the click handlers, so each mutation is followed by a notify call on
 * the adapters that show it.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.binder.ListEmptyBinder;
import app.clothes.adapter.ClothesListFilterAdapter;
import app.clothes.adapter.ClothesListGoodsAdapter;
import app.clothes.adapter.ClothesListTypeAdapter;
import app.clothes.adapter.ClothesSetMealAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ListEndUtil;
import app.util2.CacheManager;
import app.util2.CollectionUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListFilterItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListTypeBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListTypeItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import library.util.Callback;

import listend.ListEndAdapter;

import me.drakeet.multitype.Items;

import multitype.ItemActionListener;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import ui.click.DebouncedClickListener;

import scroll.ScrollUtil;

/**
 * Screen that owns every view, adapter and piece of selection state; bindViews must run before
 * loadData's responses arrive, because the response handlers write into the adapters and item
 * lists it creates.
 */
public class ClothesListActivity extends HaloBaseShareActivity {
    public ImageView backButton;
    public LinearLayout searchLayout;
    public ImageView orderIcon;
    public ImageView cartIcon;
    public RecyclerView typeRecycler;
    public MultiTypeAdapter typeAdapter;
    public Items typeItems;
    public RecyclerView filterRecycler;
    public MultiTypeAdapter filterAdapter;
    public Items filterItems;
    /**
     * Last successful category response; requestGoods walks its list to find the selected category
     * and filter, so goods can only be requested after this is set.
     */
    public ClothesListTypeBean typeBean;
    /**
     * Set to "1" on the first category response of any kind; from then on a later category error
     * keeps the current content, and a default city found afterwards triggers a category reload.
     */
    public String typeLoaded;
    public LinearLayout goodsTopLayout;
    public LinearLayout priceRankLayout;
    public TextView priceRankText;
    public ImageView priceRankIcon;
    public LinearLayout hotRankLayout;
    public TextView hotRankText;
    public ImageView hotRankIcon;
    public TextView goodsNumText;
    /**
     * Chooses which of the two free/unfree tabs refreshFreeTabs draws as active.
     */
    public boolean freeSelected = true;
    public TextView freeText;
    public TextView unFreeText;
    public RecyclerView goodsRecycler;
    public MultiTypeAdapter goodsAdapter;
    public Items goodsItems;
    public FrameLayout filterFlowLayout;
    public TagFlowLayout filterTagLayout;
    public TagAdapter filterTagAdapter;
    public ImageView flowOpenIcon;
    public ImageView flowCloseIcon;
    public HLEndLayout endLayout;
    public LinearLayout cityLayout;
    public LinearLayout sizeLayout;
    public ImageView sizeIcon;
    public TextView sizeText;
    public ImageView screenMask;
    public TextView cityText;
    public FrameLayout shareLayout;
    public ClothesListGoodsBean goodsBean;
    public View statusBarView;
    /**
     * Every request below uses the same request code 2001, so these tags are the only thing that
     * routes a response to its branch in onNetworkError and onRequestError.
     */
    public static final String TYPE_REQUEST_TAG = "REQUEST_TYPE_DATA";
    public static final String DRESS_REQUEST_TAG = "REQUEST_DRESS_DATA";
    public static final String CITY_REQUEST_TAG = "REQUEST_CITY_DATA";
    public static final String SET_MEAL_REQUEST_TAG = "REQUEST_SET_MEAL_DATA";
    public String cityName;
    public String cityCode;
    public String orderField;
    public String orderType;
    public String sizeValue;
    /**
     * Picker position of the current size, reused as the preselected row when the size picker
     * reopens; the city picker instead always opens at row 0.
     */
    public int sizeIndex;
    /**
     * Filled from the city response; each entry carries the city name as display text and the city
     * code as value.
     */
    public List<CommonData> cityList = new ArrayList<>();
    public List<CommonData> sizeList = new ArrayList<>();
    /**
     * Maps city_code to province_code so that picking a city can also cache its province code.
     */
    public Map<String, String> cityProvinceMap = new HashMap<>();
    /**
     * The price and popularity sort flags are kept mutually exclusive by the two rank click
     * handlers, and the sort params are sent only while one of them is true.
     */
    public boolean priceSort = false;
    public boolean orderNumSort = false;

    @Override
    public void setupLayout(Bundle state) {
        setContentView(R.layout.activity_clothes_list);
    }

    /**
     * Shows loading, then fires the category and city requests together; their responses can
     * arrive in either order, and the city branch of onNetworkError handles both orders.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestTypes();
        requestCityList();
    }

    /**
     * Finds the views, restores the cached city, wires every click handler and builds the three
     * lists, ending with the filter panel hidden.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        backButton = findViewById(R.id.iv_back);
        searchLayout = findViewById(R.id.ll_search);
        orderIcon = findViewById(R.id.iv_order);
        cartIcon = findViewById(R.id.iv_shopping_car);
        typeRecycler = findViewById(R.id.rv_type);
        filterRecycler = findViewById(R.id.rv_filter);
        flowOpenIcon = findViewById(R.id.iv_flow_open);
        goodsNumText = findViewById(R.id.tv_goods_num);
        freeText = findViewById(R.id.tv_free);
        unFreeText = findViewById(R.id.tv_un_free);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_goods);
        filterFlowLayout = (FrameLayout) findViewById(R.id.fl_filter_flow);
        filterTagLayout = (TagFlowLayout) findViewById(R.id.ftl_filter);
        flowCloseIcon = (ImageView) findViewById(R.id.iv_flow_close);
        endLayout = (HLEndLayout) findViewById(R.id.endLayout);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share);
        goodsTopLayout = (LinearLayout) findViewById(R.id.ll_goods_top);
        priceRankLayout = (LinearLayout) findViewById(R.id.ll_rank_price);
        priceRankText = (TextView) findViewById(R.id.tv_rank_price);
        priceRankIcon = (ImageView) findViewById(R.id.iv_rank_price);
        hotRankText = (TextView) findViewById(R.id.tv_rank_hot);
        hotRankLayout = (LinearLayout) findViewById(R.id.ll_rank_hot);
        hotRankIcon = (ImageView) findViewById(R.id.iv_rank_hot);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        sizeLayout = (LinearLayout) findViewById(R.id.ll_size);
        sizeText = (TextView) findViewById(R.id.tv_size);
        sizeIcon = (ImageView) findViewById(R.id.iv_size);
        screenMask = findViewById(R.id.view_screen);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the spacer view to the status bar height so the content starts below the system
        // bar.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);// 动态设置高度
        // A cached city code means a city was chosen earlier; the name is restored only in that
        // case, otherwise the city response later picks a default.
        cityCode = CacheManager.getInstance()
                .getString(getContext(), "city_code");
        if (!TextUtils.isEmpty(cityCode)) {
            cityName = CacheManager.getInstance()
                    .getString(getContext(), "city");
            cityText.setText(cityName);
        }
        // The empty handler still makes the panel clickable, so taps on its background are
        // consumed by the panel instead of reaching the views underneath.
        filterFlowLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchClothesActivity.startWithCity(ClothesListActivity.this.getContext(), cityCode);
            }
        });
        orderIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderListActivityV2.start(ClothesListActivity.this.getContext(), cityCode, cityName);
            }
        });
        cartIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ShoppingCartListActivity.start(ClothesListActivity.this.getContext(), cityCode, cityName);
            }
        });
        shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Share data comes from the goods response, so taps before the first goods load do
                // nothing.
                if (goodsBean != null) {

                    showShareDialogV2(goodsBean.data.share, 1);
                }
            }
        });
        flowOpenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPanel();
            }
        });
        flowCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFilterPanel();
            }
        });
        // The view tag holds a three-step cycle for this sort button: "0" means off, "1" ascending
        // and "2" descending.
        priceRankLayout.setTag("0");
        priceRankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //点击价格排序，把热度置为0
                if (orderNumSort){
                orderNumSort=false;
                hotRankLayout.setTag("0");
                hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                hotRankIcon.setImageResource(R.drawable.carry_price_rank);
                }
                // orderField is set even when the cycle returns to "off"; requestGoods then leaves
                // it out because both sort flags are false.
                orderField="price";
                Object tag = priceRankLayout.getTag();
                // Worked cycle: first tap sends price asc, second tap price desc, third tap turns
                // sorting off and restores the grey icon.
                switch (tag.toString()) {
                    case "0":
                        priceSort=true;
                        orderType = "asc";
                        priceRankLayout.setTag("1");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        priceSort=true;
                        orderType = "desc";
                        priceRankLayout.setTag("2");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        priceSort=false;
                        orderType = "";
                        priceRankLayout.setTag("0");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }
                // Every tap reloads the goods, including the tap that turns sorting off.
                requestGoods();
            }
        });
        hotRankLayout.setTag("0");
        hotRankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //点击热度排序，把价格置为0
                if (priceSort){//处于了排序操作
                    priceSort=false;
                    priceRankLayout.setTag("0");
                    priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                    priceRankIcon.setImageResource(R.drawable.carry_price_rank);
                }
                // Same three-step cycle as the price button, on the order_num field; e.g. price
                // desc then a tap here resets price to "0" and sends order_num asc.
                orderField="order_num";
                Object tag = hotRankLayout.getTag();
                switch (tag.toString()) {
                    case "0":
                        orderNumSort=true;
                        orderType = "asc";
                        hotRankLayout.setTag("1");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        orderNumSort=true;
                        orderType = "desc";
                        hotRankLayout.setTag("2");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        orderNumSort=false;
                        orderType = "";
                        hotRankLayout.setTag("0");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }
                requestGoods();
            }
        });
        // The lists must exist before the first responses arrive, since those responses fill
        // typeItems, filterItems and goodsItems.
        initTypeList();
        initFilterList();
        initFilterTags();
        initGoodsList();
        hideFilterPanel();
        // Choosing a city caches it for later visits and reloads the categories, which in turn
        // request goods with the new city_code.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", cityList, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes cityList, which is rebuilt from the latest city
                        // response.
                        if (cityList.get(options1) != null) {
                            cityText.setText(cityList.get(options1).getName());
                            cityCode = cityList.get(options1).getValue();
                            cityName = cityList.get(options1).getName();
                            // The province code comes from cityProvinceMap, which holds the pair
                            // for each city in the last city response.
                            CacheManager.getInstance().saveString(getContext(), "province_code", cityProvinceMap.get(cityCode));
                            CacheManager.getInstance().saveString(getContext(), "province", cityName);
                            CacheManager.getInstance().saveString(getContext(), "city_code", cityCode);
                            CacheManager.getInstance().saveString(getContext(), "city", cityName);
                            showLoading();
                            requestTypes();
                        }
                    }
                }, null);
            }
        });

        // Choosing a size only reloads the goods; requestGoods drops the size param for the "全部"
        // entry at index 0.
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", sizeList, sizeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (sizeList.get(options1) != null) {
                            sizeIndex = options1;
                            sizeText.setText(sizeList.get(options1).getName());
                            sizeValue = sizeList.get(options1).getValue();
                            requestGoods();
                        }
                    }
                }, null);
            }
        });
    }

    /**
     * Goods grid adapter: goods items open the detail screen, set-meal items open the set-meal
     * editor, and spacer and list-end items are layout-only rows.
     */
    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(ClothesListGoodsItem.class, new ClothesListGoodsAdapter().setListener(new Callback<ClothesListGoodsItem>() {
            @Override
            public void onResult(ClothesListGoodsItem goodsItem) {
                ClothesDetailActivityV2.start(getActivity(), goodsItem.id, goodsBean, cityCode,cityName);
            }
        }));
        goodsAdapter.register(ClothesSetMealItem.class, new ClothesSetMealAdapter().setActionListener(new ItemActionListener<ClothesSetMealItem>() {
            @Override
            public void onAction(ClothesSetMealItem item, String... val) {
                ClothesSetMealEditActivity.start(ClothesListActivity.this,item,cityCode,cityName);
            }
        }));
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        // Three columns; the span lookup below decides which rows take the full width.
        GridLayoutManager layoutManager = new HLGridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only goods items take one cell; spacers, set-meal rows and the list end take all
                // three. For example, a spacer plus four goods lays out as one full row, then rows
                // of 3 and 1.
                return goodsItems.get(position) instanceof ClothesListGoodsItem ? 1 : 3;
            }
        });
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * Vertical category list; tapping a category runs selectType.
     */
    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        typeAdapter.register(ClothesListTypeItem.class, new ClothesListTypeAdapter().setListener(new Callback<ClothesListTypeItem>() {
            @Override
            public void onResult(ClothesListTypeItem typeItem) {
                selectType(typeItem);
            }
        }));
        typeRecycler.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecycler.setAdapter(typeAdapter);
    }

    /**
     * Builds the search query from the current selection: category id and filter tag, optional
     * sort, city code and optional size, then sends it under DRESS_REQUEST_TAG.
     */
    private void requestGoods() {
        hideFilterPanel();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity();
        // The labelled break stops at the first selected filter of the first selected category.
        // Because the category response puts a selected "全部" entry first in each category, that
        // tag is sent until another filter is picked.
        typeLoop:
        for (ClothesListTypeItem temp : typeBean.data.list) {
            if (temp.is_selected) {//已经选定
                requestParams.add("cate_id", temp.id);
                for (ClothesListFilterItem child : temp.all_children) {
                    if (child.is_selected) {//已经选定
                        requestParams.add("tag", child.name);
                        break typeLoop;
                    }
                }
            }
        }
        // The sort params are only added while price or popularity sorting is active, so the
        // server's default order applies otherwise.
        if (priceSort||orderNumSort){
            requestParams.add("order_field",orderField).add("order_type",orderType);
        }
        // city_code is added even when no city is known yet; the city branch of onNetworkError
        // re-requests categories once a default city is found.
        requestParams.add("city_code", cityCode);
        // The "全部" picker entry carries an empty value, so both an empty value and "全部" mean no
        // size filter.
        if (!TextUtils.isEmpty(sizeValue) && !"全部".equals(sizeValue)) {
            requestParams.add("size", sizeValue);
        }
        // build() is called once all params are added and before the entity is passed to the
        // request builder; the same order is used by every request method here.
        requestParams.build();
        // The response comes back through onNetworkError under DRESS_REQUEST_TAG and is shown by
        // showGoods.
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingDressSearchUrl)
                .setTag(DRESS_REQUEST_TAG)
                .setResponseType(ClothesListGoodsBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(this.getContext(), requestBuilder2);
    }


    /**
     * Category request with no params; its response seeds the categories, the filters and the size
     * list, then triggers requestGoods.
     */
    private void requestTypes() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity();
        requestParams.build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingDressUrl)
                .setTag(TYPE_REQUEST_TAG)
                .setResponseType(ClothesListTypeBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(this.getContext(), requestBuilder2);
    }


    /**
     * Only category request errors are handled here: if categories were loaded once, the current
     * content stays; otherwise the mask is hidden and the empty layout is shown.
     */
    @Override
    public void onRequestError(String tag, int type, String error, BaseHaloBean data) {
        super.onRequestError(tag, type, error, data);
        switch (tag) {
            case TYPE_REQUEST_TAG:
                if ("1".equals(typeLoaded)) return;
                screenMask.setVisibility(View.GONE);
                showEmptyLayout();
                break;
        }
    }

    /**
     * Receives each parsed response and routes it by tag; in every branch iRet "1" means the
     * response carries data and any other value shows data.info as a toast.
     */
    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean data) {
        super.onNetworkError(tag, type, error, data);
        switch (tag) {
            case TYPE_REQUEST_TAG://获取分类
                screenMask.setVisibility(View.GONE);
                // Marked loaded before the iRet check, so a later city default triggers a reload
                // even if this category response failed.
                typeLoaded = "1";
                if ("1".equals(data.iRet)) {
                    typeBean = (ClothesListTypeBean) data;
                    // Extra category appended to the server list; selectType and selectFilter
                    // recognise it by this exact name and load set meals instead of goods.
                    ClothesListTypeItem templeteItem = new ClothesListTypeItem();
                    templeteItem.name = "套餐专区";
                    if (CollectionUtils.isEmpty(typeBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
                    } else {
                        // The appended category shares the same per-item setup below, so it also
                        // gets a "全部" filter entry.
                        typeBean.data.list.add(templeteItem);
                        for (int i = 0; i < typeBean.data.list.size(); i++) {
                            ClothesListTypeItem temp = typeBean.data.list.get(i);
                            // Initial selection: the first category is selected and the second is
                            // marked as its next neighbour, matching the flags selectType sets on
                            // a tap.
                            if (i == 0) {
                                temp.is_selected = true;
                            }
                            if (i == 1) {
                                temp.is_next = true;
                            }
                            if (temp.all_children == null) {
                                temp.all_children = new ArrayList<>();
                            }
                            // Each category gets a synthetic first filter, already selected, whose
                            // id is the category id; requestGoods sends its name as the tag until
                            // another filter is chosen.
                            ClothesListFilterItem all = new ClothesListFilterItem();
                            all.id = temp.id;
                            all.name = "全部";
                            all.is_selected = true;
                            temp.all_children.add(0, all);
                        }
                        // Size picker entries are numbered from 1 so that the "全部" entry inserted
                        // at index 0 can use id 0 and an empty value.
                        sizeList.clear();
                        if (!CollectionUtils.isEmpty(typeBean.data.size)) {
                            for (int i = 0; i < typeBean.data.size.size(); i++) {
                                sizeList.add(new CommonData(i + 1, typeBean.data.size.get(i).name, typeBean.data.size.get(i).name));
                            }
                        }
                        sizeList.add(0, new CommonData(0L, "全部", ""));
                        typeItems.clear();
                        typeItems.addAll(typeBean.data.list);
                        typeAdapter.notifyDataSetChanged();
                        filterItems.clear();
                        // The filter row and the tag panel both show the first category's filters,
                        // since that category was just selected.
                        filterItems.addAll(typeBean.data.list.get(0).all_children);
                        filterAdapter.notifyDataSetChanged();
                        filterTagAdapter.notifyDataChanged();
                        // Goods are requested only after typeBean is in place, because
                        // requestGoods reads the selection from it.
                        requestGoods();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    showEmptyLayout();
                }
                break;
            // Goods response: the loading state and the transparent dialog shown by selectType or
            // selectFilter are both dismissed before the result is shown.
            case DRESS_REQUEST_TAG:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    goodsBean = (ClothesListGoodsBean) data;
                    showGoods();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            // City response: rebuilds the picker list and the city-to-province map, and picks a
            // default city when none is cached.
            case CITY_REQUEST_TAG:
                if (("1").equals(data.iRet)) {
                    ClothesCityListBean cityListBean = (ClothesCityListBean) data;
                    // An empty or missing list leaves the previous cities and map unchanged.
                    if (cityListBean.data == null || CollectionUtils.isEmpty(cityListBean.data.list)) {
                        return;
                    } else {
                        cityList.clear();
                        cityProvinceMap.clear();
                        for (ClothesCityListItem item : cityListBean.data.list) {
                            cityProvinceMap.put(item.city_code, item.province_code);
                            // Only the first matching city becomes the default, because cityCode
                            // is no longer empty after the first match.
                            if (TextUtils.isEmpty(cityCode) && item.city.contains("三亚")) {
                                cityCode = item.city_code;
                                cityName = item.city;
                                cityText.setText(cityName);
                                CacheManager.getInstance()
                                        .saveString(getContext(), "city_code", cityCode);
                                CacheManager.getInstance()
                                        .saveString(getContext(), "province_code", item.province_code);
                                CacheManager.getInstance()
                                        .saveString(getContext(), "province", cityName);
                                CacheManager.getInstance()
                                        .saveString(getContext(), "city", cityName);
                                // If categories already arrived, the goods were requested without
                                // a city, so categories are reloaded to resend the goods request
                                // with this city_code; if categories come later, their goods
                                // request already sees the new cityCode.
                                if ("1".equals(typeLoaded)) {
                                    requestTypes();
                                }
                            }
                            // The item's position in the response list becomes the picker entry
                            // id.
                            CommonData commonData = new CommonData(cityListBean.data.list.indexOf(item), item.city, item.city_code);
                            cityList.add(commonData);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
            // Set-meal response for the appended package category, shown in the same goods grid.
            case SET_MEAL_REQUEST_TAG:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    showSetMeals((ClothesSetMealBean)data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    /**
     * Moves the category selection to typeItem, refreshes the neighbour flags, swaps in its
     * filters and loads goods or set meals. typeItems is expected to hold only
     * ClothesListTypeItem, since each entry is cast.
     */
    public final void selectType(ClothesListTypeItem typeItem) {
        showTransparentDialog();
        ClothesListTypeItem temp;
        Iterator<Object> iterator = typeItems.iterator();
        while (iterator.hasNext()) {
            temp = (ClothesListTypeItem) iterator.next();
            // Every category's flags are cleared first so that only the new selection and its
            // direct neighbours end up flagged.
            temp.is_selected = false;
            temp.is_pre = false;
            temp.is_next = false;
        }
        typeItem.is_selected = true;
        // Example: selecting index 2 of 5 marks index 1 as is_pre and index 3 as is_next; at index
        // 0 there is no previous item, and at the last index there is no next item.
        if (typeItems.indexOf(typeItem) - 1 >= 0) {
            ((ClothesListTypeItem) typeItems.get(typeItems.indexOf(typeItem) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(typeItem) + 1 < typeItems.size()) {
            ((ClothesListTypeItem) typeItems.get(typeItems.indexOf(typeItem) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();
        filterItems.clear();
        filterItems.addAll(typeItem.all_children);
        filterAdapter.notifyDataSetChanged();
        filterTagAdapter.notifyDataChanged();
        // Scrolls the filter row to the category's remembered filter, so a filter chosen earlier
        // in this category stays in view.
        for (int i = 0; i < filterItems.size(); i++) {
            if (((ClothesListFilterItem) filterItems.get(i)).is_selected) {
                filterRecycler.scrollToPosition(i);
                break;
            }
        }
        // The package category is matched by the same literal name that was given to the appended
        // item.
        if ("套餐专区".equals(typeItem.name)) {
            requestSetMeals();
        } else {
            requestGoods();
        }
    }


    /**
     * Also called at the start of every goods request, so the panel closes whenever a new search
     * starts.
     */
    public final void hideFilterPanel() {
        filterFlowLayout.setVisibility(View.GONE);
    }

    /**
     * Flow-layout view of the same filterItems list that the horizontal filter row uses; both
     * adapters are notified together whenever that list changes.
     */
    public final void initFilterTags() {
        filterTagAdapter = new TagAdapter<Object>(filterItems) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                LinearLayout tagView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_clothes_list_filter, filterTagLayout, false);
                TextView tagText = tagView.findViewById(R.id.tv_main);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
                // Margins are added per tag so that tags in the flow layout are spaced apart.
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_12);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_12);
                ClothesListFilterItem item = (ClothesListFilterItem) o;
                tagText.setText(item.name);
                if (item.is_selected) {
                    tagText.setBackgroundResource(R.drawable.btn_e9f5ff_bg_c12);
                    tagText.setTypeface(Typeface.DEFAULT_BOLD);
                    tagText.setTextColor(ContextCompat.getColor(ClothesListActivity.this, R.color.a0C8EFF));
                } else {
                    tagText.setBackgroundResource(R.drawable.btn_f4f5f7_bg_c12);
                    tagText.setTypeface(Typeface.DEFAULT);
                    tagText.setTextColor(ContextCompat.getColor(ClothesListActivity.this, R.color.a939CA8));
                }
                return tagView;
            }
        };
        filterTagLayout.setAdapter(filterTagAdapter);
        // A tap on a tag goes through the same selectFilter path as a tap in the horizontal row.
        filterTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectFilter((ClothesListFilterItem) filterItems.get(position));
                return false;
            }
        });
    }

    /**
     * Selects one filter of the current category, refreshes both filter views, then loads set
     * meals when the package category is active, or goods otherwise.
     */
    public final void selectFilter(ClothesListFilterItem filterItem) {
        showTransparentDialog();
        ClothesListFilterItem temp;
        // The loop update clears each item right after the body fetches it, so every filter ends
        // up unselected before filterItem is set.
        for (Iterator<Object> iterator = filterItems.iterator(); iterator.hasNext(); temp.is_selected = false) {
            temp = (ClothesListFilterItem) iterator.next();
        }
        filterItem.is_selected = true;
        filterAdapter.notifyDataSetChanged();
        filterTagAdapter.notifyDataChanged();
        filterRecycler.scrollToPosition(filterItems.indexOf(filterItem));
        // Set meals are requested without the filter, so for the package category the choice only
        // changes which filter is highlighted.
        for (Object o : typeItems) {
            if (((ClothesListTypeItem) o).is_selected && "套餐专区".equals(((ClothesListTypeItem) o).name)) {
                hideFilterPanel();
                requestSetMeals();
                return;
            }
        }
        requestGoods();
    }

    /**
     * Horizontal filter row sharing filterItems with the tag panel.
     */
    public final void initFilterList() {
        filterAdapter = new MultiTypeAdapter();
        filterItems = new Items();
        filterAdapter.register(ClothesListFilterItem.class, new ClothesListFilterAdapter().setListener(new Callback<ClothesListFilterItem>() {
            @Override
            public void onResult(ClothesListFilterItem filterItem) {
                selectFilter(filterItem);
            }
        }));
        filterRecycler.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter.setItems(filterItems);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Draws whichever of the two tabs freeSelected names as active, bold with a background, and
     * resets the other tab to plain text.
     */
    public final void refreshFreeTabs() {
        if (freeSelected) {
            freeText.setTypeface(Typeface.DEFAULT_BOLD);
            freeText.setBackgroundResource(R.drawable.carry_free_bg);
            unFreeText.setTypeface(Typeface.DEFAULT);
            // A background colour of 0 is fully transparent, which clears the active-tab
            // background.
            unFreeText.setBackgroundColor(0);
        } else {
            unFreeText.setTypeface(Typeface.DEFAULT_BOLD);
            unFreeText.setBackgroundResource(R.drawable.carry_free_bg);
            freeText.setTypeface(Typeface.DEFAULT);
            freeText.setBackgroundColor(0);
        }
    }

    /**
     * Fills the grid from goodsBean: a spacer row, the goods, a count text, then the list-end
     * footer placement.
     */
    private void showGoods() {
        goodsTopLayout.setVisibility(View.VISIBLE);
        goodsItems.clear();
        // The spacer is added only when there are goods, which is why the count below subtracts
        // one.
        if (!CollectionUtils.isEmpty(goodsBean.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_9)));
        }
        goodsItems.addAll(goodsBean.data.list);
        // Example: 5 goods give 6 items (spacer plus goods), so the text shows 5; with no goods
        // the list stays empty and 0 is shown.
        if (goodsItems.size() > 0) {
            goodsNumText.setText("共" + (goodsItems.size() - 1) + "个内容");
        } else {
            goodsNumText.setText("共" + 0 + "个内容");
        }
        // The same end item is bound to the pinned endLayout and may also be added inline by
        // addEndLayoutItem.
        ListEndItem listEndItem = new ListEndItem().setBackgroundColor(
                ContextCompat.getColor(ClothesListActivity.this, R.color.white));
        endLayout.bindItem(listEndItem);
        // With no goods the inline footer is skipped and the pinned footer is shown directly.
        if (CollectionUtils.isEmpty(goodsBean.data.list)) {
            endLayout.show();
        } else {
            addEndLayoutItem(listEndItem);
        }
        goodsAdapter.notifyDataSetChanged();
    }
    /**
     * 在 RecyclerView 布局完成后检查是否需要显示 Footer
     */
    public void addEndLayoutItem(ListEndItem listEndItem) {
        // Runs once after the next layout pass, when item positions can be measured, then
        // unregisters itself so later layouts don't add the footer again.
        goodsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        goodsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The footer is first added invisible so it takes part in layout while the
                        // choice between the inline and the pinned footer is made.
                        listEndItem.visiable = View.INVISIBLE;
                        goodsItems.add(listEndItem);
                        goodsAdapter.notifyDataSetChanged();
                        // 检查是否可以滚动（无论内容是否足够填满一屏）
                        if (!ScrollUtil.canScroll(goodsRecycler, -1) && !ScrollUtil.canScroll(goodsRecycler, 1)) {
                            // 不能上下滚动，说明内容可能不足以填满屏幕
                            RecyclerView.LayoutManager layoutManager = goodsRecycler.getLayoutManager();
                            boolean isContentShort = false;
                            // Staggered grid is checked first, and grid before linear, because
                            // GridLayoutManager is a subclass of LinearLayoutManager and would
                            // otherwise match the linear branch; this grid uses the grid check.
                            if (layoutManager instanceof StaggeredGridLayoutManager) {
                                isContentShort = ListEndUtil.isStaggeredContentShort(goodsRecycler, (StaggeredGridLayoutManager) layoutManager,listEndItem);
                            } else if (layoutManager instanceof GridLayoutManager) {
                                isContentShort = ListEndUtil.isGridContentShort(goodsRecycler, (GridLayoutManager) layoutManager,listEndItem);
                            } else if (layoutManager instanceof LinearLayoutManager) {
                                isContentShort = ListEndUtil.isLinearContentShort(goodsRecycler, (LinearLayoutManager) layoutManager,listEndItem);
                            } else {
                                // 对于其他类型的LayoutManager，使用默认处理
                                listEndItem.visiable = View.VISIBLE;
                                endLayout.hide();
                                goodsAdapter.notifyDataSetChanged();
                                return;
                            }
                            // 如果内容不足以填满屏幕且已滚动到最底部，则显示原来位置的 Footer
                            if (isContentShort && ListEndUtil.isAtBottom(goodsRecycler)) {
                                // Short content resting at the bottom uses the pinned footer, so
                                // the inline copy is removed to avoid showing the footer twice.
                                goodsItems.remove(listEndItem);
                                endLayout.show();
                            } else {
                                //显示悬浮的 Footer
                                listEndItem.visiable = View.VISIBLE;
                                endLayout.hide();
                            }

                        } else {
                            // 内容可以滚动，显示悬浮的 Footer（无论是否到底部）
                            listEndItem.visiable = View.VISIBLE;
                            endLayout.hide();
                        }
                        // Redraws the grid with the footer's final visibility, or without it if it
                        // was removed.
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Opened by the flow-open icon; hidden again by the close icon, by any goods request and by
     * selectFilter for set meals.
     */
    public final void showFilterPanel() {
        filterFlowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * City request with no params; its response fills cityList and cityProvinceMap and may set a
     * default city.
     */
    public final void requestCityList() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity();
        requestParams.build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(CITY_REQUEST_TAG)
                .setResponseType(ClothesCityListBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(this.getContext(), requestBuilder2);
    }


    /**
     * Set-meal request with no params, so the chosen filter, sort, size and city don't affect it.
     */
    public final void requestSetMeals() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity();
        requestParams.build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelDressPackageUrl)
                .setTag(SET_MEAL_REQUEST_TAG)
                .setResponseType(ClothesSetMealBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(this.getContext(), requestBuilder2);
    }

    /**
     * 显示套餐列表
     */
    public final void showSetMeals(ClothesSetMealBean data) {
        // The sort and count bar is hidden because set meals are not sorted or counted; otherwise
        // this follows showGoods with a slightly taller spacer.
        goodsTopLayout.setVisibility(View.GONE);
        goodsItems.clear();
        if (!CollectionUtils.isEmpty(data.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_10)));
        }
        goodsItems.addAll(data.data.list);
        ListEndItem listEndItem = new ListEndItem().setBackgroundColor(
                ContextCompat.getColor(ClothesListActivity.this, R.color.white));
        endLayout.bindItem(listEndItem);
        if (CollectionUtils.isEmpty(data.data.list)) {
            endLayout.show();
        } else {
            addEndLayoutItem(listEndItem);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens this screen through the app's login-checked navigation helper rather than a plain
     * startActivity.
     */
    public static void start(Context context) {
        ActivityNavigator.startLoginCheckedActivity(context, new Intent(context, ClothesListActivity.class), true);
    }

}
