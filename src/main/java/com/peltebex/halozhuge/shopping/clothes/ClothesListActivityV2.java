/*
 * Shows a clothes catalogue screen: a vertical category list, a horizontal filter strip with an
 * expandable tag panel, and a three-column goods grid with price and popularity sort toggles, a
 * city picker and a size picker. Loading starts with the city list and, once a city code is known,
 * the category list. The category response seeds the selection, the filter lists and the size
 * options, then triggers the goods request. All four responses arrive through onNetworkError and
 * are told apart by their request tag string. Category, filter, sort, city and size state live in
 * fields that requestGoods reads to build its parameters, so each selector updates its field
 * before calling it, and choosing 套餐专区 swaps the grid to rental package items from a separate
 * request.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

import app.clothes.adapter.ClothesListFilterAdapter;
import app.clothes.adapter.ClothesListGoodsAdapter;
import app.clothes.adapter.ClothesListTypeAdapter;
import app.clothes.adapter.ClothesSetMealAdapter;
import app.binder.ListEmptyBinder;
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

import library.util.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listend.ListEndAdapter;

import me.drakeet.multitype.Items;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import multitype.ItemActionListener;

import ui.click.DebouncedClickListener;

import scroll.ScrollUtil;

/**
 * 服装列表页
 */
@Deprecated
public class ClothesListActivityV2 extends HaloBaseShareActivity {
    /**
     * Tag strings passed to each request builder and matched in onNetworkError to route the
     * response; a new kind of request needs its own tag here and its own case there.
     */
    public static final String DRESS_DATA_REQUEST = "REQUEST_DRESS_DATA"; //服装数据的网络请求
    public static final String CITY_DATA_REQUEST = "REQUEST_CITY_DATA"; //城市数据的网络请求
    public static final String SET_MEAL_DATA_REQUEST = "REQUEST_SET_MEAL_DATA"; //租赁套餐列表的网络请求
    public static final String TYPE_DATA_REQUEST = "REQUEST_TYPE_DATA"; //服装分类数据的网络请求
    public ImageView backView; //返回键
    public LinearLayout searchLayout; //搜索栏按键
    public ImageView orderView; //订单按键
    public ImageView cartView; //购物车按键
    public RecyclerView typeRecycler; //分类栏列表
    public RecyclerView filterRecycler; //可滚动筛选栏列表
    public ImageView flowOpenView; //筛选流式布局打开按键
    public TextView goodsNumText; //服装数目显示
    public TextView freeText; //包邮按键
    public TextView unFreeText; //非包邮按键
    public RecyclerView goodsRecycler; //服装列表
    public FrameLayout filterFlowLayout; //筛选项流式布局
    public TagFlowLayout filterTagLayout; //筛选项流式布局列表
    public ImageView flowCloseView; //筛选流式布局关闭按键
    public MultiTypeAdapter typeAdapter; //分类列表适配器
    public Items typeItems; //分类列表数据
    public MultiTypeAdapter filterAdapter; //筛选项列表适配器
    public Items filterItems; //筛选项列表数据
    public MultiTypeAdapter goodsAdapter; //服装列表适配器
    public Items goodsItems; //服装列表数据
    public HLEndLayout endLayout; //列表底部结束视图
    public FrameLayout shareLayout; //分享按键
    public LinearLayout goodsTopLayout; //服装列表头部
    public LinearLayout priceRankLayout; //价格排序按键
    public TextView priceRankText; //价格排序按键文字
    public ImageView priceRankIcon; //价格排序按键图标
    public TextView hotRankText; //热度排序按键文字
    public LinearLayout hotRankLayout; //热度排序按键
    public ImageView hotRankIcon; //热度排序按键图标
    public TextView cityText; //城市文字
    public LinearLayout cityLayout; //城市布局，用于选择城市
    public LinearLayout sizeLayout;//尺码布局，用于选择尺码
    public TextView sizeText;//尺码文字
    public ImageView sizeIcon;//尺码图标
    /**
     * Set by the category response and read by requestGoods, which walks typeBean.data.list for
     * the selected category and filter; that list holds the same item objects that typeItems
     * shows.
     */
    public ClothesListTypeBean typeBean; //婚礼服列表分类的网络数据
    /**
     * Latest goods response; the share button does nothing while it is null, and goods clicks pass
     * it on to the detail screen.
     */
    public ClothesListGoodsBean goodsBean; //婚礼服列表的网络数据
    public boolean freeTabSelected = true; //标记包邮tab是否选中
    /**
     * At most one of priceSorted and orderNumSorted is true, because each sort button resets the
     * other before toggling; requestGoods sends order_field and order_type only while one of them
     * is set.
     */
    public boolean priceSorted = false; //标记是否价格排序
    public boolean orderNumSorted = false;//标记是否销量排序
    /**
     * Read from the cache key city_code in bindViews; an empty value makes the city response
     * choose a default before any category request is sent.
     */
    public String cityCode; //城市
    public String orderType; //排序方式
    public String orderField; //排序字段
    public String cityName;//城市名称
    /**
     * Picker options rebuilt from each city response; each entry's value is a city_code and its id
     * is the item's position in that response.
     */
    public List<CommonData> cityList = new ArrayList<>(); //城市
    public String sizeCode;//尺码
    /**
     * Rebuilt by each category response with 全部 (empty value) at index 0, followed by the server
     * sizes, whose value is their name; sizeIndex is the picker position last chosen.
     */
    public List<CommonData> sizeList = new ArrayList<>();//尺码
    public int sizeIndex;//尺码选择角标
    public TagAdapter tagAdapter; //流式布局适配器
    public ImageView screenView;//筛选项
    /**
     * Maps city_code to province_code from the latest city response, so a picked city can store
     * its province code in the cache.
     */
    public Map<String, String> cityProvinceMap = new HashMap<>();
    /**
     * Spacer view sized in bindViews to the status bar height.
     */
    public View statusBarView;

