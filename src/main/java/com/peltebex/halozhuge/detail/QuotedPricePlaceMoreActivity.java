/*
 * Shows a fixed list of venues and vendors in a three-column grid, with no network request of its
 * own. The screen is opened either from a quote category, which already carries its items, or from
 * search. On the search path, onBeforeInitViews copies each search result into a new
 * QuotedPricePlaceItem, and the "type" extra decides which path runs. loadData then puts the list
 * on screen with an end row. A tap opens the detail screen that matches the item's type, and
 * hotels go to one of two screens depending on the entry path.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.QuotedPricePlaceAdapter;
import app.grid3.GridSpacingItemDecoration;
import app.util2.CollectionUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import library.util.Callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceItem;
import com.peltebex.halozhuge.execute.PlaceDetailActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.hotel.HotelDetailActivity;
import com.peltebex.halozhuge.plan.PlanDetailActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailImageActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailVideoActivity;

import java.util.ArrayList;

/**
 * 更多婚宴酒店
 */
public class QuotedPricePlaceMoreActivity extends HaloBaseRecyclerActivity {
    public static final String logTag = QuotedPriceQueryActivity.class.getSimpleName();
    public static final String quotedPriceDataKey = "quoted_price_data";
    /**
     * Extra key for the search category; it is only read when the "type" extra is non-empty.
     */
    public static final String homeSearchDataKey = "home_search_data";

    public QuotedPricePlaceCateItem cateItem;
    /**
     * Kept only on the search path, as the source of the converted cateItem.
     */
    public HomeSearchCateItem homeSearchCateItem;

    /**
     * Star from other Activitys
     *
     * @param context
     */
    public static void start(Context context, QuotedPricePlaceCateItem cateItem) {
        Intent intent = new Intent(context, QuotedPricePlaceMoreActivity.class);
        intent.putExtra(quotedPriceDataKey, cateItem);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 从搜索跳转过来
     * @param context
     * @param homeSearchCateItem
     */
    public static void startFromSearch(Context context, HomeSearchCateItem homeSearchCateItem,String type) {
        Intent intent = new Intent(context, QuotedPricePlaceMoreActivity.class);
        intent.putExtra(homeSearchDataKey,homeSearchCateItem);
        // In this screen only whether this value is empty matters: it picks the search branch in
        // onBeforeInitViews and the hotel detail screen in the click handler.
        intent.putExtra("type",type);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    //====================================初始化值================================================//
    @Override
    public void setLayout( Bundle savedInstanceState) {
        setContentView(R.layout.activity_quoted_price_query_place_more);

    }

    @Override
    public void configureRecyclerView( RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        int spacing = (int) getResources().getDimension(R.dimen.dp_9);
        // Three columns to match the span count in createLayoutManager; spacing is the dp_9
        // dimension in pixels as returned by getDimension, truncated to int.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize( int position) {
                // Item cells take one of three spans, so three items share a row; any other row,
                // such as the end item, takes all three and fills the width.
                if (items.get(position) instanceof QuotedPricePlaceItem) {
                    return 1;
                }
                return 3;
            }
        });
        return gridLayoutManager;
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The data already sits in cateItem from the intent, so loading only has to display it.
        showPlaces();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // 判断是否从其他页面跳转
        String type = getIntent().getStringExtra("type");
        // An empty or missing "type" means the screen was opened through start.
        if (TextUtils.isEmpty(type)){
            // 置标题
            cateItem = (QuotedPricePlaceCateItem) getIntent().getSerializableExtra(quotedPriceDataKey);
        }else{
            // 判断是否有数据
           homeSearchCateItem= (HomeSearchCateItem)getIntent().getSerializableExtra(homeSearchDataKey);
           if (homeSearchCateItem != null){
               // Builds a new category from the search one so the rest of the screen treats both
               // entry paths the same way.
               cateItem = new QuotedPricePlaceCateItem();
               cateItem.name = homeSearchCateItem.name;
               if (!CollectionUtils.isEmpty(homeSearchCateItem.list)){
                   cateItem.list = new ArrayList<>();
                   for (HomeSearchItem homeSearchItem :homeSearchCateItem.list){
                       // Fields are copied one by one; is_only_show_exclusive is not copied, and
                       // this path never reads it because search-entry hotels open
                       // HotelDetailActivity.
                       QuotedPricePlaceItem quotedPricePlaceItem = new QuotedPricePlaceItem();
                       quotedPricePlaceItem.id = homeSearchItem.id;
                       quotedPricePlaceItem.name = homeSearchItem.name;
                       quotedPricePlaceItem.cover = homeSearchItem.cover;
                       quotedPricePlaceItem.type = homeSearchItem.type;
                       quotedPricePlaceItem.event = homeSearchItem.event;
                       quotedPricePlaceItem.year_order_num = homeSearchItem.year_order_num;
                       quotedPricePlaceItem.is_recommend = homeSearchItem.is_recommend;
                       quotedPricePlaceItem.cooperation_level = homeSearchItem.cooperation_level;
                       quotedPricePlaceItem.order_num = homeSearchItem.order_num;
                       cateItem.list.add(quotedPricePlaceItem);
                   }
               }
           }
        }
        // The title is set only when a category was obtained on either path.
        if (cateItem != null){
            setCenterTitle(cateItem.name);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableRefresh(false);
        // The list is static, so both gestures are off and the empty onLoadMore and onRefresh have
        // nothing to do.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady( MultiTypeAdapter adapter) {
        adapter.register(QuotedPricePlaceItem.class, new QuotedPricePlaceAdapter().setListener(new Callback<QuotedPricePlaceItem>() {
            @Override
            public void onResult( QuotedPricePlaceItem quotedPricePlaceItem) {
                // Routes by item type; a type not listed here does nothing on tap.
                switch (quotedPricePlaceItem.type) {
                    case "service"://服务
                        PlanDetailActivity.start(getContext(), quotedPricePlaceItem.name, quotedPricePlaceItem.id);
                        break;
                    case "hotel"://酒店
                        // 判断是否是从搜索页面进入的这个页面
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                            PlaceDetailActivity.startDetail(getContext(),quotedPricePlaceItem.id,quotedPricePlaceItem.name,quotedPricePlaceItem.is_only_show_exclusive);
                        }else{
                            HotelDetailActivity.start(getContext(), quotedPricePlaceItem.name, quotedPricePlaceItem.id);
                        }
                        break;
                    case "photographer"://摄影摄像
                    // Photographer and dresser share the image-based supplier page and pass the
                    // type along; cameraman and host below use the video page without it.
                    case "dresser"://婚礼跟妆
                        // 跳转到供应商详情页
                        SupplierDetailImageActivity.launch(getContext(), quotedPricePlaceItem.name, quotedPricePlaceItem.id, quotedPricePlaceItem.type);
                        break;
                    case "cameraman"://摄像机
                    case "host"://婚礼主持人
                        SupplierDetailVideoActivity.launch(getContext(), quotedPricePlaceItem.name, quotedPricePlaceItem.id);
                        break;
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    private void showPlaces() {
        // A null category, e.g. a search entry that arrived without the search extra, shows the
        // empty state instead.
        if (cateItem != null){
            showContent();
            resetItems();
            // resetItems runs first so the list holds only this category, followed by the end row.
            appendItems(cateItem.list);
            ListEndItem listEndItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            startRefresh();
            notifyAdapter();
        }else{
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        }

    }


}
