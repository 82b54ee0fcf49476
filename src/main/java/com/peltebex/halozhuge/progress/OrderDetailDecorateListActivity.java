/*
 * Loads the decoration choices for one chance id and shows them as two linked lists: types, and
 * the records of the selected type. requestData sends the request, and its response is handled in
 * onNetworkError under REQUEST_TYPE_DATA. That handler marks the first type selected, finds the
 * record already chosen, fills typeItems and calls refreshGoodsList. Picking a type resets the
 * selection flags and refreshes the goods. Opening a record or the chosen-item bar starts
 * ServiceDetailActivity and stores that record in selectedSubItem, so a DecorateChoiceCancelEvent
 * can mark it as not chosen. After each goods refresh an end marker goes either into the list as
 * its last row or into the fixed endLayout.
 */
package com.peltebex.halozhuge.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import event.DecorateChoiceCancelEvent;
import app.binder.ListEmptyBinder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.order.adapter.DecorateTypeAdapter2;
import app.order.adapter.GoodsDecorateAdapter;
import app.toast.ToastUtil;
import app.util.ListEndUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.service.ServiceDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.OrderDecorateListBean;
import com.peltebex.halozhuge.progress.bean.OrderDecorateListItem;
import com.peltebex.halozhuge.progress.bean.OrderDecorateSubListItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import ui.click.DebouncedClickListener;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scroll.ScrollUtil;

import java.util.ArrayList;

public class OrderDetailDecorateListActivity extends HaloBaseShareActivity {

    /**
     * Tag that ties the response handled in onNetworkError back to requestData.
     */
    public static final String REQUEST_TYPE_DATA = "REQUEST_TYPE_DATA";

    public RecyclerView typeRecyclerView, goodsRecyclerView;
    public MultiTypeAdapter typeAdapter, goodsAdapter;
    /**
     * Backing lists given to the adapters once; they are later cleared and refilled in place and
     * the adapters notified, so the adapters keep the same list objects.
     */
    public Items typeItems, goodsItems;
    public HLEndLayout endLayout;

    public String chanceId;
    public ShareData shareData;

