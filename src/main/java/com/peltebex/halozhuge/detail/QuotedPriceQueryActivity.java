/*
 * Builds the quote lookup screen from two requests made one after the other. requestDiscount
 * fetches discounts and notices. On success, showDiscountSections clears the list and adds up to
 * two section rows, then requestPlaces asks for hotel quotes, and that reply appends the quote
 * rows and an end row. A failure at either step toasts the server message and shows the empty
 * layout. Pull-to-refresh repeats the whole chain, the top bar opens search and a level
 * description screen, and a DiscountItemClickEvent from the bus redraws the list.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.QuotedPriceCateAdapter;
import app.adapter.QuotedPricePlaceCateAdapter2;
import event.DiscountItemClickEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPriceBean;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountBean;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountItem;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 报价查询搜索页
 */
public class QuotedPriceQueryActivity extends HaloBaseRecyclerActivity {
    public static final String logTag = "QuotedPriceQueryActivity";
    public static final String requestDiscountKey = "REQUEST_DISCOUNT";
    /**
     * Tag for the second request of the chain, which is sent only after the discount reply
     * succeeds.
     */
    public static final String requestPlaceKey = "REQUEST_PLACE";      // 请求婚宴酒店

    /**
     * Holds the latest hotel quote reply, whose list showQuotedPrices appends.
     */
    public QuotedPriceBean quotedPriceBean;
    public ImageView rightImageView;

    /**
     * Star from other Activitys
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QuotedPriceQueryActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
    //====================================初始化值================================================//
    @Override
    public void setLayout( Bundle savedInstanceState) {
        setContentView(R.layout.activity_quoted_price_query);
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

        setCenterTitle("报价查询");
        // topBarRightImage comes from the base class; here it becomes the search button.
        topBarRightImage.setImageResource(R.drawable.ico_search_64);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick( View v) {
                SearchHotelActivityV2.launch(v.getContext(), 2005);
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Lets onEvent receive the DiscountItemClickEvent posted by
        // QuotedPriceDiscountMoreActivity.
        setEventBusEnabled(true);
        // Refresh stays on and reruns the chain; load more is off because all data arrives in the
        // two replies.
        refreshLayout.setEnableLoadMore(false);
        rightImageView = (ImageView) findViewById(R.id.topBarRightImage2);
        rightImageView.setImageResource(R.drawable.nav_btn_illustrate);
        rightImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick( View v) {
                QuotedPriceQueryLevelDescActivity.start(QuotedPriceQueryActivity.this.getActivityContext());
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Starts again from the discount request, so the place request follows and the list is
        // rebuilt.
        requestDiscount();
    }

    @Override
    public void onAdapterReady( MultiTypeAdapter adapter) {
        adapter.register(QuotedPriceDiscountCateItem.class, new QuotedPriceCateAdapter("all", 0));
        adapter.register(QuotedPricePlaceCateItem.class, new QuotedPricePlaceCateAdapter2("all", 0));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

//====================================请求================================================//

    // 请求折扣
    private void requestDiscount() {
        // No parameters are added, so the request is sent with an empty parameter set.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder build = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelQuoteUrl)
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
                // Success builds the sections first and then chains the place request, so the
                // place rows land after the sections.
                if ("1".equals(baseHaloBean.iRet)){
                    QuotedPriceDiscountBean quotedPriceDiscountBean = (QuotedPriceDiscountBean) baseHaloBean;
                    showDiscountSections(quotedPriceDiscountBean);
                    requestPlaces();
                }else{
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case requestPlaceKey:
                if ("1".equals(baseHaloBean.iRet)){
                    // The cast holds because requestPlaces set QuotedPriceBean as the response
                    // class for this tag.
                    quotedPriceBean = (QuotedPriceBean) baseHaloBean;
                    showQuotedPrices();
                }else{
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * BusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( DiscountItemClickEvent event) {
        // Redraws the rows so changes from a discount item click show up; the event carries no
        // data.
        notifyAdapter();
    }

    /**
     * 展示折扣名目
     *
     * @param quotedPriceDiscountBean
     */
    public final void showDiscountSections( QuotedPriceDiscountBean quotedPriceDiscountBean) {
        showContent();
        // The only reset in the chain; showQuotedPrices appends without clearing and relies on
        // this call having run first.
        resetItems();

        // Each section is added only when its list has entries; e.g. discounts present and notices
        // empty gives one section row.
        if (!CollectionUtils.isEmpty(quotedPriceDiscountBean.data.discount)) {
            QuotedPriceDiscountCateItem quotedPriceDiscountCateItem = new QuotedPriceDiscountCateItem();
            quotedPriceDiscountCateItem.name = "优惠活动";
            // "discount" is the type that QuotedPriceDiscountMoreActivity tests for when choosing
            // item icons.
            quotedPriceDiscountCateItem.type = "discount";
            quotedPriceDiscountCateItem.list = new ArrayList<>();
            for (QuotedPriceDiscountItem item : quotedPriceDiscountBean.data.discount) {
                // The reply's own item objects are given the section icon and placed in the
                // section's new list.
                item.src = R.drawable.quoted_price_ico_activity;
                quotedPriceDiscountCateItem.list.add(item);
            }
            appendItem(quotedPriceDiscountCateItem);
        }

        if (!CollectionUtils.isEmpty(quotedPriceDiscountBean.data.notice)) {
            QuotedPriceDiscountCateItem quotedPriceDiscountCateItem = new QuotedPriceDiscountCateItem();
            quotedPriceDiscountCateItem.name = "注意事项";
            quotedPriceDiscountCateItem.type = "notice";
            quotedPriceDiscountCateItem.list = new ArrayList<>();
            for (QuotedPriceDiscountItem item : quotedPriceDiscountBean.data.notice) {
                item.src = R.drawable.quoted_price_ico_notice;
                quotedPriceDiscountCateItem.list.add(item);
            }
            appendItem(quotedPriceDiscountCateItem);
        }


    }

    /**
     * 请求场地信息
     */
    public final void requestPlaces() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("only_hotel", "1")
                .build();
        HttpRequest.RequestBuilder build = new HttpRequest.RequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderEnquiryHotelUrl)
                .setTag(requestPlaceKey)
                .setResponseClass(QuotedPriceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), build);
    }

    /**
     * 展示场地报价
     */
    private void showQuotedPrices() {
        // Appends after the section rows that showDiscountSections already added, and the end row
        // follows so it stays last.
        appendItems(quotedPriceBean.data.list);
        ListEndItem listEndItem = new ListEndItem().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setEndItemData(listEndItem);
        addEndItem(listEndItem);
        startRefresh();
        notifyAdapter();
    }
}
