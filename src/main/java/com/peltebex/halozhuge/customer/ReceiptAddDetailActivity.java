/*
 * Shows one add-on receipt bill. The launching screen passes a receipt id, which is read before
 * views are bound and sent as a URL part of the detail request. The reply then fills the header,
 * line items, payment state, payment accounts and share button. The reply comes back through
 * onNetworkError under REQUEST_RECEIPT_KEY: only iRet "1" is bound, and any other value shows the
 * server message as a toast. receiptData holds the last bound bill, and the share click reads its
 * share data from there.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.customer.bean.CustomerDetailHeadItem;
import com.peltebex.halozhuge.customer.bean.PayAccountArrItem;
import com.peltebex.halozhuge.customer.bean.ReceiptAddChildItem;
import com.peltebex.halozhuge.customer.bean.ReceiptAddDetailBean;
import com.peltebex.halozhuge.customer.bean.ReceiptAddDetailData;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.customer.adapter.CustomerPaymentAdapter;
import app.customer.adapter.ReceiptAddChildAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

/**
 * 加订账单详情
 * */
public class ReceiptAddDetailActivity extends HaloBaseShareActivity {
    /**
     * Request tag that routes the detail reply to the REQUEST_RECEIPT_KEY case of onNetworkError;
     * changing it on only one side leaves the reply unhandled.
     */
    public static final String REQUEST_RECEIPT_KEY = "REQUEST_RECEIPT";
    /**
     * Receipt id from the launching intent's "id" extra. It becomes the last URL part of the
     * detail request, so it must be set in onBeforeInitViews before loadData sends the request.
     */
    public String receiptId;

    public TextView titleView;
    public TextView weddingDateView;
    public TextView hotelTitleView;
    public TextView hallTitleView;
    public TextView totalAmountView;
    public TextView receiptAmountView;
    public TextView addTitleView;
    public TextView deadlineView;
    public TextView paidTitleView;
    public ImageView payTagView;
    public RecyclerView receiptAddRecycler;
    public RecyclerView payRecycler;
    public RecyclerView extraRecycler;
    public FrameLayout payFrame;
    public TextView payTitleView;
    public TextView receiptStageView;
    public HLEndLayout endLayout;
    public TextView shareView;

    public MultiTypeAdapter receiptAdapter;
    /**
     * Backing list handed once to receiptAdapter. bindReceipt clears and refills this same
     * instance, because assigning a new list would leave the adapter showing the old one.
     */
    public Items receiptItems;
    public MultiTypeAdapter itemAdapter;
    public MultiTypeAdapter payAdapter;
    public Items payItems;
    public Items unusedItems;
    /**
     * Last bound bill; it is null until a reply with iRet "1" has been bound, and the share click
     * reads from it.
     */
    public ReceiptAddDetailData receiptData;

