/*
 * Shows every item of one discount or notice category, passed in by the launching screen as a
 * serialized QuotedPriceDiscountCateItem. onBeforeInitViews reads the category, then loadData
 * fetches the items for its type in one request, with paging and pull-to-refresh turned off. A
 * successful reply replaces the list, gives each item an icon chosen by the category type and adds
 * a closing end row. Tapping an item posts a DiscountItemClickEvent, which
 * QuotedPriceQueryActivity answers by redrawing its list.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.QuotedPriceDiscountAdapter;
import event.DiscountItemClickEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import library.util.Callback;
import bus.EventBusHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountBean;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

/**
 * 更多折扣
 */
public class QuotedPriceDiscountMoreActivity extends HaloBaseRecyclerActivity {
    public static final String logTag = QuotedPriceQueryActivity.class.getSimpleName();
    public static final String requestDiscountKey = "REQUEST_DISCOUNT";
    public static final String quotedPriceDataKey = "quoted_price_data";

    /**
     * Read from the intent extra; requestDiscount reads its type, so the screen expects to be
     * opened through start with a non-null category.
     */
    public QuotedPriceDiscountCateItem cateItem;

    /**
     * Star from other Activitys
     *
     * @param context
     */
    public static void start(Context context, QuotedPriceDiscountCateItem cateItem) {
        Intent intent = new Intent(context, QuotedPriceDiscountMoreActivity.class);
        // The category travels as a Serializable extra under quotedPriceDataKey, which
        // onBeforeInitViews reads back.
        intent.putExtra(quotedPriceDataKey, cateItem);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    //====================================初始化值================================================//
    @Override
    public void setLayout( Bundle savedInstanceState) {
        setContentView(R.layout.activity_quoted_price_query_more);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDiscount();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // 置标题
        cateItem = (QuotedPriceDiscountCateItem) getIntent().getSerializableExtra(quotedPriceDataKey);
        if (cateItem != null){
            // The title is set only when a category was passed.
            setCenterTitle(cateItem.name);
        }

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // With both gestures off, the list is loaded only by loadData, and the empty onLoadMore
        // and onRefresh below have nothing to do.
        refreshLayout.setEnableRefresh(false);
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
        adapter.register(QuotedPriceDiscountItem.class, new QuotedPriceDiscountAdapter().setListener(new Callback<QuotedPriceDiscountItem>() {
            @Override
            public void onResult( QuotedPriceDiscountItem quotedPriceDiscountCateItem) {
                // The event carries no data; in QuotedPriceQueryActivity its only effect is a
                // redraw of the adapter.
                EventBusHelper.getDefault().post(new DiscountItemClickEvent());
            }
        }));
        // Registers the footer row type that showDiscounts adds after the items.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

//====================================请求================================================//

    // 请求折扣
    public final void requestDiscount() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", cateItem.type)
                .build();
        HttpRequest.RequestBuilder build = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelActivityUrl)
                .setTag(requestDiscountKey)
                .setResponseClass(QuotedPriceDiscountBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), build);
    }

    /**
     * Network Request callback
     */
    @Override
    public void onNetworkError( String tag, int what, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, what, error, baseHaloBean);
        switch (tag) {
            case requestDiscountKey:
                // iRet "1" means success; otherwise the server's info text is toasted and the
                // empty layout is shown.
                if ("1".equals(baseHaloBean.iRet)){
                    showDiscounts((QuotedPriceDiscountBean) baseHaloBean);
                }else{
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }


    /**
     * 展示折扣
     *
     * @param quotedPriceDiscountBean
     */
    public final void showDiscounts( QuotedPriceDiscountBean quotedPriceDiscountBean) {
        if (quotedPriceDiscountBean != null
                && quotedPriceDiscountBean.data != null
                && !CollectionUtils.isEmpty(quotedPriceDiscountBean.data.list)) {
            showContent();
            // Clears earlier rows so that a repeated load replaces the list instead of duplicating
            // it.
            resetItems();
            for (QuotedPriceDiscountItem item : quotedPriceDiscountBean.data.list) {
                // Category type "discount" gets the activity icon, and every other type, such as
                // "notice", gets the notice icon.
                if ("discount".equals(cateItem.type)) {
                    item.src = R.drawable.quoted_price_ico_activity;
                } else {
                    item.src = R.drawable.quoted_price_ico_notice;
                }
            }
            appendItems(quotedPriceDiscountBean.data.list);

            // The white end row closes the list; it is added after the data rows so it stays last.
            ListEndItem listEndItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            startRefresh();
            notifyAdapter();
        } else {
            // A null bean, null data or an empty list shows the empty state instead.
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        }
    }

}
