/*
 * Runs a wedding-dress catalogue screen with a vertical category list, a horizontal filter strip
 * mirrored by a flow-tag overlay, city, size and sort controls, and a three-column grid. loadData
 * sends the category and city requests together. The category reply appends two local categories,
 * prepends an all filter to each category, selects the first one and then requests goods. The city
 * reply may pick a default city and repeat the category request if categories already arrived. The
 * code that reads each reply branches on api_name and iRet in onNetworkError. Every choice lives
 * in fields or on the item objects, each change rebuilds the request from that state, and set-meal
 * and theme categories refill the same goodsItems list with other row types.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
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
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesThemeBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesThemeItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.util2.CacheManager;
import app.util2.CollectionUtils;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import app.clothes.adapter.ClothesSetMealAdapter;
import app.clothes.adapter.ClothesThemeAdapter;
import app.clothes.adapter.ClothesListFilterAdapter;
import app.clothes.adapter.ClothesListGoodsAdapter;
import app.clothes.adapter.ClothesListTypeAdapter;
import app.binder.ListEmptyBinder;
import app.util.ListEndUtil;
import app.toast.ToastUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import multitype.ItemActionListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import scroll.ScrollUtil;

/**
 * Drives inherited helpers such as showLoading, showContent, stateLayout and the transparent
 * dialog, and receives request replies through the overridden callbacks below.
 */
public class ClothesListActivityV3 extends HaloBaseShareActivity {
    /**
     * Each request passes one of these strings to setTag, and both callbacks compare api_name
     * against the same strings, so every value must stay unique.
     */
    public static final String typeRequestKey="REQUEST_TYPE_DATA";
    public static final String dressRequestKey="REQUEST_DRESS_DATA";
    public static final String setMealRequestKey="REQUEST_SET_MEAL_DATA";

    public static final String cityRequestKey="REQUEST_CITY_DATA";
    public static final String themeRequestKey="request_theme_data";

    private ImageView backIcon,orderIcon,shoppingCartIcon,rankPriceIcon,rankHotIcon;
    private MultiTypeAdapter typeAdapter,filterAdapter,goodsAdapter;
    private Items typeItems,filterItems,goodsItems;
    private RecyclerView typeList,filterRecycler,goodsRecycler;
    private FrameLayout filterMask,shareLayout;
    private ImageView flowOpenIcon,flowCloseIcon,sizeIcon;
    private TagFlowLayout filterFlowLayout;
    private TagAdapter<Object> filterTagAdapter;
    private TextView goodsCountText,sizeText;
    private HLEndLayout endLayout;
    private LinearLayout searchLayout,goodsTopLayout,filterLayout, rankPriceLayout,rankHotLayout,cityLayout,sizeLayout;
    private TextView freeText,unFreeText,rankPriceText,rankHotText,cityText;

    /**
     * Chooses which of freeText and unFreeText updateSortTabs draws as the active tab.
     */
    private boolean isFreeTab = true;
    // 价格排序，默认false
    private boolean isPriceSorted = false;

    // 热度排序，默认false
    private boolean isHotSorted = false;

    // 默认的排序字段（key）
    private String defaultOrderField = "order_num";

    // 选择排序字段
    private String orderField;

    /**
     * Direction of the hot sort, kept apart from orderType because price sort also writes
     * orderType; requestThemeData reads only this field.
     */
    private String hotOrderType;

    // 选择升降序
    private String orderType;

    /**
     * Value of the picked size entry; the all entry carries an empty value, so requestGoodsData
     * then leaves size out.
     */
    private String sizeValue;

    /**
     * Comes from the cache in bindViews, else from the default pick in the city reply, else from
     * the picker; it is sent as city_code with goods and passed to every screen launched from
     * here.
     */
    private String cityCode;

    private String cityName;

    /**
     * Picker position of the current size, reused as the picker's initial selection so that
     * reopening shows the last choice; 0 is the all entry.
     */
    private int sizeIndex;

    /**
     * Rebuilt on each category reply: index 0 is all with an empty value, followed by each server
     * size with its name as both label and value.
     */
    private List<CommonData> sizeList =new ArrayList<>();

    // 缓存市映射省
    private Map<String, String> cityProvinceMap = new HashMap<>();
    /**
     * Spacer whose height bindViews sets to the status bar height.
     */
    View statusBarView;
    /**
     * Last successful goods reply; sharing uses its share data and the detail screen receives the
     * whole bean, so both wait for the first goods load.
     */
    private ClothesListGoodsBean goodsBean;

