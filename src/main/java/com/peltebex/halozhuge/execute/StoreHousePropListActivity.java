/*
 * Shows the props stored in one warehouse, split into categories. requestPropList sends the
 * warehouse id from the launch intent, and onNetworkError keeps the parsed response in
 * propListBean. It preselects the first category, fills the category list and calls updateTotal.
 * updateTotal copies the selected categories' props into a three-column grid and updates the count
 * text. Tapping a category runs selectType, which moves the selected, previous and next flags and
 * refills the grid. Tapping a prop opens its cover image in the photo viewer. The category and
 * goods lists are built in bindViews, and the response handler writes into their item lists.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter2.ClothesTypeAdapter;
import app.adapter2.StorePropGoodsAdapter;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsBean;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.Callback;

import app.binder.ListEmptyBinder;

import listend.ListEndAdapter;

import app.util.ListEndUtil;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import scroll.ScrollUtil;

import app.toast.ToastUtil;

/**
 * Function:  库存道具列表
 */
public class StoreHousePropListActivity extends HaloBaseShareActivity {

    /**
     * Tag set on the prop-list request; onNetworkError switches on it to pick out that response.
     */
    public static final String REQUEST_TYPE_DATA = "REQUEST_TYPE_DATA";

    public RecyclerView typeRecycler; //分类列表
    public MultiTypeAdapter typeAdapter;
    public Items typeItems;

    public RecyclerView goodsRecycler; // 道具列表
    public MultiTypeAdapter goodsAdapter;
    public Items goodsItems;

    public HLEndLayout endLayout;
    public TextView totalText; //有多少个内容文本

    /**
     * Set only by a successful response. updateTotal reads the selection flags from its list, and
     * typeItems holds the same item objects, so flags written in selectType are seen there.
     */
    public StoreHousePropListGoodsBean propListBean;

    public String warehouseId;
    public String pageTitle;

