/*
 * Shows the collection bill for one payment stage (middle or final) of an order, and lets the user
 * set, withdraw or share that stage's amount. start() packs the stage and order id into the
 * Intent, onBeforeInitViews reads them back, and loadData fires the first bill request. All three
 * requests name this activity as callback and are routed back through onNetworkError by tag, where
 * an iRet of "1" counts as success. Success for save or recall refetches the bill, and showReceipt
 * redraws every section from the new receiptData. The click listeners read receiptData, which only
 * showReceipt assigns.
 */
package com.peltebex.halozhuge.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.customer.adapter.CustomerPaymentAdapter;
import app.customer.adapter.CustomerReceiptAdapter;

import app.bean.SpareBeanV2;

import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.customer.bean.CustomerDetailHeadItem;
import com.peltebex.halozhuge.customer.bean.PayAccountArrItem;
import com.peltebex.halozhuge.customer.bean.ReceiptBean;
import com.peltebex.halozhuge.customer.bean.ReceiptData;
import com.peltebex.halozhuge.customer.dialog.CustomerReceiptDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

public class ReceiptStageActivity extends HaloBaseShareActivity {
    /**
     * Stays -1 when the Intent carries no "step" extra, which requestReceipt treats as an unknown
     * stage.
     */
    private int step = -1;//1中期 2尾款
    private String orderId;
    /**
     * Latest server bill, replaced on every successful bill response and read by the share and
     * set-amount listeners.
     */
    private ReceiptData receiptData;
    /**
     * The three tags identify which request a callback in onNetworkError belongs to, so each must
     * stay distinct.
     */
    private final static String REQUEST_RECEIPT_KEY = "REQUEST_RECEIPT";
    private final static String REQUEST_SAVE_RECEIPT_KEY = "REQUEST_SAVE_RECEIPT";
    private final static String REQUEST_RECALL_RECEIPT_KEY = "REQUEST_RECALL_RECEIPT";
    private static final int STEP_MIDDLE = 1;
    private static final int STEP_FINAL = 2;
    /**
     * Kept so the dialog can be closed after a successful save, on an external change event, or
     * when the activity is destroyed.
     */
    private CustomerReceiptDialog receiptDialog;

    private TextView tvTitle;
    private TextView tvWeddingDate;
    private TextView tvTotalPrice;
    private TextView tvHotelTitle;
    private TextView tvHotelPlaceTitle;

    private TextView tvPaidReceiptTitle;
    private TextView tvShouldPayTitle;
    private TextView tvReceiptStage;
    private TextView tvReceiptAmount;
    private TextView tvReceiptDeadline;
    private TextView tvReceiptHint;
    private TextView tvPayTitle;
    private ImageView ivPayTag;
    private TextView tvTransmit;
    private LinearLayout llReceivableAmount;
    private TextView tvSettingAmount;
    private TextView tvRecallAmount;
    private HLEndLayout llEnd;