    /**
     * Category reply after local edits; requestGoodsData walks its list to find the selected
     * category and filter, so goods must not be requested before it is set.
     */
    private ClothesListTypeBean typeBean;

    /**
     * Hidden when the category reply arrives, or when the category request fails before any reply
     * was handled.
     */
    private ImageView screenView;


    /**
     * Overlay tag taps go through the same selectFilter as strip taps; position indexes
     * filterItems, the list the tag adapter was built on.
     */
    private TagFlowLayout.OnTagClickListener filterTagListener =new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            selectFilter((ClothesListFilterItem) filterItems.get(position));
            return false;
        }
    };

    /**
     * Hands the intent to the login-checked navigator instead of starting the activity directly.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ClothesListActivityV3.class);
        ActivityNavigator.startLoginCheckedActivity(context,intent,true);
    }
    /**
     * Picker entries built from the city reply: the id is the list position, the name is the city
     * and the value is the city code.
     */
    private List<CommonData> cityList =new ArrayList<>();
    /**
     * Name of the selected category; the set-meal and theme categories are recognised only by this
     * name, so their labels and the checks that compare against them must match.
     */
    private String selectedTypeName;
    /**
     * Set to "1" as soon as any category reply is handled, whether it succeeded or not; the city
     * reply reads it to decide whether to repeat the category request, and onRequestError reads it
     * to decide whether to show the empty layout.
     */
    private String typeLoaded;

    @Override
    public void initContentView(Bundle arg0) {
        setContentView(R.layout.activity_clothes_list);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both requests go out at once and may answer in either order; the city branch covers the
        // case where categories answer first.
        showLoading();
        requestTypeData();
        requestCityData();
    }

    private void requestCityData() {
        // Sends no extra parameters; the reply comes back under cityRequestKey.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(cityRequestKey)
                .setResponseClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    @Override
    public void onRequestError(String api_name, int requestCode, String error, BaseHaloBean info) {
        super.onRequestError(api_name, requestCode, error, info);
        // Only category failures are handled here. Before any category reply there is nothing to
        // show, so the overlay image is hidden and the empty layout shown; after one, the current
        // content stays.
        switch (api_name){
            case typeRequestKey:
                if (!"1".equals(typeLoaded)){
                    screenView.setVisibility(View.GONE);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onNetworkError(String api_name, int requestCode, String msg, BaseHaloBean info) {
        super.onNetworkError(api_name, requestCode, msg, info);
        // Reads the replies for all five tags; each branch treats iRet "1" as success and casts
        // info to the bean class that request named.
        switch (api_name){
            case typeRequestKey:
                screenView.setVisibility(View.GONE);
                // Marked as loaded before iRet is checked, so a failed reply also counts.
                typeLoaded="1";
                if ("1".equals(info.iRet)) {
                    typeBean = (ClothesListTypeBean) info;
                    // With no categories the empty state is shown and nothing else runs, so sizes,
                    // filters and goods keep their previous contents.
                    if (CollectionUtils.isEmpty(typeBean.data.list)){
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank,R.string.no_data_boe);
                        return;
                    }
                    // 添加 套餐专区
                    ClothesListTypeItem setMealItem=new ClothesListTypeItem();
                    setMealItem.name="套餐专区";
                    typeBean.data.list.add(setMealItem);
                    // 添加主题婚礼
                    ClothesListTypeItem clothesListTypeItem=new ClothesListTypeItem();
                    clothesListTypeItem.name="主题婚礼";
                    typeBean.data.list.add(clothesListTypeItem);

                    // Marks the first category selected and the second as next, which is what
                    // selectType sets for index 0, and gives every category a selected all filter
                    // with the category's id at position 0. For example, two server categories
                    // plus the two local ones give four entries, each starting with all.
                    for (int i = 0; i < typeBean.data.list.size(); i++) {
                        ClothesListTypeItem item = typeBean.data.list.get(i);
                        if (i==0){
                            item.is_selected=true;
                        }

                        if (i==1){
                            item.is_next=true;
                        }

                        if (item.all_children==null){
                            item.all_children=new ArrayList<>();
                        }

                        ClothesListFilterItem filterItem=new ClothesListFilterItem();
                        filterItem.id=item.id;
                        filterItem.name="全部";
                        filterItem.is_selected=true;
                        item.all_children.add(0,filterItem);


                    }
                    // Sizes get 1-based ids so that index 0 is free for the all entry added after
                    // the loop; sizes S and M become all, S, M with ids 0, 1 and 2.
                    sizeList.clear();
                    if (!CollectionUtils.isEmpty(typeBean.data.size)){
                        for (int i = 0; i <typeBean.data.size.size() ; i++) {
                                sizeList.add(new CommonData(i+1,typeBean.data.size.get(i).name,typeBean.data.size.get(i).name));
                        }
                    }

                    sizeList.add(0,new CommonData(0L,"全部",""));

                    // The type list and filter strip share these lists with their adapters, so
                    // they are cleared and refilled in place and then notified; the tag overlay
                    // reads filterItems too and needs its own notify.
                    typeItems.clear();
                    typeItems.addAll(typeBean.data.list);
                    selectedTypeName = typeBean.data.list.get(0).name;
                    typeAdapter.notifyDataSetChanged();

                    filterItems.clear();
                    filterItems.addAll(typeBean.data.list.get(0).all_children);
                    filterAdapter.notifyDataSetChanged();
                    filterTagAdapter.notifyDataChanged();
                    // Goods are requested only after typeBean is set, because requestGoodsData
                    // reads the selected category from it.
                    requestGoodsData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), info.info);
                    showEmptyLayout();
                }
                break;
            case dressRequestKey:
                // Content is shown and the transparent dialog opened by selectType or selectFilter
                // is dismissed whatever the outcome; on failure the previous grid stays.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(info.iRet)) {
                    goodsBean = (ClothesListGoodsBean) info;
                    showGoods();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), info.info);
                }
                break;
            case setMealRequestKey:
                // Same handling as goods, but the rows are set meals.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(info.iRet)) {
                    showSetMeals((ClothesSetMealBean) info);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), info.info);
                }
                break;
            case themeRequestKey:
                // Dismisses the dialog and fills the grid with theme rows on success; on failure
                // only a toast appears.
                dismissTransparentDialog();
                if ("1".equals(info.iRet)) {
                    showThemes((ClothesThemeBean) info);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), info.info);
                }
                break;
            case cityRequestKey:
                if ("1".equals(info.iRet)){
                    ClothesCityListBean cityListBean= (ClothesCityListBean) info;
                    // A missing or empty list leaves cityList and the province map unchanged.
                    if (cityListBean.data!=null&&!CollectionUtils.isEmpty(cityListBean.data.list)){
                        cityList.clear();
                        cityProvinceMap.clear();
                        for (int i = 0; i <cityListBean.data.list.size() ; i++) {
                            ClothesCityListItem item = cityListBean.data.list.get(i);

                            // 构造城市、省映射
                            cityProvinceMap.put(item.city_code, item.province_code);

                            // Runs only while no city is cached or picked: the first city whose
                            // name contains 三亚 becomes the default and is cached under the same
                            // keys the picker writes, with the city name stored under both
                            // province and city.
                            if (TextUtils.isEmpty(cityCode)){
                                if (item.city.contains("三亚")){
                                    cityCode=item.city_code;
                                    cityName=item.city;
                                    cityText.setText(cityName);
                                    CacheManager.getInstance().putString(getContext(),"city_code",cityCode);
                                    CacheManager.getInstance().putString(getContext(),"province_code",item.province_code);
                                    CacheManager.getInstance().putString(getContext(),"province",cityName);
                                    CacheManager.getInstance().putString(getContext(),"city",cityName);
                                    // If categories already answered, the category request is
                                    // repeated so that the goods request it triggers carries the
                                    // new city_code; otherwise the pending category reply already
                                    // leads to goods with this city.
                                    if ("1".equals(typeLoaded)){
                                        requestTypeData();
                                    }
                                }
                            }

                            // The id is the item's index in the reply list, so picker option
                            // indexes line up with cityList positions.
                            CommonData commonData=new CommonData(cityListBean.data.list.indexOf(item),item.city,item.city_code);
                            cityList.add(commonData);
                        }
                    }
                }else {
                    ToastUtil.showToastWithoutContext(info.info);
                }
                break;
        }
    }

    /**
     * 展示主题婚礼列表
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public final void showThemes(ClothesThemeBean themeBean) {
        // Theme rows keep the count row but hide filters, size and price sort; hot sort stays
        // visible and re-requests themes.
        goodsTopLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        rankPriceLayout.setVisibility(View.GONE);
        goodsItems.clear();
        // A spacer row goes ahead of the items only when there are items, which is why the count
        // subtracts one: 5 themes make 6 rows and show 共5个内容, while 0 themes make 0 rows and take
        // the else branch.
        if (!CollectionUtils.isEmpty(themeBean.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_10)));
        }
        goodsItems.addAll(themeBean.data.list);
        if (goodsItems.size()>0){
            goodsCountText.setText("共" + (goodsItems.size() - 1) + "个内容");
        }else {
            goodsCountText.setText("共0个内容");
        }
        // A new end item is bound to the bottom layout each time; with no items the bottom layout
        // is shown at once, otherwise showEndItem decides after layout whether the end item
        // belongs inside the list.
        ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        endLayout.bindItem(endItem);

        if (CollectionUtils.isEmpty(themeBean.data.list)) {
            endLayout.show();
        } else {
            showEndItem(endItem);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 展示套系列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showSetMeals(ClothesSetMealBean setmeal) {
        // Set meals hide the whole top row, so count, filters, size and sorting cannot be reached
        // while this category is shown.
        goodsTopLayout.setVisibility(View.GONE);
        goodsItems.clear();
        if (!CollectionUtils.isEmpty(setmeal.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_10)));
        }
        goodsItems.addAll(setmeal.data.list);

        ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        endLayout.bindItem(endItem);

        if (CollectionUtils.isEmpty(setmeal.data.list)) {
            endLayout.show();
        } else {
            showEndItem(endItem);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 展示服装列表
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void showGoods() {
        // All four top controls are made visible again, because the theme or set-meal view may
        // have hidden them.
        goodsTopLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        sizeLayout.setVisibility(View.VISIBLE);
        rankPriceLayout.setVisibility(View.VISIBLE);
        goodsItems.clear();
        if (!CollectionUtils.isEmpty(goodsBean.data.list)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_9)));
        }
        goodsItems.addAll(goodsBean.data.list);
        // Same count rule as themes: the spacer row is excluded, so 12 goods in 13 rows show
        // 共12个内容.
        if (goodsItems.size()>0){
            goodsCountText.setText("共" + (goodsItems.size() - 1) + "个内容");
        }else {
            goodsCountText.setText("共0个内容");
        }
        ListEndItem endItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        endLayout.bindItem(endItem);

        if (CollectionUtils.isEmpty(goodsBean.data.list)) {
            endLayout.show();
        } else {
            showEndItem(endItem);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        backIcon= (ImageView) findViewById(R.id.iv_back);
        searchLayout= (LinearLayout) findViewById(R.id.ll_search);
        orderIcon= (ImageView) findViewById(R.id.iv_order);
        shoppingCartIcon= (ImageView) findViewById(R.id.iv_shopping_car);
        typeList= (RecyclerView) findViewById(R.id.rv_type);
        filterRecycler= (RecyclerView) findViewById(R.id.rv_filter);
        flowOpenIcon= (ImageView) findViewById(R.id.iv_flow_open);
        goodsCountText= (TextView) findViewById(R.id.tv_goods_num);
        freeText= (TextView) findViewById(R.id.tv_free);
        unFreeText= (TextView) findViewById(R.id.tv_un_free);
        goodsRecycler= (RecyclerView) findViewById(R.id.rv_goods);
        filterMask= (FrameLayout) findViewById(R.id.fl_filter_flow);
        filterFlowLayout= (TagFlowLayout) findViewById(R.id.ftl_filter);
        flowCloseIcon= (ImageView) findViewById(R.id.iv_flow_close);
        endLayout= (HLEndLayout) findViewById(R.id.endLayout);
        shareLayout= (FrameLayout) findViewById(R.id.fl_share);
        goodsTopLayout= (LinearLayout) findViewById(R.id.ll_goods_top);
        filterLayout= (LinearLayout) findViewById(R.id.ll_filter);
        rankPriceLayout= (LinearLayout) findViewById(R.id.ll_rank_price);
        rankPriceText= (TextView) findViewById(R.id.tv_rank_price);
        rankPriceIcon= (ImageView) findViewById(R.id.iv_rank_price);
        rankHotText= (TextView) findViewById(R.id.tv_rank_hot);
        rankHotLayout= (LinearLayout) findViewById(R.id.ll_rank_hot);
        rankHotIcon= (ImageView) findViewById(R.id.iv_rank_hot);
        cityText= (TextView) findViewById(R.id.tv_city);
        cityLayout= (LinearLayout) findViewById(R.id.ll_city);
        sizeLayout= (LinearLayout) findViewById(R.id.ll_size);
        sizeText= (TextView) findViewById(R.id.tv_size);
        sizeIcon= (ImageView) findViewById(R.id.iv_size);
        screenView= (ImageView) findViewById(R.id.view_screen);


        // 设置高度
         statusBarView = findViewById(R.id.view_status_bar);
        // The spacer takes the status bar height so the content starts below the bar.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // A city cached on an earlier visit is restored here; without one, the city reply picks a
        // default.
        cityCode=CacheManager.getInstance().getString(getContext(),"city_code");
        if (!TextUtils.isEmpty(cityCode)){
            cityName=CacheManager.getInstance().getString(getContext(),"city");
            cityText.setText(cityName);
        }


        // 设置点击事件
        filterMask.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchClothesActivity.startWithCity(getContext(),cityCode);
            }
        });
        orderIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderListActivityV2.start(getContext(),cityCode,cityName);
            }
        });
        shoppingCartIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ShoppingCartListActivity.start(getContext(),cityCode,cityName);
            }
        });
        shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sharing waits for the first goods reply, because the share data comes from
                // goodsBean.
                if (goodsBean!=null){
                    showShareDialogV2(goodsBean.data.share, 1);
                }
            }
        });
        flowOpenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterFlow();
            }
        });
        flowCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterFlow();
            }
        });


        // The layout tag holds the price sort step: 0 is off, 1 is ascending and 2 is descending.
        rankPriceLayout.setTag("0");

        rankPriceLayout.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onDebouncedClick(View v) {

                // 处理热度排序的互斥逻辑
                if (isHotSorted) {
                    isHotSorted = false;
                    rankHotLayout.setTag("0");
                    rankHotText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                    rankHotIcon.setImageResource(R.drawable.carry_price_rank);
                }

                // 更新排序字段和类型
                orderField = "price";
                // Each tap advances the step: off, then asc, then desc, then off again. The last
                // step clears orderType and the flag, so the next request carries no order
                // parameters.
                switch (rankPriceLayout.getTag().toString()){
                    case "0":
                        isPriceSorted = true;
                        orderType = "asc"; // 升序
                        rankPriceLayout.setTag("1");
                        rankPriceText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        rankPriceIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        isPriceSorted = true;
                        orderType = "desc"; // 降序
                        rankPriceLayout.setTag("2");
                        rankPriceText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        rankPriceIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        isPriceSorted = false;
                        orderType = "";
                        rankPriceLayout.setTag("0");
                        rankPriceText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        rankPriceIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }

                // 重新请求数据
               requestGoodsData();
            }
        });

        // Same three-step tag scheme as price sort.
        rankHotLayout.setTag("0");

        rankHotLayout.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
            @Override
            public void onDebouncedClick(View v) {
                // 处理价格排序的互斥逻辑
                if (isPriceSorted) {
                    isPriceSorted = false;
                    rankPriceLayout.setTag("0");
                    rankPriceText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                    rankPriceIcon.setImageResource(R.drawable.carry_price_rank);
                }

                // 更新排序字段和类型
                orderField = defaultOrderField;
                // Hot sort uses order_num as its field and writes the direction to orderType for
                // goods and to hotOrderType for themes.
                switch (rankHotLayout.getTag().toString()){
                    case "0":
                        isHotSorted = true;
                        orderType = "asc"; // 升序
                        hotOrderType = "asc"; // 升序
                        rankHotLayout.setTag("1");
                        rankHotText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        rankHotIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        isHotSorted = true;
                        orderType = "desc"; // 降序
                        hotOrderType = "desc"; // 降序
                        rankHotLayout.setTag("2");
                        rankHotText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a0C8EFF));
                        rankHotIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        isHotSorted = false;
                        orderType = "";
                        hotOrderType = "";
                        rankHotLayout.setTag("0");
                        rankHotText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a939CA8));
                        rankHotIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }

                // On the theme category only themes are re-requested; any other category requests
                // goods.
                if ("主题婚礼".equals(selectedTypeName)){
                    requestThemeData();
                }else {
                    // 重新请求数据
                    requestGoodsData();
                }

            }
        });

        // These calls create the adapters and item lists that every later handler writes into; the
        // overlay starts closed.
        initTypeList();
        initFilterList();
        initFilterTags();
        initGoodsList();
        hideFilterFlow();


        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at position 0 rather than at the current city.
                PickerDialogs.showOptionPicker(getHostActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        cityList,
                        0, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The picked city's province code comes from the map built by the
                                // city reply. After caching, loading is shown and categories are
                                // re-requested, which resets the selection to the first category
                                // and then loads goods for the new city.
                                if (cityList.get(options1) != null) {
                                    cityText.setText(cityList.get(options1).getName());
                                    cityCode=cityList.get(options1).getValue();
                                    cityName=cityList.get(options1).getName();
                                    CacheManager.getInstance().putString(getContext(),"province_code",cityProvinceMap.get(cityCode));
                                    CacheManager.getInstance().putString(getContext(),"province",cityName);
                                    CacheManager.getInstance().putString(getContext(),"city_code",cityCode);
                                    CacheManager.getInstance().putString(getContext(),"city",cityName);
                                    // 重新请求
                                    showLoading();
                                    requestTypeData();
                                }
                            }
                        }, null);
            }
        });

        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at sizeIndex so the current size is preselected.
                PickerDialogs.showOptionPicker(getHostActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        sizeList,
                        sizeIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Records the position and value of the picked size and reloads
                                // goods; the all entry has an empty value, so the size parameter
                                // is then dropped.
                                if (sizeList.get(options1) != null) {
                                    sizeIndex=options1;
                                    sizeText.setText(sizeList.get(options1).getName());
                                    sizeValue=sizeList.get(options1).getValue();
                                    // 重新请求数据
                                    requestGoodsData();
                                }
                            }
                        }, null);
            }
        });

    }

    /**
     * 初始化商品列表
     */
    private void initGoodsList() {
        // One adapter and one list hold goods, set meals, themes, spacer and end rows, so
        // switching category only means refilling goodsItems.
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();

        goodsAdapter.register(ClothesListGoodsItem.class, new ClothesListGoodsAdapter()
                .setListener(new Callback<ClothesListGoodsItem>() {
                    @Override
                    public void onResult(ClothesListGoodsItem clothesListGoodsItem) {
                        // The detail screen receives the whole goods reply together with the
                        // tapped id and the current city.
                        ClothesDetailActivityV2.start(getHostActivity(),clothesListGoodsItem.id, goodsBean,cityCode,cityName);
                    }
                }));

        goodsAdapter.register(ClothesSetMealItem.class, new ClothesSetMealAdapter().setActionListener(new ItemActionListener<ClothesSetMealItem>() {
            @Override
            public void onAction(ClothesSetMealItem clothesSetMealItem, String... value) {
                ClothesSetMealEditActivity.start(ClothesListActivityV3.this,clothesSetMealItem,cityCode,cityName);
            }
        }));

        goodsAdapter.register(ClothesThemeItem.class, new ClothesThemeAdapter().setActionListener(new ItemActionListener<ClothesThemeItem>() {
            @Override
            public void onAction(ClothesThemeItem item, String... value) {
                ShoppingCartThemeListActivity.launch(getHostActivity(),cityCode,cityName,item.name,item.id);
            }
        }));

        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());

        // Three columns: each goods row takes one cell and every other row spans all three. For
        // example, a spacer followed by 4 goods lays out as one full row, a row of 3 and a row of
        // 1.
        GridLayoutManager goodsLayoutManager = new HLGridLayoutManager(this, 3);
        goodsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item =goodsItems.get(position);
                return (item instanceof ClothesListGoodsItem) ? 1: 3;
            }
        });
        goodsRecycler.setLayoutManager(goodsLayoutManager);

        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);

    }

    /**
     * 初始化分类列表
     */
    private void initTypeList() {

        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();

        // Category taps go through selectType, which sets all selection and neighbour flags.
        typeAdapter.register(ClothesListTypeItem.class, new ClothesListTypeAdapter()
                .setListener(new Callback<ClothesListTypeItem>() {
                    @Override
                    public void onResult(ClothesListTypeItem clothesListTypeItem) {
                        selectType(clothesListTypeItem);
                    }
                }));

        typeList.setLayoutManager(new HLLinearLayoutManager(this));

        typeAdapter.setItems(typeItems);
        typeList.setAdapter(typeAdapter);
    }

    /**
     * 初始化筛选列表
     */
    private void initFilterList() {

        filterAdapter = new MultiTypeAdapter();
        filterItems = new Items();

        // Strip taps share selectFilter with the overlay tags.
        filterAdapter.register(ClothesListFilterItem.class, new ClothesListFilterAdapter()
                .setListener(new Callback<ClothesListFilterItem>() {
                    @Override
                    public void onResult(ClothesListFilterItem clothesListFilterItem) {
                        selectFilter(clothesListFilterItem);
                    }
                }));

        // A horizontal strip; selectType and selectFilter scroll it to the selected filter.
        filterRecycler.setLayoutManager(new HLLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));

        filterAdapter.setItems(filterItems);
        filterRecycler.setAdapter(filterAdapter);
    }

    private void initFilterTags() {
        // Built on filterItems itself, so the overlay always holds the same filters as the strip,
        // but it redraws only when notifyDataChanged is called next to the strip adapter's notify.
        filterTagAdapter=new  TagAdapter<Object>(filterItems) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                LinearLayout tag = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_clothes_list_filter,filterFlowLayout, false);

                TextView text = tag.findViewById(R.id.tv_main);

                // Gives each tag's text a 12dp bottom and left margin, which spaces the tags in
                // the flow layout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) text.getLayoutParams();
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_12);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_12);

                // The style comes from is_selected on the shared item, the same flag the strip
                // adapter reads.
                ClothesListFilterItem item = (ClothesListFilterItem) s;
                text.setText(item.name);

                // 设置选中/未选中样式
                if (item.is_selected) {
                    text. setBackgroundResource(R.drawable.btn_e9f5ff_bg_c12);
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setTextColor(ContextCompat.getColor(ClothesListActivityV3.this,R.color.a0C8EFF));
                } else {
                    text.setBackgroundResource(R.drawable.btn_f4f5f7_bg_c12);
                    text.setTypeface(Typeface.DEFAULT);
                    text.setTextColor(ContextCompat.getColor(ClothesListActivityV3.this,R.color.a939CA8));
                }

                return tag;
            }
        };

        filterFlowLayout.setAdapter(filterTagAdapter);
        filterFlowLayout.setOnTagClickListener(filterTagListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectType(ClothesListTypeItem typeItem) {
        // A transparent dialog covers the screen until a reply branch dismisses it.
        showTransparentDialog();
        // 重置所有分类状态
        for (Object obj : typeItems) {
            ClothesListTypeItem item = (ClothesListTypeItem) obj;
            item.is_selected = false;
            item.is_pre = false;
            item.is_next = false;

        }

        // 设置选中状态
        typeItem.is_selected = true;

        // Choosing index 2 of 5 marks index 1 is_pre and index 3 is_next; choosing index 0 marks
        // only index 1 as next.
        if (typeItems.indexOf(typeItem)-1>=0){
            ((ClothesListTypeItem) typeItems.get(typeItems.indexOf(typeItem)-1)).is_pre=true;
        }

        if (typeItems.indexOf(typeItem)+1<typeItems.size()){
            ((ClothesListTypeItem) typeItems.get(typeItems.indexOf(typeItem)+1)).is_next=true;
        }

        typeAdapter.notifyDataSetChanged();

        // 更新筛选列表
        filterItems.clear();
        // The filters switch to the category's own children. Selections are stored on those items,
        // so each category keeps the filter last chosen in it, and the strip scrolls to that
        // filter.
        filterItems.addAll(typeItem.all_children);
        filterAdapter.notifyDataSetChanged();
        filterTagAdapter.notifyDataChanged();

        // 滚动到选中的筛选项
        for (int i = 0; i < filterItems.size(); i++) {
            if (((ClothesListFilterItem) filterItems.get(i)).is_selected) {
                filterRecycler.scrollToPosition(i);
                break;
            }
        }
        selectedTypeName = typeItem.name;
        // The two local categories have their own requests; every other category loads goods.
        if ("主题婚礼".equals(selectedTypeName)){
            requestThemeData();
        }else if ("套餐专区".equals(typeItem.name)){
            requestSetMealData();
        }else {
            // 请求商品数据
            requestGoodsData();
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectFilter(ClothesListFilterItem filter) {
        // Only the current category's filters are cleared, so other categories keep their choices
        // and exactly one filter per category stays selected.
        showTransparentDialog();
        // 重置所有筛选状态
        for (Object obj : filterItems) {
            ClothesListFilterItem item = (ClothesListFilterItem) obj;
            item.is_selected = false;
        }

        // 设置选中状态
        filter.is_selected = true;
        filterAdapter.notifyDataSetChanged();
        filterTagAdapter.notifyDataChanged();

        filterRecycler.scrollToPosition(filterItems.indexOf(filter));

        // The set-meal type keeps its own list; the filter overlay can still be open on it.
        if ("套餐专区".equals(selectedTypeName)){
            hideFilterFlow();
            requestSetMealData();
            return;
        }
        // 请求商品数据
        requestGoodsData();
    }

    /**
     * 显示筛选标签流布局
     */
    private void showFilterFlow() {
        filterMask.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏筛选标签流布局
     */
    private void hideFilterFlow() {
        filterMask.setVisibility(View.GONE);
    }

    /**
     * 请求分类数据
     */
    private void requestTypeData() {
        // Carries no city or filter; the city reaches the server only through the goods request
        // that the reply triggers.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingDressUrl)
                .setTag(typeRequestKey)
                .setResponseClass(ClothesListTypeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * 请求商品数据
     */
    private void requestGoodsData() {
        // Closes the overlay first, so every path that reloads goods also dismisses it.
        hideFilterFlow();

        HLRequestParamsEntity params = new HLRequestParamsEntity();

        // 添加当前选中的分类
        typeLoop:
        for (ClothesListTypeItem type : typeBean.data.list) {
            // The labelled break leaves both loops at the first selected filter of the selected
            // category, so one cate_id and one tag are sent; the all filter goes out as tag 全部
            // like any other name.
            if (type.is_selected) {
                params.add("cate_id", type.id);

                // 添加当前选中的筛选
                for (ClothesListFilterItem filter : type.all_children) {
                    if (filter.is_selected) {
                        params.add("tag", filter.name);
                        break typeLoop;
                    }
                }
            }
        }

        // Order parameters go out only while one sort is active; the clearing step of either sort
        // resets its flag, so no empty order_type is sent.
        if (isPriceSorted || isHotSorted) {
            params.add("order_field", orderField) // price 或 order_num
                    .add("order_type", orderType); // asc 或 desc
        }

        // city_code is added on every request, including before any city is known.
        params.add("city_code",cityCode);

        // The all size has an empty value, so only a real size name is sent.
        if (!TextUtils.isEmpty(sizeValue)&&!"全部".equals(sizeValue)){
            params.add("size",sizeValue);
        }
        params .build();


        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingDressSearchUrl)
                .setTag(dressRequestKey)
                .setResponseClass(ClothesListGoodsBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    /**
     * 请求套系列表数据
     */
    private void requestSetMealData() {
        // Sends no city, filter, size or sort, so the set-meal list ignores every control on the
        // screen.
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelDressPackageUrl)
                .setTag(setMealRequestKey)
                .setResponseClass(ClothesSetMealBean.class)
                .setParams(params.build());
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    private void updateSortTabs() {
        // The active tab gets bold text and the carry_free_bg background; the other gets normal
        // text and colour 0, which is fully transparent.
        if (isFreeTab) {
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

    // 布局完成后，根据列表能否滚动决定结束项放在列表内还是底部的结束布局
    public void showEndItem(ListEndItem endItem) {

        // Waits for the next layout pass, because whether the list can scroll is known only after
        // the new rows are measured; the listener removes itself first so that it runs once per
        // call.
        goodsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onGlobalLayout() {
                goodsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The end item is added invisible so that it takes part in layout without being
                // seen while the decision is made.
                endItem.visiable = View.INVISIBLE;
                goodsItems.add(endItem);
                goodsAdapter.notifyDataSetChanged();
                boolean flagUp = ScrollUtil.canScrollVertically(goodsRecycler, -1);
                boolean flagDown = ScrollUtil.canScrollVertically(goodsRecycler, 1);

                // If the list scrolls in either direction, the end item stays inline and visible
                // and the fixed bottom layout is hidden.
                if (flagUp || flagDown) {
                    endItem.visiable = View.VISIBLE;
                    endLayout.hide();
                    goodsAdapter.notifyDataSetChanged();
                } else {

                    boolean isContentShort;
                    RecyclerView.LayoutManager layoutManager = goodsRecycler.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so the grid check must come
                    // before the linear one; this screen's HLGridLayoutManager takes the grid
                    // branch. Any other manager falls back to the inline end item.
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        isContentShort = ListEndUtil.isStaggeredContentShort(goodsRecycler, (StaggeredGridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        isContentShort = ListEndUtil.isGridContentShort(goodsRecycler, (GridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        isContentShort = ListEndUtil.isLinearContentShort(goodsRecycler, (LinearLayoutManager) layoutManager, endItem);
                    } else {
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                        goodsAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Only when the content is short and already at the bottom is the inline item
                    // removed and the fixed bottom layout shown; otherwise the inline item is
                    // revealed.
                    if (isContentShort && ListEndUtil.isAtBottom(goodsRecycler)) {
                        goodsItems.remove(endItem);
                        endLayout.show();
                    } else {
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 请求主题数据
     */
    public final void requestThemeData() {
        // Only hot sort applies to themes, sending order_num with hotOrderType; no city, filter or
        // size is sent, and the overlay is closed as for goods.
        hideFilterFlow();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        if (isHotSorted) {
            entity.add("order_field", defaultOrderField).add("order_type", hotOrderType);
        }
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderUrl)
                .setTag(themeRequestKey)
                .setResponseClass(ClothesThemeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

}
