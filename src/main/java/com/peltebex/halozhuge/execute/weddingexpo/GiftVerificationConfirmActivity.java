/*
 * Shows one gift-redemption record looked up by a scanned code and lets staff confirm the
 * redemption. launch passes the code as an intent extra, bindViews reads it into qrCode, and
 * loadData and onRefresh both send it to the server. The reply comes back through onNetworkError
 * under the REQUEST_DATA tag and is drawn by bindVerificationData. Confirming calls
 * requestExchange, and on success the same lookup is sent again, so the screen redraws from server
 * state instead of being patched locally.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.api.request.TableOperationRequest;
import app.bean.SpareBeanV0;
import app.callback.DialogButtonListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import bus.EventBusHelper;
import http.HttpRequest;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

/**
 * 礼品核销确认
 */
public class GiftVerificationConfirmActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag attached to the lookup request; onNetworkError switches on it to pick out that reply.
     */
    public static final String REQUEST_DATA = "request_data";
    /**
     * Code read from the "qr_code" extra in bindViews; sent as the "id" lookup parameter and again
     * as the code in the redemption request.
     */
    public String qrCode;

    /**
     * Detail views are all looked up in bindViews, so they are null until it has run.
     */
    public TextView chanceIdView;
    public TextView submitButton;
    public TextView customerNameView;
    public TextView customerPhoneView;
    public TextView payAmountView;
    public TextView payDateView;
    public TextView saleView;
    public TextView verificationView;
    public TextView refundView;
    public TextView giftNameView;

    // 拉起方法
    public static void launch(Context context, String qrCode) {
        // The extra key "qr_code" must match the one read in bindViews. The start goes through the
        // login-checked navigator instead of a plain startActivity.
        Intent intent = new Intent(context, GiftVerificationConfirmActivity.class);
        intent.putExtra("qr_code", qrCode);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setContentView(Bundle savedInstanceState) {
        setContentView(com.peltebex.halozhuge.R.layout.activity_gift_verification_confirm);
    }

    /**
     * Left empty because load-more is switched off in bindViews; the screen holds a single record
     * with no further pages.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        // showLoading puts up the loading state before the request starts, and the reply handler
        // replaces it with showContent.
        super.loadData();
        showLoading();

        requestVerificationData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same lookup; unlike loadData it does not call showLoading
        // first.
        requestVerificationData();
    }

    /**
     * 获取核销数据
     */
    private void requestVerificationData() {
        // The URL part "exchange" plus the code as "id" selects the record; the reply is parsed
        // into GiftVerificationBean, which onNetworkError casts to.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .addUrlPart("exchange")
                .add("id", qrCode)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingExpoGiftUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(GiftVerificationBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Lookup replies are handled here: an iRet of "1" counts as success, and any other value shows
     * the server's info text as a toast. showContent and dismissTransparentDialog run first on
     * every lookup reply, which also closes the dialog opened before a redemption request.
     */
    @Override
    public void onNetworkError(String tag, int code, String message, BaseHaloBean rawData) {
        super.onNetworkError(tag, code, message, rawData);
        switch (tag) {
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(rawData.iRet)) {
                    GiftVerificationData verificationData = ((GiftVerificationBean) rawData).data;
                    // A success with no data or no payment block shows the empty state and stops,
                    // so bindVerificationData can read payment fields without null checks.
                    if (verificationData == null || verificationData.payment == null) {
                        stateLayout.showEmpty(com.peltebex.halozhuge.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
                        startRefresh();
                        return;
                    }
                    bindVerificationData(verificationData);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), rawData.info);
                }
                break;
        }
    }

    /**
     * 绑定核销数据
     */
    @SuppressLint("SetTextI18n")
    private void bindVerificationData(GiftVerificationData verificationData) {
        // Button and status labels depend on two fields: is_exchange "0" means not yet redeemed,
        // and status "4" means refunded. For example, is_exchange "0" with status "4" gives a
        // disabled grey "已退款" button, while is_exchange "1" with status "2" gives a disabled "已核销"
        // button with both labels in their finished state.
        startRefresh();
        // Only the first gift in the list is named; an empty or null list leaves the gift name as
        // it was.
        if (!CollectionUtils.isEmpty(verificationData.list)) {
            giftNameView.setText(verificationData.list.get(0).title);
        }
        chanceIdView.setText(verificationData.payment.chance_id);
        customerNameView.setText(verificationData.payment.customer_name);
        customerPhoneView.setText(verificationData.payment.customer_phone);
        // The yuan suffix is appended, so an amount of "199" shows as "199元".
        payAmountView.setText(verificationData.payment.amount + "元");
        payDateView.setText(verificationData.payment.pay_time);
        saleView.setText(verificationData.payment.user_name);
        if ("0".equals(verificationData.payment.is_exchange)) {
            // Not yet redeemed: the button starts enabled with the active background, then the
            // refund check may disable it again.
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_1b7bf8_37b1fc_bg_c6);
            if ("4".equals(verificationData.payment.status)) {
                submitButton.setText("已退款");
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_c7ccd4_bg_c6);
                refundView.setText("已退款");
                // In both branches #1BBB99 marks a finished state (refunded or redeemed) and
                // #F75C6A a pending one.
                refundView.setTextColor(Color.parseColor("#1BBB99"));
            } else {
                refundView.setText("未退款");
                refundView.setTextColor(Color.parseColor("#F75C6A"));
            }
            verificationView.setText("未核销");
            verificationView.setTextColor(Color.parseColor("#F75C6A"));
            // Restates the enabled state from status alone, so a refunded record stays disabled
            // even though the listener below is still attached.
            submitButton.setEnabled(!"4".equals(verificationData.payment.status));
            // Every rebind attaches a new listener that replaces the earlier one, so the handler
            // always uses the latest verificationData.
            submitButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), "确认核销？", "确认核销该礼品", "取消", "确认核销", new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                            // The redemption needs the first gift's id; with no gifts the dialog
                            // closes and nothing is sent.
                            if (CollectionUtils.isEmpty(verificationData.list)) {
                                return;
                            }
                            // The blocking dialog stays up until onFailure dismisses it or, on
                            // success, the reply to the reload does.
                            showTransparentDialog();
                            new TableOperationRequest().requestExchange(getContext(), qrCode, verificationData.list.get(0).id, new TableOperationRequest.TableOperationCallback() {
                                @Override
                                public void onFailure() {
                                    dismissTransparentDialog();
                                }

                                @Override
                                public void onSuccess(String tag) {
                                    // Posts an empty SpareBeanV0 on the event bus for other
                                    // subscribers, then reloads this record so the button and
                                    // labels switch to the redeemed state.
                                    EventBusHelper.getInstance().post(new SpareBeanV0());
                                    requestVerificationData();
                                }
                            });
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                        }
                    }).showDialog();
                }
            });
        } else {
            // Any is_exchange other than "0", null included, lands here; the button is always
            // disabled and only the label texts depend on status.
            if ("4".equals(verificationData.payment.status)) {
                submitButton.setText("已退款");
                refundView.setText("已退款");
                refundView.setTextColor(Color.parseColor("#1BBB99"));
                verificationView.setText("未核销");
                verificationView.setTextColor(Color.parseColor("#F75C6A"));
            } else {
                submitButton.setText("已核销");
                refundView.setText("未退款");
                refundView.setTextColor(Color.parseColor("#F75C6A"));
                verificationView.setText("已核销");
                verificationView.setTextColor(Color.parseColor("#1BBB99"));
            }
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_c7ccd4_bg_c6);
        }

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Load-more is turned off because the screen shows a single record.
        refreshLayout.setEnableLoadMore(false);
        // Reads the code passed by launch; a missing extra leaves qrCode null.
        qrCode = getIntent().getStringExtra("qr_code");
        setCenterTitle("礼品核销确认");
        topBarBack.setImageResource(com.peltebex.halozhuge.R.drawable.nav_btn_close_black_left);

        chanceIdView = findViewById(com.peltebex.halozhuge.R.id.tv_chance_id);
        submitButton = findViewById(com.peltebex.halozhuge.R.id.tv_submit);
        customerNameView = findViewById(com.peltebex.halozhuge.R.id.tv_cusomer_name);
        customerPhoneView = findViewById(com.peltebex.halozhuge.R.id.tv_cusomer_phone);
        payAmountView = findViewById(com.peltebex.halozhuge.R.id.tv_pay_amount);
        payDateView = findViewById(com.peltebex.halozhuge.R.id.tv_pay_date);
        saleView = findViewById(com.peltebex.halozhuge.R.id.tv_sale);
        verificationView = findViewById(com.peltebex.halozhuge.R.id.tv_verification);
        refundView = findViewById(com.peltebex.halozhuge.R.id.tv_refund);
        giftNameView = findViewById(com.peltebex.halozhuge.R.id.tv_gift_name);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }
}
