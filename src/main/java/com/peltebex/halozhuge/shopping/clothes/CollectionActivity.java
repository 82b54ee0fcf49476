/*
 * Shows a payment QR code for one pay number and waits for the payment to complete. The launch
 * extras give the QR image URL, pay number, payment method and city, and bindViews reads them.
 * loadData then starts a poll that asks the server every three seconds whether the pay number is
 * paid. Replies arrive in onNetworkError, split by tag: REQUEST_DATA_TAG for the poll and
 * REQUEST_DATA_PAY_TAG for a new QR after switching method or refreshing. Confirmed payment posts
 * OrderPaidEvent, opens the order list and finishes; onDestroy removes pending polls.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderCheckPayBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.OrderPaidEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import http.HttpRequest;
import app.toast.ToastUtil;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;

public class CollectionActivity extends HaloBaseHttpAppActivity {
    public FrameLayout topLayout;
    public View topTitleView;
    public TextView titleText;
    public ImageView backButton;

    public HLLoadingImageView qrCodeImage;
    public TextView hintView;
    public TextView switchPaymentView;

    public TextView refreshButton;

    public String payNo;
    public String payQrUrl;
    public String payment;
    public String cityCode;
    public String city;

    /**
     * Schedules every poll. It is created with the activity, so its callbacks run on that thread's
     * looper, and all pending ones are cleared in onDestroy.
     */
    private final Handler pollHandler = new Handler();

    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_collection);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks stops the poll chain; without this, a delayed poll could fire and
        // send a request after the activity is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // Only the first poll is scheduled here, three seconds after loading. Each later poll is
        // scheduled by the REQUEST_DATA_TAG reply, so the chain continues only while replies say
        // the order is unpaid.
        super.loadData();

        //轮询查看是否支付
        pollHandler.postDelayed(new Runnable() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pollPayStatus();
                    }
                });
            }
        }, 3 * 1000);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        if (statusBar != null) {
            // Switches the status bar to light text for this screen's top area.
            statusBar.statusBarDarkFont(false).init();
        }

        if (getIntent() != null) {
            payQrUrl = getIntent().getStringExtra("pay_qr_url");
            payNo = getIntent().getStringExtra("pay_no");
            payment = getIntent().getStringExtra("payment");
            cityCode = getIntent().getStringExtra("city_code");
            city = getIntent().getStringExtra("city");
        }

        topLayout = findViewById(R.id.fl_top);
        topTitleView = findViewById(R.id.view_top_title);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back_top);
        qrCodeImage = findViewById(R.id.iv_collection_code);
        hintView = findViewById(R.id.tv_hint);
        switchPaymentView = findViewById(R.id.tv_type_select);
        refreshButton = findViewById(R.id.tv_qr_code_update);
        refreshButton.setPaintFlags(8);

        //状态栏高度加标题栏高度
        topTitleView.getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_44));
        // Shows the QR from the launch extras at once, before any request is made.
        showPayQrCode();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        switchPaymentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Toggles between the two methods; any value other than "wechat", including null,
                // becomes "wechat". The change is applied locally before the server replies, and
                // refreshPayQrCode(false) requests a QR for the new method.
                if ("wechat".equals(payment)) {
                    payment = "alipay";
                } else {
                    payment = "wechat";
                }

                refreshPayQrCode(false);
            }
        });

        refreshButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // true sends the current method with an extra type=refresh parameter.
                refreshPayQrCode(true);
            }
        });
    }

    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_DATA_PAY_TAG = "request_data_pay";

    /**
     * Asks whether payNo is paid, with the city fields, under request id 2001 and
     * REQUEST_DATA_TAG, sent through sendAltRequest like the QR request.
     */
    private void pollPayStatus() {
        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("pay_no", payNo)
                .add("city_code", cityCode)
                .add("city", city)
                .build();
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2001)
                .url(AppConfig.marketProductOrderCheckPayUrl)
                .tag(REQUEST_DATA_TAG)
                .responseClass(OrderCheckPayBean.class)
                .params(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    public static void start(Context context, String payQrUrl, String payNo, String payment, String cityCode, String city) {
        final Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("pay_qr_url", payQrUrl);
        intent.putExtra("pay_no", payNo);
        intent.putExtra("payment", payment);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        context.startActivity(intent);
        // The slide animation applies only when the caller is an Activity; other contexts start
        // the screen with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String tag, int requestId, String message, BaseHaloBean bean) {
        super.onNetworkError(tag, requestId, message, bean);
        switch (tag) {
            // QR reply: on iRet "1" the new URL replaces payQrUrl when data is present, and the QR
            // and labels are redrawn for the current method. Otherwise the server message is shown
            // and the old QR stays.
            case REQUEST_DATA_PAY_TAG:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    final OrderCheckPayBean data = (OrderCheckPayBean) bean;
                    if (data.data != null) {
                        payQrUrl = data.data.pay_qr_url;
                    }

                    showPayQrCode();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            // Poll reply: is_pay "1" ends polling by posting OrderPaidEvent, opening the order
            // list and finishing. Any other is_pay schedules the next poll in three seconds unless
            // the activity is finishing. A failing iRet or missing data schedules nothing, so
            // polling stops there.
            case REQUEST_DATA_TAG:
                showContent();
                if ("1".equals(bean.iRet)) {
                    final OrderCheckPayBean data = (OrderCheckPayBean) bean;
                    if (data.data != null) {
                        if ("1".equals(data.data.is_pay)) {
                            EventBusHelper.getDefault().post(new OrderPaidEvent());
                            OrderListActivityV2.start(getContext(), cityCode, city);
                            finish();
                        } else {
                            if (!getActivity().isFinishing()) {
                                pollHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pollPayStatus();
                                            }
                                        });
                                    }
                                }, 3 * 1000);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    /**
     * The labels follow payment: "wechat" shows the WeChat prompt and offers Alipay as the switch,
     * and every other value shows the Alipay prompt and offers WeChat.
     */
    public final void showPayQrCode() {
        if ("wechat".equals(payment)) {
            hintView.setText("微信扫一扫，向我付款");
            switchPaymentView.setText("支付宝支付");
        } else {
            hintView.setText("支付宝扫一扫，向我付款");
            switchPaymentView.setText("微信支付");
        }

        switchPaymentView.setPaintFlags(8);
        qrCodeImage.loadImage(payQrUrl, HLLoadingImageView.Type.MIDDLE);
    }

    /**
     * Shows the transparent dialog that the REQUEST_DATA_PAY_TAG branch dismisses, and sends under
     * request id 2002. Example: after switching to alipay, isRefresh false sends only pay_no and
     * payment=alipay.
     */
    public final void refreshPayQrCode(boolean isRefresh) {
        showTransparentDialog();
        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("pay_no", payNo)
                .add("payment", payment)
                .build();
        if (isRefresh) {
            entity.add("type", "refresh");
        }
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestId(2002)
                .url(AppConfig.marketProductChangePayV2Url)
                .tag(REQUEST_DATA_PAY_TAG)
                .responseClass(OrderCheckPayBean.class)
                .params(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

}