    /**
     * Opens the screen for one receipt id, stored under the "id" key that onBeforeInitViews reads
     * back; launching goes through the login-checked navigator.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ReceiptAddDetailActivity.class);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Appends "second" and then the receipt id to the base URL, and tags the request so its reply,
     * parsed as ReceiptAddDetailBean, comes back to onNetworkError under REQUEST_RECEIPT_KEY.
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("second")
                .addUrlPart(receiptId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_ALT6_URL)
                .setTag(REQUEST_RECEIPT_KEY)
                .setResponseClass(ReceiptAddDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("加订收款账单");
        receiptId = getIntent().getStringExtra("id");
    }

    @Override
    public void bindViews() {
        super.bindViews();

        int statusHeight = ScreenUtils.getStatusBarHeight(this);
        // Sizes the top spacer to the status bar height so the header starts below the status bar.
        findViewById(R.id.top_status).getLayoutParams().height = statusHeight;
        titleView = findViewById(R.id.tv_title);
        weddingDateView = findViewById(R.id.tv_wedding_date);
        hotelTitleView = findViewById(R.id.tv_hotel_title);
        hallTitleView = findViewById(R.id.tv_hotel_place_title);
        totalAmountView = findViewById(R.id.tv_total_amount);

        receiptAddRecycler = findViewById(R.id.recycler_receipt_add);
        receiptAddRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        receiptAdapter = new MultiTypeAdapter();
        receiptAdapter.register(ReceiptAddChildItem.class, new ReceiptAddChildAdapter());
        receiptItems = new Items();
        receiptAdapter.setItems(receiptItems);
        receiptAddRecycler.setAdapter(receiptAdapter);
        receiptStageView = findViewById(R.id.tv_receipt_stage);
        receiptAmountView = findViewById(R.id.tv_receipt_amount);
        deadlineView = findViewById(R.id.tv_receipt_deadline);

        payRecycler = findViewById(R.id.recycler_pay);
        payRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        payAdapter = new MultiTypeAdapter();
        // Payment accounts list; it is filled only when the bill has accounts, and its frame is
        // hidden otherwise.
        payAdapter.register(PayAccountArrItem.class, new CustomerPaymentAdapter(false));
        payItems = new Items();
        payAdapter.setItems(payItems);
        payRecycler.setAdapter(payAdapter);
        payFrame = findViewById(R.id.fl_pay);

        addTitleView = findViewById(R.id.tv_receipt_add_title);
        paidTitleView = findViewById(R.id.tv_receipt_paid_title);
        payTitleView = findViewById(R.id.tv_pay_title);
        payTagView = findViewById(R.id.iv_pay_tag);

        endLayout = findViewById(R.id.ll_end);
        shareView = findViewById(R.id.tv_transmit);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // receiptData is assigned only in bindReceipt, and bindReceipt shows this button
                // only when share_status is "1".
                showShareDialogV2(receiptData.share, 1, 4);
            }
        });
    }

    @Override
    public void onNetworkError(String requestTag, int requestCode, String error, BaseHaloBean bean) {
        super.onNetworkError(requestTag, requestCode, error, bean);
        // Handles the detail reply: content replaces the loading state first, then iRet "1" binds
        // the bill, and any other value shows the server's info text as a toast.
        switch (requestTag) {
            case REQUEST_RECEIPT_KEY:
                showContent();
                if ("1".equals(bean.iRet)) {
                    bindReceipt((ReceiptAddDetailBean) bean);
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Fills every section from the reply's data. The total and the receipt amount both show the
     * same amount field with a ¥ prefix, so amount "500" reads "¥500" in both places.
     */
    public final void bindReceipt(ReceiptAddDetailBean bean) {
        receiptData = bean.data;
        bindHead(receiptData.order);
        totalAmountView.setText("¥" + receiptData.amount);
        receiptItems.clear();
        receiptItems.addAll(receiptData.item);
        receiptAdapter.notifyDataSetChanged();
        receiptAmountView.setText("¥" + receiptData.amount);
        addTitleView.setText(receiptData.title);
        // A non-empty pay_time marks the bill as paid: the heading reads as received, and the line
        // shows pay time with payment in brackets, so pay_time "T" and payment "P" give "T(P)";
        // the paid tag is also shown. Otherwise the heading reads as receivable, the last payment
        // date is shown, and payTitleView keeps its previous text.
        if (!TextUtils.isEmpty(receiptData.pay_time)) {
            paidTitleView.setText("已收明细");
            payTitleView.setText("支付信息");
            deadlineView.setText(receiptData.pay_time + "(" + receiptData.payment + ")");
            payTagView.setVisibility(View.VISIBLE);
        } else {
            paidTitleView.setText("应收明细");
            deadlineView.setText("最晚付款日：" + receiptData.last_date);
            payTagView.setVisibility(View.GONE);
        }
        // The list is cleared before the empty check, so a bill with no accounts never keeps
        // accounts from an earlier bind; when CollectionUtils reports the list as empty, the whole
        // payment frame is hidden.
        payItems.clear();
        if (CollectionUtils.isEmpty(receiptData.pay_account_arr)) {
            payFrame.setVisibility(View.GONE);
        } else {
            payFrame.setVisibility(View.VISIBLE);
            payItems.addAll(receiptData.pay_account_arr);
        }
        payAdapter.notifyDataSetChanged();
        // Only share_status "1" shows the share button; any other value, including null, hides it.
        if ("1".equals(receiptData.share_status)) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
        endLayout.show();
    }

    /**
     * The header title joins chance id and customer name with a dash, so chance id "12" and name
     * "Li" give "12-Li".
     */
    public final void bindHead(CustomerDetailHeadItem order) {
        titleView.setText(order.chance_id + "-" + order.customer_name);
        weddingDateView.setText(order.date);
        hotelTitleView.setText(order.hotel_name);
        hallTitleView.setText(order.hall_name);
    }

    /**
     * Shows the loading state before the request; showContent clears it when the tagged reply
     * arrives.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_add_detail);
    }
}