    private RecyclerView recyclerReceipt;
    private MultiTypeAdapter paidAdapter;
    private Items paidItems;
    private RecyclerView recyclerPay;
    private MultiTypeAdapter payAdapter;
    private Items payItems;

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Reads the extras written by start(); both must be set before any request, since every
        // URL is built from orderId and step.
        step = getIntent().getIntExtra("step", -1);
        orderId = getIntent().getStringExtra("id");
        // Any step other than 1 or 2 leaves the default title untouched.
        switch (step) {
            case STEP_MIDDLE:
                setCenterTitle(ResourceUtil.getStringValue(R.string.Medium_payment_collection_bill));
                break;
            case STEP_FINAL:
                setCenterTitle(ResourceUtil.getStringValue(R.string.Balance_payment_collection_bill));
                break;

        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onChangeEvent to receive SpareBeanV2 posts.
        this.setEventBusEnabled(true);

        // Sizes the placeholder view at the top to the status bar height by editing its existing
        // LayoutParams in place.
        int top = ScreenUtils.getStatusBarHeight(this);
        View viewStatus = findViewById(R.id.top_status);
        ViewGroup.LayoutParams layoutParams = viewStatus.getLayoutParams();
        layoutParams.height = top;

        tvTitle = findViewById(R.id.tv_title);
        tvWeddingDate = findViewById(R.id.tv_wedding_date);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvHotelTitle = findViewById(R.id.tv_hotel_title);
        tvHotelPlaceTitle = findViewById(R.id.tv_hotel_place_title);

        recyclerReceipt = findViewById(R.id.recycler_receipt);
        recyclerReceipt.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        paidAdapter = new MultiTypeAdapter();
        // The paid list shows only ListBean items; an item of any other class added to paidItems
        // would have no registered binder.
        paidAdapter.register(ReceiptData.PaidListBean.ListBean.class, new CustomerReceiptAdapter());
        paidItems = new Items();
        paidAdapter.setItems(paidItems);
        recyclerReceipt.setAdapter(paidAdapter);

        recyclerPay = findViewById(R.id.recycler_pay);
        recyclerPay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        payAdapter = new MultiTypeAdapter();
        // Account rows use the payment binder built with true; payItems is refilled on each bill
        // response.
        payAdapter.register(PayAccountArrItem.class, new CustomerPaymentAdapter(true));
        payItems = new Items();
        payAdapter.setItems(payItems);
        recyclerPay.setAdapter(payAdapter);

        llReceivableAmount = findViewById(R.id.ll_receivable_amount);
        tvSettingAmount = findViewById(R.id.tv_setting_amount);//设置收款金额
        tvRecallAmount = findViewById(R.id.tv_recall_amount);//撤回收款金额
        tvReceiptStage = findViewById(R.id.tv_receipt_stage);
        tvReceiptAmount = findViewById(R.id.tv_receipt_amount);
        tvReceiptDeadline = findViewById(R.id.tv_receipt_deadline);
        tvReceiptHint = findViewById(R.id.tv_receipt_hint);

        tvTransmit = findViewById(R.id.tv_transmit);
        tvPaidReceiptTitle = findViewById(R.id.tv_paid_receipt_title);
        tvShouldPayTitle = findViewById(R.id.tv_should_pay_receipt_title);
        tvPayTitle = findViewById(R.id.tv_pay_title);
        ivPayTag = findViewById(R.id.iv_pay_tag);
        llEnd = findViewById(R.id.ll_end);


    }