    /**
     * Opens this screen through ActivityNavigator.startLoginCheckedActivity with its boolean flag
     * set to true.
     */
    public static void start(Context context) {
        ActivityNavigator.startLoginCheckedActivity(context, new Intent(context, ClothesListActivityV2.class), true);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_list_v2);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        backView = findViewById(R.id.iv_back);
        searchLayout = findViewById(R.id.ll_search);
        orderView = findViewById(R.id.iv_order);
        cartView = findViewById(R.id.iv_shopping_car);
        typeRecycler = findViewById(R.id.rv_type);
        filterRecycler = findViewById(R.id.rv_filter);
        flowOpenView = findViewById(R.id.iv_flow_open);
        goodsNumText = findViewById(R.id.tv_goods_num);
        freeText = findViewById(R.id.tv_free);
        unFreeText = findViewById(R.id.tv_un_free);
        goodsRecycler = findViewById(R.id.rv_goods);
        filterFlowLayout = findViewById(R.id.fl_filter_flow);
        filterTagLayout = findViewById(R.id.ftl_filter);
        flowCloseView = findViewById(R.id.iv_flow_close);
        endLayout = findViewById(R.id.endLayout);
        shareLayout = findViewById(R.id.fl_share);
        goodsTopLayout = findViewById(R.id.ll_goods_top);
        priceRankLayout = findViewById(R.id.ll_rank_price);
        priceRankText = findViewById(R.id.tv_rank_price);
        priceRankIcon = findViewById(R.id.iv_rank_price);
        hotRankText = findViewById(R.id.tv_rank_hot);
        hotRankLayout = findViewById(R.id.ll_rank_hot);
        hotRankIcon = findViewById(R.id.iv_rank_hot);
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        sizeLayout = findViewById(R.id.ll_size);
        sizeText = findViewById(R.id.tv_size);
        sizeIcon = findViewById(R.id.iv_size);
        screenView = findViewById(R.id.view_screen);
        statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the spacer to the status bar height, so the content starts below the status bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // A cached city code restores both code and name; without one, the label keeps its layout
        // text until the city response picks a default.
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
        if (!TextUtils.isEmpty(cityCode)) {
            cityName = CacheManager.getInstance().getString(getContext(), "city");
            cityText.setText(cityName);
        }