    /**
     * The "type" and "title" extras are read back in initContentView; the start goes through
     * ActivityNavigator's login-checked path.
     */
    public static void launch(Context activity, String warehouseId, String pageTitle) {
        Intent intent = new Intent(activity, StoreHousePropListActivity.class);
        intent.putExtra("type", warehouseId);
        intent.putExtra("title", pageTitle);
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_house_prop_list);
        // Read before bindViews runs, so the title can be set there and requestPropList can send
        // the id.
        warehouseId = getIntent().getStringExtra("type");
        pageTitle = getIntent().getStringExtra("title");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        typeRecycler = findViewById(R.id.rv_type);
        goodsRecycler = findViewById(R.id.rv_goods);
        endLayout = findViewById(R.id.endLayout);
        totalText = findViewById(R.id.tv_total);
        initTypeList();   // 初始化分类列表
        initGoodsList();  // 初始化道具列表
        setCenterTitle(pageTitle);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // 请求网络
        requestPropList();
    }

    /**
     * 初始化分类列表
     */
    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        // A category tap goes to selectType, which moves the flags and refills the goods grid.
        typeAdapter.register(StoreHousePropListGoodsItem.class, new ClothesTypeAdapter().setListener(new Callback<StoreHousePropListGoodsItem>() {
            @Override
            public void onResult(StoreHousePropListGoodsItem value) {
                selectType(value);
            }
        }));
        typeRecycler.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecycler.setAdapter(typeAdapter);
    }

    /**
     * 初始化道具列表
     */
    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(StoreHousePropListGoodsItem.PropBean.class, new StorePropGoodsAdapter().setListener(new Callback<StoreHousePropListGoodsItem.PropBean>() {
            @Override
            public void onResult(StoreHousePropListGoodsItem.PropBean value) {
                // The photo viewer takes a list of URLs and a start index, so the single cover
                // goes in a one-element list opened at index 0.
                List<String> bigImages = new ArrayList<>();
                bigImages.add(value.cover);
                HLPhotoViewActivity.startWithUrls(StoreHousePropListActivity.this, bigImages, 0, false);
            }
        }));
        // 列表底部提示
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        GridLayoutManager layoutManager = new HLGridLayoutManager(this, 3);
        // The lookup reads goodsItems by adapter position, so it depends on goodsItems being the
        // list given to goodsAdapter. With 7 props followed by an end item, the rows hold 3, 3 and
        // 1 props, and the end item takes a full row of its own.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows that are StoreHousePropListGoodsItem.PropBean take one of the three columns.
                // Every other row spans all three.
                if (goodsItems.get(position) instanceof StoreHousePropListGoodsItem.PropBean) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * 处理分类点击
     */
    public final void selectType(StoreHousePropListGoodsItem item) {
        // The double cast views the Object-typed Items as category items, and any other entry type
        // would throw ClassCastException. All flags are cleared first, so the only flags left set
        // are the ones written below.
        for (StoreHousePropListGoodsItem typeItem : (List<StoreHousePropListGoodsItem>) (List) typeItems) {
            typeItem.is_selected = false;
            typeItem.is_pre = false;
            typeItem.is_next = false;
        }
        item.is_selected = true;
        // Only existing neighbours are marked. Selecting index 2 of 5 sets is_pre on index 1 and
        // is_next on index 3, while the first item gets no is_pre and the last gets no is_next.
        if (typeItems.indexOf(item) - 1 >= 0) {
            ((StoreHousePropListGoodsItem) typeItems.get(typeItems.indexOf(item) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(item) + 1 < typeItems.size()) {
            ((StoreHousePropListGoodsItem) typeItems.get(typeItems.indexOf(item) + 1)).is_next = true;
        }
        // The whole list is refreshed because the old and new selected rows and their neighbours
        // may all have changed.
        typeAdapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * 刷新道具列表
     */
    private void updateTotal() {
        // Walks the response list rather than typeItems and adds the props of every category whose
        // is_selected is set.
        List<StoreHousePropListGoodsItem.PropBean> list = new ArrayList<>();
        for (StoreHousePropListGoodsItem typeItem : propListBean.data.list) {
            if (typeItem.is_selected) {
                list.addAll(typeItem.prop);
            }
        }
        // Contents are replaced in place so goodsAdapter and the span lookup keep pointing at the
        // same list; an end item added by showEndItem is dropped here as well.
        goodsItems.clear();
        goodsItems.addAll(list);
        // For example, 5 props give "共5个内容".
        if (goodsItems.size() > 0) {
            totalText.setText("共" + goodsItems.size() + "个内容");
        } else {
            totalText.setText("共0个内容");
        }
        goodsAdapter.notifyDataSetChanged();
    }

    public final void requestPropList() {
        // The warehouse id is the only request parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("warehouse_id", warehouseId)
                .build();
        // The tag routes the result back to onNetworkError, and the bean class decides how the
        // body is parsed.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setNetId(2001)
                .setUrl(AppConfig.marketWmsPropUrl)
                .setTag(REQUEST_TYPE_DATA)
                .setBeanClass(StoreHousePropListGoodsBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String type, int status, String info, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, status, info, baseHaloBean);
        // Both successes and failures for the tagged request arrive here, and an iRet of "1" marks
        // success.
        switch (type) {
            case REQUEST_TYPE_DATA:
                showContent();
                // On failure, the server's info text is shown as a toast and the empty layout is
                // shown.
                if (!"1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                } else {
                    propListBean = (StoreHousePropListGoodsBean) baseHaloBean;
                    if (CollectionUtils.isEmpty(propListBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
                    } else {
                        // Marks the first category selected and the second as next, the same flags
                        // selectType would set for index 0. With three categories, item 0 is
                        // selected, item 1 has is_next and item 2 has neither.
                        for (int i = 0; i < propListBean.data.list.size(); i++) {
                            StoreHousePropListGoodsItem item = propListBean.data.list.get(i);
                            if (i == 0) {
                                item.is_selected = true;
                            }
                            if (i == 1) {
                                item.is_next = true;
                            }
                        }
                        typeItems.clear();
                        typeItems.addAll(propListBean.data.list);
                        typeAdapter.notifyDataSetChanged();
                        // Fills the goods grid from the preselected first category.
                        updateTotal();
                    }
                }
                break;
        }
    }

    public void showEndItem(final ListEndItem endItem) {
        // Waits for the next layout pass so the scroll checks below measure the list with its
        // current items.
        goodsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so each call to showEndItem acts only once.
                goodsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The end item is added invisible first so the list can be laid out with it before
                // deciding where the end marker should go.
                endItem.visiable = View.INVISIBLE;
                goodsItems.add(endItem);  // 添加“没有更多了”
                goodsAdapter.notifyDataSetChanged();  // 刷新列表
                // When the list can scroll neither up nor down, all content fits on screen, and
                // ListEndUtil decides from the layout manager's type whether the content is short.
                if (!ScrollUtil.canScrollVertically(goodsRecycler, -1) && !ScrollUtil.canScrollVertically(goodsRecycler, 1)) {
                    boolean isContentShort = false;
                    RecyclerView.LayoutManager layoutManager = goodsRecycler.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        isContentShort = ListEndUtil.isStaggeredContentShort(goodsRecycler, (StaggeredGridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        isContentShort = ListEndUtil.isGridContentShort(goodsRecycler, (GridLayoutManager) layoutManager, endItem);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        isContentShort = ListEndUtil.isLinearContentShort(goodsRecycler, (LinearLayoutManager) layoutManager, endItem);
                    }
                    // Short content at the bottom moves the marker out of the list into the fixed
                    // endLayout. Otherwise the in-list end item is made visible and endLayout is
                    // hidden.
                    if (isContentShort && ListEndUtil.isAtBottom(goodsRecycler)) {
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