    @Override
    public void initListeners() {
        super.initListeners();
        tvTransmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Shares the share payload from the last loaded bill.
                showShareDialogV2(receiptData.share, 1, 4);
            }
        });

        tvSettingAmount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Without a receivable entry there is nothing to set, so the tap is ignored.
                if (receiptData.should_pay_list == null || receiptData.should_pay_list.list == null) {
                    return;
                }
                // With a stage title T and an amount of 5000, the dialog title reads "设置T收款金额" and
                // the text "合同应收T：5000元"; the same amount string is handed over as the dialog's
                // hint text.
                String title = "设置" + receiptData.should_pay_list.list.title + "收款金额";
                String text = "合同应收" + receiptData.should_pay_list.list.title + "：" + receiptData.should_pay_list.list.amount + "元";
                String hintText = receiptData.should_pay_list.list.amount;
                receiptDialog = (CustomerReceiptDialog) DetailDialogFactory.createCustomerReceiptDialog(getHostActivity(), title, text, hintText, new CustomerReceiptDialog.PriceCallback() {
                    @Override
                    public void onPriceConfirm(String amount) {
                        // Hides the keyboard before the save request; the dialog itself stays open
                        // until the save succeeds.
                        receiptDialog.hideKeyboard();
                        requestSave(amount);
                    }
                }).showDialog();
            }
        });

        tvRecallAmount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Asks for confirmation first; only the confirm button sends the withdraw request,
                // and both buttons close the dialog.
                DetailDialogFactory.createCommonTextDialogWithFourTexts(ReceiptStageActivity.this,
                        ResourceUtil.getStringValue(R.string.Confirm_withdrawal),
                        "",
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.OK),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                requestRecall();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
            }
        });
    }

    /**
     * Delivered on the main thread. Any non-null event closes an open amount dialog, re-enables
     * sharing and reloads the bill, in the same way a successful save does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanV2 spareBeanV2) {
        if (spareBeanV2 == null) {
            return;
        }
        if (receiptDialog != null) {
            receiptDialog.dismissDialog();
        }
        tvTransmit.setEnabled(true);
        requestReceipt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the amount dialog if one was created, so it does not outlive the activity.
        if (receiptDialog != null) {
            receiptDialog.dismissDialog();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_stage);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is left through showContent when the bill response comes back.
        showLoading();
        requestReceipt();
    }

    @Override
    public void onNetworkError(String flag, int status, String msg, BaseHaloBean data) {
        super.onNetworkError(flag, status, msg, data);
        // Success and failure responses both arrive here, so each branch checks iRet before
        // acting.
        switch (flag) {
            case REQUEST_RECEIPT_KEY:
                showContent();
                // Only the bill request is parsed as ReceiptBean, so the cast is valid just for
                // this tag.
                if ("1".equals(data.iRet)) {
                    showReceipt((ReceiptBean) data);
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
            case REQUEST_SAVE_RECEIPT_KEY:
                dismissTransparentDialog();
                // On a successful save the dialog closes, sharing is re-enabled and the bill is
                // reloaded to show the new status; on failure the dialog stays open with the
                // server message shown.
                if ("1".equals(data.iRet)) {
                    if (receiptDialog != null) {
                        receiptDialog.dismissDialog();
                    }
                    tvTransmit.setEnabled(true);
                    requestReceipt();
                    ToastUtil.showToastWithoutContext(data.info);
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
            case REQUEST_RECALL_RECEIPT_KEY:
                dismissTransparentDialog();
                // After a successful withdrawal the reload makes showReceipt switch the buttons
                // back to the set-amount state.
                if ("1".equals(data.iRet)) {
                    requestReceipt();
                    ToastUtil.showToastWithoutContext(data.info);
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
        }
    }

    /**
     * 获取收款单据
     */
    private void requestReceipt() {
        // Path parts are appended in call order, so step 1 yields the id part, then "middle", then
        // "receipt", and step 2 uses "final" in the middle.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .build();
        switch (step) {
            case STEP_MIDDLE:
                entity.addUrlPart("middle");
                break;
            case STEP_FINAL:
                entity.addUrlPart("final");
                break;
            // An unknown stage shows a toast and returns without sending any request.
            default:
                ToastUtil.showToast(ResourceUtil.getStringValue(R.string.Collection_stage_unknown));
                return;
        }
        entity.addUrlPart("receipt");
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt6Url)
                .setTag(REQUEST_RECEIPT_KEY)
                .setBeanClass(ReceiptBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * 撤回收款
     */
    private void requestRecall() {
        showTransparentDialog();
        // Withdraw path is the id part, "terminate", "receipt", with the stage sent as the step
        // parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .addUrlPart("terminate")
                .addUrlPart("receipt")
                .add("step", step + "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderAlt6Url)
                .setTag(REQUEST_RECALL_RECEIPT_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }


    /**
     * 设置收款金额
     */
    private void requestSave(String amount) {
        showTransparentDialog();
        // Save path is the id part and "receipt", with the stage and the entered amount sent as
        // parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .addUrlPart("receipt")
                .add("step", step + "")
                .add("amount", amount)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderAlt6Url)
                .setTag(REQUEST_SAVE_RECEIPT_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showReceipt(ReceiptBean data) {
        receiptData = data.data;
        showHeader(receiptData.travel_order);
        // All three optional controls are hidden first, so a reload after a status change never
        // keeps the buttons of the previous status.
        tvSettingAmount.setVisibility(View.GONE);
        tvRecallAmount.setVisibility(View.GONE);
        tvReceiptHint.setVisibility(View.GONE);
        switch (receiptData.approve_status) {
            // No request yet, or a rejected one: the amount can be set again, sharing is off, and
            // a grey "--" stands in for the amount.
            case "-1": //未发起
            case "-2": //已拒绝
                tvSettingAmount.setVisibility(View.VISIBLE);
                tvTransmit.setEnabled(false);
                tvReceiptAmount.setText("--");
                tvReceiptAmount.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
                break;
            // Pending approval: the amount can be withdrawn and shared. The server may supply a
            // colour string for the amount, such as "#FF8800", which Color.parseColor turns into
            // the text colour.
            case "0": //进行中
                tvRecallAmount.setVisibility(View.VISIBLE);
                tvTransmit.setEnabled(true);
                if (receiptData.should_pay_list != null) {
                    if (receiptData.should_pay_list.list != null && !TextUtils.isEmpty(receiptData.should_pay_list.list.color)) {
                        tvReceiptAmount.setTextColor(Color.parseColor(receiptData.should_pay_list.list.color));
                    }
                }
                break;
            // Approved: sharing is hidden, the hint is shown and the end marker is displayed.
            case "1": //已同意
                tvTransmit.setVisibility(View.GONE);
                tvReceiptHint.setVisibility(View.VISIBLE);
                llEnd.show();
                break;
        }
        tvPaidReceiptTitle.setText(receiptData.paid_list.title);//标题
        // The list is cleared and refilled in place because paidAdapter holds this same Items
        // instance.
        paidItems.clear();
        paidItems.addAll(receiptData.paid_list.list);//列表数据
        paidAdapter.notifyDataSetChanged();

        // Without a receivable entry the whole receivable block and the share button are hidden.
        if (data.data.should_pay_list == null || receiptData.should_pay_list.list == null) {
            llReceivableAmount.setVisibility(View.GONE);
            tvTransmit.setVisibility(View.GONE);
        } else {
            llReceivableAmount.setVisibility(View.VISIBLE);
            tvShouldPayTitle.setText(receiptData.should_pay_list.title);
            tvReceiptStage.setText(receiptData.should_pay_list.list.title);
            tvReceiptDeadline.setText(receiptData.should_pay_list.list.subtitle);
            // The real amount is written only while approval is pending; the unset and rejected
            // states keep the "--" written above.
            if ("0".equals(receiptData.approve_status)) {
                tvReceiptAmount.setText(receiptData.should_pay_list.list.amount);
            }
        }

        // An is_pay of "1" switches the section to payment details and shows the tag icon; any
        // other value keeps the payment-method title.
        if ("1".equals(receiptData.is_pay)) {
            tvPayTitle.setText(ResourceUtil.getStringValue(R.string.Payment_information));//收款信息
            ivPayTag.setVisibility(View.VISIBLE);
        } else {
            tvPayTitle.setText(ResourceUtil.getStringValue(R.string.Payment_method));//收款方式
        }
        // Refilled in place for the same reason as paidItems, since payAdapter holds this
        // instance.
        payItems.clear();
        payItems.addAll(receiptData.pay_account_arr);//收款数据
        payAdapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    private void showHeader(CustomerDetailHeadItem head) {
        // A chance id of 123 and a customer name of A give the title "123-A".
        tvTitle.setText(head.chance_id + "-" + head.customer_name);
        tvWeddingDate.setText(head.date);
        tvTotalPrice.setText(head.amount);
        tvHotelTitle.setText(head.hotel_name);
        tvHotelPlaceTitle.setText(head.hall_name);
    }

    /**
     * The step should be STEP_MIDDLE or STEP_FINAL; the launch goes through the navigator's
     * login-checked start.
     */
    public static void start(Context context, int step, String id) {
        Intent intent = new Intent(context, ReceiptStageActivity.class);
        intent.putExtra("step", step);//1 中期 2 尾款
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