    public TextView selectView, titleDataView, titlePlaceView;
    /**
     * chosenSubItem is the record whose is_choose was "1" in the loaded data and is what
     * selectView opens; selectedSubItem is the last record opened from either place and is the one
     * the cancel event resets.
     */
    public OrderDecorateSubListItem selectedSubItem, chosenSubItem;
    /**
     * The last successful response; refreshGoodsList reads it, and a type can only be picked after
     * it is set because typeItems is filled only from it.
     */
    public OrderDecorateListBean listBean;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail_decorate_list);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on delivery to the @Subscribe onEvent handler below.
        setEventBusEnabled(true);
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_type);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        endLayout = (HLEndLayout) findViewById(R.id.endLayout);

        selectView = (TextView) findViewById(R.id.tv_select);
        titleDataView = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceView = (TextView) findViewById(R.id.tv_title_place);

        if (getIntent() != null) {
            // These keys must match the ones launch writes.
            chanceId = getIntent().getStringExtra("chance_id");
            shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        }

        topBarRightImage.setImageResource(R.drawable.case_ico_share);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without share data the share button does nothing.
                if (shareData != null) {
                    showShareDialogV2(shareData, 1, 4);
                }
            }
        });
        selectView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The cancel event sets this to null, so a click on the bar after a cancel opens
                // nothing.
                if (chosenSubItem != null) {
                    selectedSubItem = chosenSubItem;
                    ServiceDetailActivity.start(OrderDetailDecorateListActivity.this.getActivityContext(), chosenSubItem.id, chosenSubItem.is_choose, chanceId, "0");
                }
            }
        });
        initTypeList();
        initGoodsList();
    }

    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(OrderDecorateSubListItem.class,
                new GoodsDecorateAdapter().setItemClickListener(new Callback<OrderDecorateSubListItem>() {
                    @Override
                    public void onResult(OrderDecorateSubListItem bean) {
                        // Storing the opened row lets a later cancel event reset exactly that
                        // row's is_choose.
                        selectedSubItem = bean;
                        ServiceDetailActivity.start(OrderDetailDecorateListActivity.this.getActivityContext(), bean.id, bean.is_choose, chanceId, "0");
                    }
                }));

        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        goodsRecyclerView.setLayoutManager(new HLLinearLayoutManager(this));
        goodsAdapter.setItems(goodsItems);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        typeAdapter.register(OrderDecorateListItem.class, new DecorateTypeAdapter2().setItemClickListener(new Callback<OrderDecorateListItem>() {
            @Override
            public void onResult(OrderDecorateListItem bean) {
                selectTypeItem(bean);
            }
        }));
        typeRecyclerView.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecyclerView.setAdapter(typeAdapter);
    }

    //选择类型项逻辑
    private void selectTypeItem(OrderDecorateListItem bean) {
        // Every type is cleared first so that only one ends up selected and only its neighbours
        // are flagged; the cast holds because typeItems is filled only from listBean.data.list.
        for (Object object : typeItems) {
            OrderDecorateListItem item = (OrderDecorateListItem) object;
            item.is_selected = false;
            item.is_pre = false;
            item.is_next = false;
        }
        bean.is_selected = true;
        // Neighbour flags for types [A, B, C]: picking B sets A.is_pre and C.is_next, while
        // picking A sets only B.is_next because index -1 does not exist.
        if (typeItems.indexOf(bean) - 1 >= 0) {
            ((OrderDecorateListItem) typeItems.get(typeItems.indexOf(bean) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(bean) + 1 < typeItems.size()) {
            ((OrderDecorateListItem) typeItems.get(typeItems.indexOf(bean) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();
        refreshGoodsList();
    }

    /**
     * request all data
     */
    private void requestData() {
        // The chance id from the intent is the only request parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", chanceId).build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.orderDecorateListUrl)
                .setTag(REQUEST_TYPE_DATA)
                .setBeanClass(OrderDecorateListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getActivityContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, errorMsg, baseHaloBean);
        // Only the data request's tag is handled; other tags go to the superclass call alone.
        switch (tag) {
            case REQUEST_TYPE_DATA:
                showContent();
                // iRet "1" is treated as success; any other value toasts the server's info text
                // and shows the empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    listBean = (OrderDecorateListBean) baseHaloBean;
                    // An empty type list shows the empty state and leaves both lists and both
                    // titles as they were.
                    if (CollectionUtils.isEmpty(listBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null,
                                R.drawable.ico_blank,
                                R.string.no_data_boe);
                        return;
                    }
                    titleDataView.setText(listBean.data.date + "  " + ResourceUtil.getStringValue(R.string.Licheng_Global_Travel_Wedding));
                    titlePlaceView.setText(listBean.data.hotel_name);
                    //初始化选中项目
                    for (int i = 0; i < listBean.data.list.size(); i++) {
                        OrderDecorateListItem item = listBean.data.list.get(i);
                        if (i == 0) {
                            item.is_selected = true;
                        }
                        if (i == 1) {
                            item.is_next = true;
                        }
                        // Records of every type are scanned, not just the selected one; if several
                        // have is_choose "1", the last one scanned fills selectView and
                        // chosenSubItem.
                        for (OrderDecorateSubListItem subItem :
                                item.record) {
                            if ("1".equals(subItem.is_choose)) {
                                selectView.setVisibility(View.VISIBLE);
                                selectView.setText(subItem.name);
                                chosenSubItem = subItem;
                            }
                        }
                    }
                    // The list is replaced in place so typeAdapter keeps its backing list.
                    typeItems.clear();
                    typeItems.addAll(listBean.data.list);
                    typeAdapter.notifyDataSetChanged();
                    refreshGoodsList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    //刷新商品类表
    private void refreshGoodsList() {
        // Collects the records of every selected type; after the initial load or selectTypeItem
        // exactly one type is selected, so this is that type's records.
        ArrayList<Object> items = new ArrayList<>();
        for (OrderDecorateListItem item :
                listBean.data.list) {
            if (item.is_selected) {
                items.addAll(item.record);
            }
        }
        goodsItems.clear();

        // The leading ListEmptyItem is added only when there are records, so an empty type leaves
        // the list empty with the marker shown in endLayout.
        if (!CollectionUtils.isEmpty(items)) {
            goodsItems.add(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_9)));
        }

        goodsItems.addAll(items);

        ListEndItem item = new ListEndItem()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The same end item is bound to endLayout and may also become a list row; the code below
        // keeps only one of the two showing.
        endLayout.bindItem(item);

        // With no records there is nothing to measure, so the fixed end layout is shown at once.
        if (CollectionUtils.isEmpty(items)) {
            endLayout.show();
        } else {
            addEndItemWhenLaidOut(item);
        }
        goodsAdapter.notifyDataSetChanged();
        // Returns to the first row so a newly picked type starts from the top.
        goodsRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Places the end marker after the next layout pass, when the list's real size is known.
     */
    public void addEndItemWhenLaidOut(final ListEndItem endItem) {
        goodsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首先都需要移除这个监听，避免重复回调
                goodsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The row is added invisible so it is counted in layout without being seen.
                endItem.visiable = View.INVISIBLE;
                goodsItems.add(endItem);
                goodsAdapter.notifyDataSetChanged();

                // 如果RecyclerView无法上下滚动（既不能向上也不能向下），
                // 并且内容不足以填满屏幕，则调用 show()，否则 hide()
                if (ScrollUtil.canScrollVertically(goodsRecyclerView, -1) || ScrollUtil.canScrollVertically(goodsRecyclerView, 1)) {
                    endItem.visiable = View.VISIBLE;
                    endLayout.hide();
                } else {
                    boolean isContentShort = false;
                    RecyclerView.LayoutManager layoutManager = goodsRecyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so it has to be tested before
                    // the linear case or grids would be measured as plain lists.
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        isContentShort = ListEndUtil.isStaggeredContentShort(goodsRecyclerView, ((StaggeredGridLayoutManager) layoutManager), endItem);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        isContentShort = ListEndUtil.isGridContentShort(goodsRecyclerView, ((GridLayoutManager) layoutManager), endItem);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        isContentShort = ListEndUtil.isLinearContentShort(goodsRecyclerView, ((LinearLayoutManager) layoutManager), endItem);
                    } else {
                        // For any other layout manager the row is simply kept visible, with its
                        // own notify before returning.
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                        goodsAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Short content that sits at the bottom drops the row and shows the marker
                    // through the fixed endLayout instead.
                    if (isContentShort && ListEndUtil.isAtBottom(goodsRecyclerView)) {
                        goodsItems.remove(endItem);
                        endLayout.show();
                    } else {
                        endItem.visiable = View.VISIBLE;
                        endLayout.hide();
                    }
                }
                // One notify covers both the row removal and the visibility change.
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void launch(Context context, String chanceId, ShareData shareData) {
        Intent intent = new Intent(context, OrderDetailDecorateListActivity.class);
        intent.putExtra("chance_id", chanceId);
        intent.putExtra("shareData", shareData);
        // The extras keys must match those read in bindViews; the start goes through
        // ActivityNavigator.startLoginCheckedActivity instead of a plain startActivity.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    //事件更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DecorateChoiceCancelEvent cancelEvent) {
        if (cancelEvent != null) {
            // Clearing chosenSubItem and hiding the bar stops the bar from opening the cancelled
            // choice.
            chosenSubItem = null;
            selectView.setVisibility(View.GONE);
            // selectedSubItem is the goods row last opened, by its row or the chosen entry.
            // Resetting its is_choose lets that row redraw as not chosen.
            if (selectedSubItem != null) {
                selectedSubItem.is_choose = "0";
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

}
