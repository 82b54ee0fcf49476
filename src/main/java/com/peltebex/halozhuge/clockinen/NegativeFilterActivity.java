/*
 * Lets the user mark items, grouped by category, for one travel order and send the marked item ids
 * back to the server. bindViews reads the intent extras and finds the views, onBeforeInitViews
 * sets up a category list and a two-column item grid, and loadData starts the fetch. Replies to
 * both the fetch and the submit are handled in onNetworkError, which tells them apart by request
 * tag. Tapping a category moves the highlight and its neighbour flags, then shows that category's
 * items. Submitting gathers selected ids from every category, and a successful reply posts an
 * event with a count and closes the screen.
 */
package com.peltebex.halozhuge.clockinen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.clockinen.bean.NegativeBean;
import com.peltebex.halozhuge.clockinen.bean.NegativeItem;
import com.peltebex.halozhuge.clockinen.bean.NegativeSetBean;
import com.peltebex.halozhuge.clockinen.bean.NegativeTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.jalveria.NegativeItemAdapter;
import app.jalveria.NegativeTypeAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LocaleStrings;

import app.binder.ListEmptyBinder;

import events.NegativeFilterResultEvent;

import listend.ListEndAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import multitype.ItemActionListener;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class NegativeFilterActivity extends HaloBaseShareActivity {

    /**
     * These tags tie each reply to its request in onNetworkError: the fetch uses REQUEST_DATA_TAG
     * and the submit uses REQUEST_DATA_PUT_TAG.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_DATA_PUT_TAG = "request_data_put";
    /**
     * Rebuilt on each submit click to hold the id of every item whose is_selected is true, across
     * all categories.
     */
    public List<String> selectedIds = new ArrayList<>();
    public MultiTypeAdapter typeAdapter;
    public MultiTypeAdapter goodsAdapter;
    public Items typeItems;
    public Items goodsItems;
    public StateLayout goodsStateLayout;
    /**
     * After showNegativeData this holds the same category objects as typeItems, and the submit
     * click walks it to gather ids.
     */
    public List<NegativeTypeItem> typeList = new ArrayList<>();

    public String title;
    public String travelOrderId;
    public TextView submitView;
    public RecyclerView typeRecyclerView;
    public RecyclerView goodsRecyclerView;

    /**
     * The title goes under extra "title" and the order id under "id", the keys bindViews reads
     * back. The slide transition applies only when the caller is an Activity.
     */
    public static void openFilter(Context context, String title, String travelOrderId) {
        Intent intent = new Intent(context, NegativeFilterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", travelOrderId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_negative_filter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the REQUEST_DATA_TAG reply arrives in onNetworkError,
        // which calls showContent.
        showLoading();
        loadNegativeData();
    }

    private void loadNegativeData() {
        // travelOrderId comes from the launch intent in bindViews, so it is null if the screen was
        // started without the "id" extra.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity().add("travel_order_id", travelOrderId).build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.NEGATIVE_URL)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(NegativeBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(LocaleStrings.getNegativeFilterTitle());
        // submitView and both recycler views are assigned in bindViews, so this depends on
        // bindViews having run first.
        submitView.setText(LocaleStrings.getConfirmDeleteAndSubmitLabel());

        initTypeList();
        initGoodsList();
    }

    public final void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        // A tapped category goes to selectType, which moves the highlight and swaps the item
        // grid's contents.
        typeAdapter.register(NegativeTypeItem.class, new NegativeTypeAdapter().setClickListener(new Callback<NegativeTypeItem>() {
            @Override
            public void onResult(NegativeTypeItem negativeTypeItem) {
                selectType(negativeTypeItem);
            }
        }));
        typeRecyclerView.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecyclerView.setAdapter(typeAdapter);
    }

    public final void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(NegativeItem.class, new NegativeItemAdapter().setSelectMode(true).setActionListener(new ItemActionListener<NegativeItem>() {
            @Override
            public void onAction(NegativeItem data, String... aciton) {
                // The action strings are ignored, and any action opens this one item's image path
                // full screen, starting at index 0.
                List<String> images = new ArrayList<>();
                images.add(data.path);
                HLPhotoViewActivity.startWithUrls(NegativeFilterActivity.this.getContext(), images, 0, false);
            }
        }));
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        // The item grid uses two vertical staggered columns.
        goodsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        goodsAdapter.setItems(goodsItems);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void selectType(NegativeTypeItem negativeTypeItem) {
        // The cast assumes typeItems holds only NegativeTypeItem objects; only showNegativeData
        // fills it, from the category list. Every flag is reset before the new selection is
        // marked.
        for (Object object : typeItems) {
            NegativeTypeItem item = (NegativeTypeItem) object;
            item.is_selected = false;
            item.is_pre = false;
            item.is_next = false;
        }
        // Example: with three categories and the middle one tapped (index 1), index 0 gets is_pre
        // and index 2 gets is_next. Tapping index 0 sets only is_next on index 1.
        negativeTypeItem.is_selected = true;
        // mark the neighbours of the selected type
        if (typeItems.indexOf(negativeTypeItem) - 1 >= 0) {
            ((NegativeTypeItem) typeItems.get(typeItems.indexOf(negativeTypeItem) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(negativeTypeItem) + 1 < typeItems.size()) {
            ((NegativeTypeItem) typeItems.get(typeItems.indexOf(negativeTypeItem) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();
        // When the tapped category has no items, the item area shows the empty state instead of
        // the grid. goodsItems keeps its old contents, hidden.
        if (CollectionUtils.isEmpty(negativeTypeItem.list)) {
            goodsStateLayout.setVisibility(View.VISIBLE);
            goodsRecyclerView.setVisibility(View.GONE);
            goodsStateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            goodsStateLayout.setVisibility(View.GONE);
            goodsRecyclerView.setVisibility(View.VISIBLE);
            goodsItems.clear();
            goodsItems.addAll(negativeTypeItem.list);
            goodsAdapter.notifyDataSetChanged();
        }
        // keep the copy used for submitting in sync with the selection
        for (int i = 0; i < typeList.size(); i++) {
            // Categories are matched by cate_name, so categories sharing a name all receive these
            // values. When the match is the same object as negativeTypeItem, which holds after
            // showNegativeData, the assignments change nothing.
            if (TextUtils.equals(negativeTypeItem.cate_name, typeList.get(i).cate_name)) {
                typeList.get(i).list = negativeTypeItem.list;
                typeList.get(i).is_selected = negativeTypeItem.is_selected;
                typeList.get(i).is_pre = negativeTypeItem.is_pre;
                typeList.get(i).is_next = negativeTypeItem.is_next;
            }
        }
    }

    @Override
    public void onNetworkError(String reqCode, int type, String msg, BaseHaloBean data) {
        super.onNetworkError(reqCode, type, msg, data);
        // iRet "1" marks a successful reply; otherwise the fetch branch toasts the server's info
        // text.
        switch (reqCode) {
            case REQUEST_DATA_TAG:
                showContent();
                if ("1".equals(data.iRet)) {
                    NegativeBean bean = (NegativeBean) data;
                    showNegativeData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case REQUEST_DATA_PUT_TAG:
                dismissTransparentDialog();
                // On success with a data body, wrong_num is posted as a NegativeFilterResultEvent
                // and the screen closes. The info toast after this block is shown in every case.
                if ("1".equals(data.iRet)) {
                    NegativeSetBean bean = (NegativeSetBean) data;
                    if (bean.data != null) {
                        EventBusHelper.getDefault().post(new NegativeFilterResultEvent(bean.data.wrong_num));
                        finish();
                    }
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                break;
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public final void showNegativeData(NegativeBean bean) {
        // A reply with no categories shows the page-wide empty state and hides submit, so nothing
        // can be sent.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            submitView.setVisibility(View.GONE);
            return;
        }

        submitView.setVisibility(View.VISIBLE);
        for (int i = 0; i < bean.data.list.size(); i++) {
            NegativeTypeItem negativeTypeItem = bean.data.list.get(i);
            // The first category starts selected and fills the grid. The second gets is_next
            // because it sits right after the selection, so with one category no is_next is set.
            if (i == 0) {
                negativeTypeItem.is_selected = true;
                goodsItems.clear();
                goodsItems.addAll(negativeTypeItem.list);
            }
            if (i == 1) {
                negativeTypeItem.is_next = true;
            }
            // Each item is stamped with its category's name, so an item carries the name of the
            // category it came from.
            for (int j = 0; j < negativeTypeItem.list.size(); j++) {
                negativeTypeItem.list.get(j).cate_name = negativeTypeItem.cate_name;
            }
        }
        // typeList and typeItems end up holding the same category objects, so flags changed
        // through one are seen through the other.
        typeList.clear();
        typeList.addAll(bean.data.list);
        typeItems.clear();
        typeItems.addAll(bean.data.list);
        typeAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
        // goodsItems holds the first category's items, so this decides between the empty state and
        // the grid for the initial selection.
        if (CollectionUtils.isEmpty(goodsItems)) {
            goodsStateLayout.setVisibility(View.VISIBLE);
            goodsRecyclerView.setVisibility(View.GONE);
            goodsStateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            goodsStateLayout.setVisibility(View.GONE);
            goodsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The extras are read here, before onBeforeInitViews and loadData use title and
        // travelOrderId.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            travelOrderId = getIntent().getStringExtra("id");
        }
        submitView = (TextView) findViewById(R.id.tv_submit);
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_type);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        goodsStateLayout = (StateLayout) findViewById(R.id.mState);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Clearing first keeps repeated submits from carrying ids left over from an
                // earlier click. Items still selected in categories not currently shown are
                // included too, because typeList holds every category.
                selectedIds.clear();
                for (int i = 0; i < typeList.size(); i++) {
                    for (int j = 0; j < typeList.get(i).list.size(); j++) {
                        if (typeList.get(i).list.get(j).is_selected) {
                            selectedIds.add(typeList.get(i).list.get(j).id);
                        }
                    }
                }
                submitStatus();
            }
        });
    }

    /**
     * The transparent dialog stays up until the REQUEST_DATA_PUT_TAG reply dismisses it. The
     * selected ids are sent as JSON together with the order id, to the same URL as the fetch but
     * with a different method code and reply bean.
     */
    public final void submitStatus() {
        showTransparentDialog();
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .addUrlPart("status")
                .add("ids", JsonUtils.toJson(selectedIds))
                .add("travel_order_id", travelOrderId)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.NEGATIVE_URL)
                .setTag(REQUEST_DATA_PUT_TAG)
                .setBeanClass(NegativeSetBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
