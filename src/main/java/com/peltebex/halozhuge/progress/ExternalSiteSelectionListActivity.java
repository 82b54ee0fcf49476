/*
 * Shows two linked lists for one chance_id: a list of types, and the sub-items (hall) of the
 * selected type. bindViews builds both adapters and loadData fetches the data. The response
 * handler then fills the type list, marks the first type selected and calls refreshGoodsList to
 * show that type's sub-items. Picking another type resets the selection flags and rebuilds the
 * goods list from the same loaded data. Deselecting a sub-item asks for confirmation and sends a
 * reset request; on success it posts OuterPlaceCancelEvent, which this activity also receives, and
 * onEvent then clears chosenSubItem.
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

import app.util.ListEndUtil;
import app.util.ResourceUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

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

import event.OuterPlaceCancelEvent;

import app.binder.ListEmptyBinder;

import app.order.adapter.DecorateTypeAdapter;
import app.order.adapter.OrderDecorateSubListAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scroll.ScrollUtil;

public class ExternalSiteSelectionListActivity extends HaloBaseShareActivity {
    private RecyclerView typeRecyclerView;
    private RecyclerView goodsRecyclerView;
    private TextView selectButton;
    private HLEndLayout endLayout;

    private MultiTypeAdapter typeAdapter;
    /**
     * Backs typeAdapter. selectTypeItem casts every element to OrderDecorateListItem, so only that
     * type may be added here.
     */
    private Items typeItems;

    private MultiTypeAdapter goodsAdapter;
    /**
     * Holds an optional ListEmptyItem spacer, the sub-items and, once showEndItem adds it, a
     * ListEndItem; initGoodsList registers a binder for each.
     */
    private Items goodsItems;

    /**
     * The last successful response. refreshGoodsList reads its data.list, so this must be set
     * before any goods refresh.
     */
    private OrderDecorateListBean orderListBean;


    private String chanceId;
    private ShareData shareData;
    private TextView dateTitleView;
    private TextView placeTitleView;
    /**
     * Set from the loaded data to the sub-item whose is_choose is "1", and cleared by onEvent.
     */
    private OrderDecorateSubListItem chosenSubItem;       // 已选项
    /**
     * The sub-item passed to the deselect callback. The cancel response and onEvent update this
     * row.
     */
    private OrderDecorateSubListItem selectedSubItem;          //选中项

    /**
     * Each tag routes its response to its own branch in onNetworkError.
     */
    private static final String REQUEST_DATA_KEY = "REQUEST_TYPE_DATA";
    private static final String REQUEST_CANCEL_SELECT_KEY = "REQUEST_ORDER_CANCEL_SELECT";


    /**
     * Puts chance_id and shareData into the intent under the keys that bindViews reads back, then
     * starts the activity through the navigator's login-checked path.
     */
    public static void start(Context ctx, String chanceId, ShareData shareData) {
        Intent i = new Intent(ctx, ExternalSiteSelectionListActivity.class);
        i.putExtra("chance_id", chanceId);
        i.putExtra("shareData", shareData);
        ActivityNavigator.startLoginCheckedActivity(ctx, i, true);
    }

    @Override
    public void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail_decorate_list);
    }

    @Override
    public void loadData() {
        // The loading state stays up until the REQUEST_DATA_KEY branch calls showContent.
        super.loadData();
        showLoading();
        requestOrderDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Turning the bus on lets onEvent receive the OuterPlaceCancelEvent that this activity
        // posts after a successful cancel.
        setEventBusEnabled(true);
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_type);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        endLayout = (HLEndLayout) findViewById(R.id.endLayout);
        selectButton = (TextView) findViewById(R.id.tv_select);
        selectButton.setVisibility(View.GONE);
        dateTitleView = (TextView) findViewById(R.id.tv_title_data);
        placeTitleView = (TextView) findViewById(R.id.tv_title_place);

        // The extras are read only when an intent is present; otherwise chanceId and shareData
        // stay null.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
            shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        }

        topBarRightImage.setImageResource(R.drawable.case_ico_share);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sharing works only when shareData came in through the intent; otherwise the tap
                // does nothing.
                if (shareData != null) {
                    showShareDialogV2(shareData, 1, 4);
                }
            }
        });

        selectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the detail page for the chosen sub-item, passing its is_choose and
                // chanceId. It does nothing before a chosen item is found in the data, or after
                // onEvent clears it.
                if (chosenSubItem != null) {
                    ServiceDetailActivity.start(getContext(), chosenSubItem.id, chosenSubItem.is_choose, chanceId, "0");
                }

            }
        });
        // Both adapters must exist before the response arrives, because the response handler fills
        // typeItems and goodsItems.
        initTypeList();
        initGoodsList();
    }

    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        typeAdapter.register(OrderDecorateListItem.class, new DecorateTypeAdapter().setOnSelectListener(new Callback<OrderDecorateListItem>() {
            @Override
            public void onResult(OrderDecorateListItem item) {
                selectTypeItem(item);
            }
        }));
        typeRecyclerView.setLayoutManager(new HLLinearLayoutManager(ExternalSiteSelectionListActivity.this));
        typeAdapter.setItems(typeItems);
        typeRecyclerView.setAdapter(typeAdapter);
    }

    /**
     * Clears is_selected, is_pre and is_next on every type, then selects item and flags its
     * neighbours. Example with three types: picking index 1 gives index 0 is_pre and index 2
     * is_next. Picking index 0 sets no is_pre and gives index 1 is_next. The type list is then
     * redrawn and the goods list rebuilt.
     */
    private void selectTypeItem(OrderDecorateListItem item) {
        for (OrderDecorateListItem i : (Iterable<OrderDecorateListItem>) (Iterable) typeItems) {
            i.is_selected = false;
            i.is_pre = false;
            i.is_next = false;
        }
        item.is_selected = true;
        // The bounds checks skip the missing neighbour at either end of the list.
        if (typeItems.indexOf(item) - 1 >= 0) {
            ((OrderDecorateListItem) typeItems.get(typeItems.indexOf(item) - 1)).is_pre = true;
        }
        if ((typeItems.indexOf(item) + 1) < typeItems.size()) {
            ((OrderDecorateListItem) typeItems.get(typeItems.indexOf(item) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();

        refreshGoodsList();
    }

    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(OrderDecorateSubListItem.class, new OrderDecorateSubListAdapter().setOnItemClickListener(new Callback<OrderDecorateSubListItem>() {
            @Override
            public void onResult(OrderDecorateSubListItem item) {
            }
        }).setOnDeselectListener(new Callback<OrderDecorateSubListItem>() {
            @Override
            public void onResult(OrderDecorateSubListItem item) {
                // Kept so that the cancel response and onEvent know which row to update.
                selectedSubItem = item;
                new MaterialDialog(ExternalSiteSelectionListActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, ResourceUtil.getStringValue(R.string.Location_selection)).message(null, ResourceUtil.getStringValue(R.string.Location_selection_content), null)
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                            dialog.dismiss();
                            requestCancelSelect();
                            return null;
                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                            dialog.dismiss();
                            return null;
                        }).show();
            }
        }));
        // The end marker and the top spacer share the goods list with the sub-items, so each needs
        // its own binder.
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        goodsRecyclerView.setLayoutManager(new HLLinearLayoutManager(this));
        goodsAdapter.setItems(goodsItems);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    /**
     * Fetches the type list for chanceId. The response comes back to onNetworkError under
     * REQUEST_DATA_KEY, parsed as an OrderDecorateListBean.
     */
    private void requestOrderDetail() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .build();


        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.crmTravelOrderOuterPlaceUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(OrderDecorateListBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    /**
     * Sends a reset for the whole chance: only chance_id is passed, not the sub-item's id. The
     * transparent dialog shown here is dismissed in the REQUEST_CANCEL_SELECT_KEY branch, whatever
     * the result.
     */
    private void requestCancelSelect() {
        showTransparentDialog();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderOuterPlaceResetChooseUrl)
                .setTag(REQUEST_CANCEL_SELECT_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    /**
     * Handles the responses to both requests, routed by tag. An iRet of "1" is treated as success;
     * any other value shows bean.info as a toast.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int type, String errorReason, BaseHaloBean bean) {
        super.onNetworkError(tag, type, errorReason, bean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(bean.iRet)) {
                    orderListBean = (OrderDecorateListBean) bean;
                    if (orderListBean.data != null && orderListBean.data.order != null) {
                        // The date title is the order date, two spaces, then a fixed string
                        // resource.
                        dateTitleView.setText(orderListBean.data.order.date + "  " + ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Licheng_Global_Travel_Wedding));
                        placeTitleView.setText(orderListBean.data.order.hotel_name);
                    }

                    // 1. 判断列表是否为空
                    if (orderListBean.data == null || CollectionUtils.isEmpty(orderListBean.data.list)) {
                        // A missing or empty list stops here, before typeItems is filled or
                        // refreshGoodsList runs, since that method iterates data.list.
                        stateLayout.showEmpty(
                                R.string.no_null,
                                R.drawable.ico_blank,
                                R.string.no_data_boe
                        );
                        return;
                    }

                    // 2. 初始化选中项
                    for (int i = 0; i < orderListBean.data.list.size(); i++) {
                        OrderDecorateListItem item = orderListBean.data.list.get(i);
                        // The starting state matches what selectTypeItem sets for index 0: the
                        // first type is selected and the second is marked is_next.
                        if (i == 0) {
                            item.is_selected = true;
                        }
                        if (i == 1) {
                            item.is_next = true;
                        }
                        for (OrderDecorateSubListItem subItem : item.hall) {
                            // Every type's hall is scanned. If several sub-items have is_choose
                            // "1", the last one found becomes chosenSubItem.
                            if ("1".equals(subItem.is_choose)) {
                                chosenSubItem = subItem;
                            }
                        }
                    }

                    // Clearing first keeps a reload from appending a second copy of the types.
                    typeItems.clear();
                    typeItems.addAll(orderListBean.data.list);
                    typeAdapter.notifyDataSetChanged();
                    // 把第一个选项的酒店列表刷新出来
                    refreshGoodsList();

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    // On failure the empty layout replaces the content, and the type and goods
                    // lists are left as they were.
                    showEmptyLayout();
                }
                break;
            case REQUEST_CANCEL_SELECT_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    // On success the stored row is marked is_select "0" and redrawn. The posted
                    // event then reaches onEvent here and in any other registered subscriber.
                    selectedSubItem.is_select = "0";
                    goodsAdapter.notifyDataSetChanged();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Deselect));
                    EventBusHelper.getDefault().post(new OuterPlaceCancelEvent());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds goodsItems from the hall of every type with is_selected set, which is exactly one
     * type after the initial load or selectTypeItem. It needs orderListBean.data.list, so it runs
     * only after a successful load with types.
     */
    private void refreshGoodsList() {
        List<OrderDecorateSubListItem> subListItems = new ArrayList<>();
        for (OrderDecorateListItem item : orderListBean.data.list) {
            if (item.is_selected) {
                subListItems.addAll(item.hall);
            }
        }

        goodsItems.clear();
        // A white ListEmptyItem spacer of dp_9 height heads the list only when there are
        // sub-items.
        if (!CollectionUtils.isEmpty(subListItems)) {
            goodsItems.add(
                    new ListEmptyItem(
                            "#ffffff",
                            (int) getResources().getDimension(R.dimen.dp_9)
                    )
            );
        }
        goodsItems.addAll(subListItems);
        // 结束视图
        final ListEndItem endItem = new ListEndItem()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // endLayout is rebound on every refresh. An empty list shows only endLayout; otherwise
        // showEndItem decides after layout where the end marker goes.
        endLayout.bindItem(endItem);
        if (CollectionUtils.isEmpty(subListItems)) {
            endLayout.show();
        } else {
            showEndItem(endItem);
        }
        goodsAdapter.notifyDataSetChanged();
        // Scrolls back to the top so that the new type's rows start from the first.
        goodsRecyclerView.smoothScrollToPosition(0);

    }

    /**
     * Waits for the next layout pass, then removes its own listener so that it runs once per call.
     * The end marker is first added invisible so the list is measured with it. If the list can
     * scroll either way, the marker is made visible in place. If not, ListEndUtil judges whether
     * the content is short; when it is short and at the bottom, the marker leaves the list and the
     * fixed endLayout is shown instead.
     */
    public void showEndItem(ListEndItem endItem) {
        final ViewTreeObserver observer = goodsRecyclerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        goodsRecyclerView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        endItem.visiable = View.INVISIBLE;
                        goodsItems.add(endItem);
                        goodsAdapter.notifyDataSetChanged();

                        // Being able to scroll in either direction means the content overflows, so
                        // the marker stays at the end of the list.
                        if (
                                ScrollUtil.canScroll(goodsRecyclerView, -1) ||
                                        ScrollUtil.canScroll(goodsRecyclerView, 1)
                        ) {
                            endItem.visiable = View.VISIBLE;
                            endLayout.hide();
                            goodsAdapter.notifyDataSetChanged();
                            return;
                        }

                        boolean isContentShort = false;
                        RecyclerView.LayoutManager layoutManager = goodsRecyclerView.getLayoutManager();
                        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid
                        // check must come before the linear one, or grids would be measured as
                        // plain lists.
                        if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredManager =
                                    (StaggeredGridLayoutManager) layoutManager;
                            isContentShort = ListEndUtil.isStaggeredContentShort(
                                    goodsRecyclerView,
                                    staggeredManager,
                                    endItem
                            );
                        } else if (layoutManager instanceof GridLayoutManager) {
                            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                            isContentShort = ListEndUtil.isGridContentShort(
                                    goodsRecyclerView,
                                    gridManager,
                                    endItem
                            );
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearManager =
                                    (LinearLayoutManager) layoutManager;
                            isContentShort = ListEndUtil.isLinearContentShort(
                                    goodsRecyclerView,
                                    linearManager,
                                    endItem
                            );
                        } else {
                            // Any other layout manager falls back to the visible in-list marker.
                            endItem.visiable = View.VISIBLE;
                            endLayout.hide();
                            goodsAdapter.notifyDataSetChanged();
                            return;
                        }

                        if (isContentShort && ListEndUtil.isAtBottom(goodsRecyclerView)) {
                            // Short content that sits at the bottom moves the marker out of the
                            // list and into the fixed endLayout.
                            goodsItems.remove(endItem);
                            endLayout.show();
                        } else {
                            endItem.visiable = View.VISIBLE;
                            endLayout.hide();
                        }
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Delivered on the main thread, so the adapter update runs on the UI thread. After a
     * successful cancel, this clears chosenSubItem so the select button does nothing, and sets the
     * stored row's is_choose to "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OuterPlaceCancelEvent data) {
        if (data != null) {
            chosenSubItem=null;
            selectedSubItem.is_choose="0";
            goodsAdapter.notifyDataSetChanged();
        }
    }
}