        // An empty listener makes the open panel clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        filterFlowLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchClothesActivity.startWithCity(getContext(), cityCode);
            }
        });

        orderView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderListActivityV2.start(getContext(), cityCode, cityName);
            }
        });

        cartView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ShoppingCartListActivity.start(getContext(), cityCode, cityName);
            }
        });


        shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // goodsBean stays null until the first goods response, so sharing is ignored
                // before then.
                if (goodsBean != null) {
                    showShareDialogV2(goodsBean.data.share, 1);
                }
            }
        });

        flowOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag adapter is rebuilt on every open, so the panel reflects the current
                // filterItems and their selection.
                initTagFlow();
                showFilterFlowView();
            }
        });

        flowCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterFlowView();
            }
        });

        // The tag holds the sort state: "0" off, "1" ascending, "2" descending. Each tap advances
        // it, e.g. 0→1 sends order_type asc, 1→2 sends desc, and 2→0 clears priceSorted so no
        // order parameters are sent.
        priceRankLayout.setTag("0");
        priceRankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switching away from popularity sort first returns that button to its off state
                // and colours, so only one sort is active.
                if (orderNumSorted) {
                    orderNumSorted = false;
                    hotRankLayout.setTag("0");
                    hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                    hotRankIcon.setImageResource(R.drawable.carry_price_rank);
                }
                // orderField is set on every tap, but it only reaches the request while
                // priceSorted is true.
                orderField = "price";
                switch (priceRankLayout.getTag().toString()) {
                    case "0":
                        priceSorted = true;
                        orderType = "asc";
                        priceRankLayout.setTag("1");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        priceSorted = true;
                        orderType = "desc";
                        priceRankLayout.setTag("2");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        priceSorted = false;
                        orderType = "";
                        priceRankLayout.setTag("0");
                        priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }
                requestGoods();
            }
        });

        // Same three-state cycle as the price button, sorting by order_num instead of price.
        hotRankLayout.setTag("0");
        hotRankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switching away from price sort first returns the price button to its off state.
                if (priceSorted) {
                    priceSorted = false;
                    priceRankLayout.setTag("0");
                    priceRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                    priceRankIcon.setImageResource(R.drawable.carry_price_rank);
                }
                orderField = "order_num";
                switch (hotRankLayout.getTag().toString()) {
                    case "0":
                        orderNumSorted = true;
                        orderType = "asc";
                        hotRankLayout.setTag("1");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        orderNumSorted = true;
                        orderType = "desc";
                        hotRankLayout.setTag("2");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        orderNumSorted = false;
                        orderType = "";
                        hotRankLayout.setTag("0");
                        hotRankText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        hotRankIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }
                requestGoods();
            }
        });

        // Adapters and item lists are created here, before any request goes out, because the
        // responses write into typeItems, filterItems and goodsItems.
        initTypeList();
        initFilterList();
        initGoodsList();

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker opens at index 0. Choosing a city caches its code, name and
                // province code, then reloads the categories, whose response in turn reloads the
                // goods.
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", cityList, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (cityList.get(options1) != null) {
                            cityText.setText(cityList.get(options1).getName());
                            cityCode = cityList.get(options1).getValue();
                            cityName = cityList.get(options1).getName();
                            CacheManager.getInstance().putString(getContext(), "province_code", cityProvinceMap.get(cityCode));
                            CacheManager.getInstance().putString(getContext(), "province", cityName);
                            CacheManager.getInstance().putString(getContext(), "city_code", cityCode);
                            CacheManager.getInstance().putString(getContext(), "city", cityName);
                            // The loading view stays until the new category and goods responses
                            // end it.
                            showLoading();
                            requestTypeData();
                        }
                    }
                }, null);

            }
        });

        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the last chosen size; picking index 0 (全部, empty value) makes
                // requestGoods leave out the size parameter.
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", sizeList, sizeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (sizeList.get(options1) != null) {
                            sizeIndex = options1;
                            sizeText.setText(sizeList.get(options1).getName());
                            sizeCode = sizeList.get(options1).getValue();
                            requestGoods();
                        }
                    }
                }, null);

            }
        });

    }

    /**
     * 刷新筛选列表并请求服装，同时关闭筛选布局界面
     */
    private void selectFilter(ClothesListFilterItem item) {
        hideFilterFlowView();
        // Only one filter is selected at a time, because every item is cleared before the chosen
        // one is marked. filterItems holds the category's own all_children objects, so the choice
        // stays with that category and requestGoods finds it through typeBean.
        for (Object o : filterItems) {
            ClothesListFilterItem filter = (ClothesListFilterItem) o;
            filter.is_selected = false;
        }
        item.is_selected = true;
        filterAdapter.notifyDataSetChanged();
        // Keeps the chosen filter visible in the horizontal strip, including when it was picked
        // from the expanded panel.
        filterRecycler.scrollToPosition(filterItems.indexOf(item));
        requestGoods();
    }

    /**
     * 刷新分类列表、筛选列表并重新请求服装，同时关闭筛选布局界面，同时判断是否选中套餐
     */
    private void selectType(ClothesListTypeItem item) {
        hideFilterFlowView();
        // is_pre and is_next mark the neighbours of the selected category for the type adapter.
        // For example, selecting index 2 of 5 flags index 1 as is_pre and index 3 as is_next;
        // index 0 has no earlier neighbour, so no is_pre is set then.
        for (Object o : typeItems) {
            ClothesListTypeItem type = (ClothesListTypeItem) o;
            type.is_selected = false;
            type.is_pre = false;
            type.is_next = false;
        }
        item.is_selected = true;
        if (typeItems.indexOf(item) - 1 >= 0) {
            ClothesListTypeItem type = (ClothesListTypeItem) typeItems.get(typeItems.indexOf(item) - 1);
            type.is_pre = true;
        }
        if (typeItems.indexOf(item) + 1 < typeItems.size()) {
            ClothesListTypeItem type = (ClothesListTypeItem) typeItems.get(typeItems.indexOf(item) + 1);
            type.is_next = true;
        }
        typeAdapter.notifyDataSetChanged();
        // The strip is refilled with this category's all_children, which keeps the filter last
        // selected in it; the loop then scrolls to that filter.
        filterItems.clear();
        filterItems.addAll(item.all_children);
        filterAdapter.notifyDataSetChanged();
        for (int i = 0; i < filterItems.size(); i++) {
            if (((ClothesListFilterItem) filterItems.get(i)).is_selected) {
                filterRecycler.scrollToPosition(i);
                break;
            }
        }
        // The appended package category has no goods query, so the package list is loaded in its
        // place.
        if ("套餐专区".equals(item.name)) {
            requestSetMeal();
        } else {
            requestGoods();
        }
    }

    /**
     * 隐藏筛选流式布局
     */
    private void hideFilterFlowView() {
        filterFlowLayout.setVisibility(View.GONE);
    }

    /**
     * 显示筛选流式布局
     */
    private void showFilterFlowView() {
        filterFlowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化流式布局
     */
    private void initTagFlow() {
        // The TagAdapter works on filterItems directly, so a tag's position maps straight to the
        // same item the horizontal strip shows.
        filterTagLayout.setAdapter(tagAdapter = new TagAdapter<Object>(filterItems) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_clothes_list_filter, filterTagLayout, false);
                TextView textView = linearLayout.findViewById(R.id.tv_main);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // Bottom and left margins space the tags apart as they wrap in the flow layout.
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_12);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_12);
                ClothesListFilterItem item = (ClothesListFilterItem) s;
                textView.setText(item.name);
                if (item.is_selected) {
                    textView.setBackgroundResource(R.drawable.btn_e9f5ff_bg_c12);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextColor(ContextCompat.getColor(ClothesListActivityV2.this, R.color.a0C8EFF));
                } else {
                    textView.setBackgroundResource(R.drawable.btn_f4f5f7_bg_c12);
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextColor(ContextCompat.getColor(ClothesListActivityV2.this, R.color.a939CA8));
                }
                return linearLayout;
            }
        });
        filterTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // selectFilter hides the panel, so the tags are redrawn with the new selection the
                // next time the panel opens.
                selectFilter((ClothesListFilterItem) filterItems.get(position));
                return false;
            }
        });
    }

    /**
     * 初始化分类列表
     */
    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        // Category taps go to selectType, which updates the flags, the filter strip and the grid.
        typeAdapter.register(ClothesListTypeItem.class, new ClothesListTypeAdapter().setListener(new Callback<ClothesListTypeItem>() {
            @Override
            public void onResult(ClothesListTypeItem item) {
                selectType(item);
            }
        }));
        typeRecycler.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecycler.setAdapter(typeAdapter);
    }

    /**
     * 初始化筛选列表
     */
    private void initFilterList() {
        filterAdapter = new MultiTypeAdapter();
        filterItems = new Items();
        // Filter taps in the strip go through the same selectFilter path as taps in the tag panel.
        filterAdapter.register(ClothesListFilterItem.class, new ClothesListFilterAdapter().setListener(new Callback<ClothesListFilterItem>() {
            @Override
            public void onResult(ClothesListFilterItem item) {
                selectFilter(item);
            }
        }));
        filterRecycler.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter.setItems(filterItems);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * 初始化服装列表
     */
    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(ClothesListGoodsItem.class, new ClothesListGoodsAdapter().setListener(new Callback<ClothesListGoodsItem>() {
            @Override
            public void onResult(ClothesListGoodsItem item) {
                // The detail screen receives the whole goods response along with the current city
                // code and name.
                ClothesDetailActivityV2.start(getHostActivity(), item.id, goodsBean, cityCode, cityName);
            }
        }));
        goodsAdapter.register(ClothesSetMealItem.class, new ClothesSetMealAdapter().setActionListener(new ItemActionListener<ClothesSetMealItem>() {
            @Override
            public void onAction(ClothesSetMealItem item, String... tag) {
                ClothesSetMealEditActivity.start(ClothesListActivityV2.this, item, cityCode, cityName);
            }
        }));
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        // Three columns: goods items take one cell each, while the spacer, package, end and empty
        // rows span all three. For example, a spacer followed by 5 goods gives one full-width row,
        // then a row of 3 and a row of 2.
        final GridLayoutManager gridLayoutManager = new HLGridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return goodsItems.get(position) instanceof ClothesListGoodsItem ? 1 : 3;
            }
        });
        goodsRecycler.setLayoutManager(gridLayoutManager);
        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);

    }

    /**
     * 按包邮tab的选中状态刷新包邮/非包邮按键样式
     */
    private void updateFreeTabView() {
        // Exactly one tab gets the bold typeface and the background drawable; the other is reset
        // to the normal typeface and a transparent background.
        if (freeTabSelected) {
            freeText.setTypeface(Typeface.DEFAULT_BOLD);
            freeText.setBackgroundResource(R.drawable.carry_free_bg);
            unFreeText.setTypeface(Typeface.DEFAULT);
            unFreeText.setBackgroundColor(0);
        } else {
            unFreeText.setTypeface(Typeface.DEFAULT_BOLD);
            unFreeText.setBackgroundResource(R.drawable.carry_free_bg);
            freeText.setTypeface(Typeface.DEFAULT);
            freeText.setBackgroundColor(0);
        }
    }

    /**
     * 请求婚礼服分类标签网络数据
     */
    private void requestTypeData() {
        // Sends no parameters, so the server alone decides the category list; the response is
        // handled under TYPE_DATA_REQUEST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.CLOTHES_TYPE_LIST)
                .setTag(TYPE_DATA_REQUEST)
                .setResultClass(ClothesListTypeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * 请求服装详细网络数据
     */
    private void requestGoods() {
        // Every goods request closes the filter panel first.
        hideFilterFlowView();
        // If the selected category is the appended package entry, the package list is loaded
        // instead and no goods parameters are built. typeBean must already hold a category
        // response at this point.
        for (ClothesListTypeItem type : typeBean.data.list) {
            if (type.is_selected && "套餐专区".equals(type.name)) {
                requestSetMeal();
                return;
            }
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The labelled break stops at the first selected filter of the selected category, so at
        // most one tag is sent, and a category with no selected filter sends only cate_id. By
        // default the prepended 全部 filter is selected, so tag=全部 is what gets sent.
        typeLoop:
        for (ClothesListTypeItem type : typeBean.data.list) {
            if (type.is_selected) {
                entity.add("cate_id", type.id);
                for (ClothesListFilterItem filter : type.all_children) {
                    if (filter.is_selected) {
                        entity.add("tag", filter.name);
                        break typeLoop;
                    }
                }
            }
        }
        if (priceSorted || orderNumSorted) {
            entity.add("order_field", orderField).add("order_type", orderType);
        }
        // city_code is added on every request, even when it is empty.
        entity.add("city_code", cityCode);
        // Size is left out for the 全部 option, whose value is empty, and for the literal value 全部.
        if (!TextUtils.isEmpty(sizeCode) && !"全部".equals(sizeCode)) {
            entity.add("size", sizeCode);
        }
        // build() runs after the last add, as the other requests do on an empty entity.
        entity.build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.CLOTHES_GOODS_LIST)
                .setTag(DRESS_DATA_REQUEST)
                .setResultClass(ClothesListGoodsBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * 请求城市网络数据
     */
    private void requestCityData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.CLOTHES_CITY_LIST)
                .setTag(CITY_DATA_REQUEST)
                .setResultClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * 请求租赁套餐的网络数据
     */
    private void requestSetMeal() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.CLOTHES_SET_MEAL_LIST)
                .setTag(SET_MEAL_DATA_REQUEST)
                .setResultClass(ClothesSetMealBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The city list is always fetched. Without a cached city code it chooses a default and
        // then requests types. Otherwise types are requested directly as well.
        requestCityData();
        if (!TextUtils.isEmpty(cityCode)) {
            requestTypeData();
        }
    }

    @Override
    public void onNetworkError(String type, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, message, baseHaloBean);
        // All four request kinds report here on success and on failure; the tag picks the branch,
        // and an iRet of "1" marks success.
        switch (type) {
            case CITY_DATA_REQUEST:
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean cityBean = (ClothesCityListBean) baseHaloBean;
                    if (cityBean.data != null && !CollectionUtils.isEmpty(cityBean.data.list)) {
                        cityList.clear();
                        cityProvinceMap.clear();
                        for (ClothesCityListItem cityListItem : cityBean.data.list) {
                            cityProvinceMap.put(cityListItem.city_code, cityListItem.province_code);
                            // With no cached city, the first city whose name contains 三亚 becomes
                            // the default. Once cityCode is set this test fails for later entries,
                            // so only one default is chosen and only one category request is sent
                            // from this loop.
                            if (TextUtils.isEmpty(cityCode) && cityListItem.city.contains("三亚")) {
                                cityCode = cityListItem.city_code;
                                cityName = cityListItem.city;
                                cityText.setText(cityName);
                                CacheManager.getInstance().putString(getContext(), "city_code", cityCode);
                                CacheManager.getInstance().putString(getContext(), "province_code", cityListItem.province_code);
                                CacheManager.getInstance().putString(getContext(), "province", cityName);
                                CacheManager.getInstance().putString(getContext(), "city", cityName);

                                requestTypeData();
                            }
                            // The option id is the city's position in the response list.
                            CommonData model = new CommonData(cityBean.data.list.indexOf(cityListItem), cityListItem.city, cityListItem.city_code);
                            cityList.add(model);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                // If no city could be chosen, because the response failed or no name matched, no
                // category request was sent, so the empty layout replaces the screen.
                if (TextUtils.isEmpty(cityCode)) {
                    showEmptyLayout();
                }
                break;
            case DRESS_DATA_REQUEST:
                // Goods and package responses both end the loading view and the transparent
                // dialog, on failure as well as success.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    goodsBean = (ClothesListGoodsBean) baseHaloBean;
                    updateGoodsList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case TYPE_DATA_REQUEST:
                // screenView is hidden once the category response arrives, whatever its result.
                screenView.setVisibility(View.GONE);
                if ("1".equals(baseHaloBean.iRet)) {
                    typeBean = (ClothesListTypeBean) baseHaloBean;
                    //添加套餐专区
                    ClothesListTypeItem setMealItem = new ClothesListTypeItem();
                    setMealItem.name = "套餐专区";
                    // An empty server list shows the empty state and sends no goods request, and
                    // the package category is not added.
                    if (CollectionUtils.isEmpty(typeBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
                    } else {
                        typeBean.data.list.add(setMealItem);
                        for (int i = 0; i < typeBean.data.list.size(); i++) {
                            ClothesListTypeItem typeItem = typeBean.data.list.get(i);
                            // Initial state: the first category is selected, the second is flagged
                            // is_next, and every category gets a 全部 filter at index 0 that starts
                            // selected. For example, server categories A and B become A
                            // (selected), B (is_next) and 套餐专区, each with 全部 first.
                            if (i == 0) {
                                typeItem.is_selected = true;
                            }
                            if (i == 1) {
                                typeItem.is_next = true;
                            }
                            // A null child list is replaced so the prepend works; the appended
                            // package category gets a list holding only 全部.
                            if (typeItem.all_children == null) {
                                typeItem.all_children = new ArrayList<>();
                            }
                            ClothesListFilterItem allItem = new ClothesListFilterItem();
                            allItem.id = typeItem.id;
                            allItem.name = "全部";
                            allItem.is_selected = true;
                            typeItem.all_children.add(0, allItem);
                        }
                        //添加尺码筛选项
                        sizeList.clear();
                        if (!CollectionUtils.isEmpty(typeBean.data.size)) {
                            for (int i = 0; i < typeBean.data.size.size(); i++) {
                                // Server sizes get ids starting at 1 and use their name as both
                                // label and value; 全部, with id 0 and an empty value, is inserted
                                // at the front after the loop.
                                CommonData item = new CommonData(i + 1, typeBean.data.size.get(i).name, typeBean.data.size.get(i).name);
                                sizeList.add(item);
                            }
                        }
                        CommonData item = new CommonData(0L, "全部", "");
                        sizeList.add(0,item);

                        // The lists are refilled from the prepared data, and the goods request
                        // then uses category 0 with its 全部 filter.
                        typeItems.clear();
                        typeItems.addAll(typeBean.data.list);
                        typeAdapter.notifyDataSetChanged();
                        filterItems.clear();
                        filterItems.addAll(typeBean.data.list.get(0).all_children);
                        filterAdapter.notifyDataSetChanged();
                        requestGoods();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // A failed category response leaves nothing to browse, so the empty layout is
                    // shown.
                    showEmptyLayout();
                }
                break;
            case SET_MEAL_DATA_REQUEST:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    updateSetMealList((ClothesSetMealBean)baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用网络数据更新服装列表
     */
    private void updateGoodsList() {
        // The count and sort bar is shown for goods and hidden for packages.
        goodsTopLayout.setVisibility(View.VISIBLE);
        goodsItems.clear();
        // A white spacer of dp_9 height goes first only when there are goods, so an empty result
        // adds no rows before the end handling.
        if (!CollectionUtils.isEmpty(goodsBean.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_9)));
        }
        goodsItems.addAll(goodsBean.data.list);
        // The count leaves out the spacer: 12 goods give 13 items and the text 共12个内容. With no
        // goods the list is empty and the else branch shows 0.
        if (goodsItems.size() > 0) {
            goodsNumText.setText("共" + (goodsItems.size() - 1) + "个内容");
        } else {
            goodsNumText.setText("共0个内容");
        }

        //添加底部结束视图
        ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        endLayout.bindItem(endItem);
        if (CollectionUtils.isEmpty(goodsBean.data.list)) {
            endLayout.show();
        } else {
            addEndItemWhenLaidOut(endItem);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 用网络数据更新租赁套餐列表
     */
    private void updateSetMealList(ClothesSetMealBean setMealBean) {
        // Packages hide the count and sort bar, and their spacer uses dp_10 instead of dp_9.
        goodsTopLayout.setVisibility(View.GONE);
        goodsItems.clear();
        if (!CollectionUtils.isEmpty(setMealBean.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_10)));
        }
        goodsItems.addAll(setMealBean.data.list);

        //添加底部结束视图
        ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        endLayout.bindItem(endItem);
        if (CollectionUtils.isEmpty(setMealBean.data.list)) {
            endLayout.show();
        } else {
            addEndItemWhenLaidOut(endItem);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Waits for one layout pass of the grid, then places the end marker. The listener removes
     * itself first, so the notifyDataSetChanged calls below do not trigger it again. The marker is
     * added to the list invisible; if the grid cannot scroll either way, ListEndUtil decides
     * whether the content is short and the list is at the bottom, and if so the marker leaves the
     * list and the fixed endLayout is shown. In every other case the marker in the list is made
     * visible and endLayout is hidden.
     */
    public void addEndItemWhenLaidOut(final ListEndItem endItem) {
        goodsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                goodsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                endItem.visiable = View.INVISIBLE;

                goodsItems.add(endItem);
                goodsAdapter.notifyDataSetChanged();

                // When both directions (-1 and 1) report no scrolling, all the content fits on
                // screen, so the marker's placement depends on how short the content is.
                if (!ScrollUtil.canScroll(goodsRecycler, -1) && !ScrollUtil.canScroll(goodsRecycler, 1)) {
                    RecyclerView.LayoutManager layoutManager = goodsRecycler.getLayoutManager();
                    boolean shouldMark;

                    // The order of the checks matters because GridLayoutManager extends
                    // LinearLayoutManager, so a Linear check placed first would also catch grids.
                    // This screen's HLGridLayoutManager takes the GridLayoutManager branch.
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        shouldMark = ListEndUtil.isStaggeredContentShort(goodsRecycler, (StaggeredGridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        shouldMark = ListEndUtil.isGridContentShort(goodsRecycler, (GridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        shouldMark = ListEndUtil.isLinearContentShort(goodsRecycler, (LinearLayoutManager) layoutManager, endItem);
                    } else {
                        // An unknown layout manager keeps the marker in the list, visible, and
                        // returns early after its own refresh.
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                        goodsAdapter.notifyDataSetChanged();
                        return;
                    }

                    // The marker moves to the fixed layout only when the content is short and the
                    // list already sits at its bottom.
                    if (shouldMark && ListEndUtil.isAtBottom(goodsRecycler)) {
                        goodsItems.remove(endItem);
                        endLayout.show();
                    } else {
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                    }
                } else {
                    endItem.visiable = View.VISIBLE;
                    endLayout.hide();
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }
}
