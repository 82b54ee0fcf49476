package com.peltebex.halozhuge.progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.request.OrderProgressConfirmRequest2;
import events.ProgressRefreshEvent;
import app.progress.link.ProgressLinkRouter;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;

import log.Logger;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

public class OPWebViewActivity extends BridgeWebViewActivity {

    public TextView titleDataView, titlePlaceView;
    public TextView confirmButton;

    /**
     * Raw status from the launch extras: "-1" hides the button, "1" shows it already confirmed,
     * and any other value, including null, starts the gated flow.
     */
    public String statusConfirm;
    public String orderId;
    public String nextTitle;
    public String nextSubtitle;
    public String event;

    /**
     * Created only in the gated flow and null otherwise, which is why onDestroy checks it before
     * cancelling.
     */
    public CountDownTimer countDownTimer;

    /**
     * Both gate flags are only ever set to true, so once both hold the button stays enabled until
     * confirmation succeeds.
     */
    public boolean countdownFinished = false;
    public boolean scrolledToBottom = false;//是否已经滑动到底部
    /**
     * Countdown length in milliseconds, replaced by the "millis" extra; 10000 gives a 10 s wait.
     */
    public long countdownMillis = 10000;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview_op);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // These keys must match the ones launch writes, including the "status_comfirm" spelling.
        statusConfirm = getIntent().getStringExtra("status_comfirm");
        orderId = getIntent().getStringExtra("id");
        nextTitle = getIntent().getStringExtra("next_title");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        event = getIntent().getStringExtra("event");
        countdownMillis = getIntent().getLongExtra("millis", 10000);

        titleDataView = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceView = (TextView) findViewById(R.id.tv_title_place);
        titleDataView.setText(nextTitle);
        titlePlaceView.setText(nextSubtitle);

        confirmButton = (TextView) findViewById(R.id.tv_comfirm);
        // Calling equals on the literal keeps a missing extra (null) from throwing and sends it to
        // the gated branch.
        if ("-1".equals(statusConfirm)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            if ("1".equals(statusConfirm)) {
                confirmButton.setText(R.string.Confirmed);
                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
            } else {
                // When this flag is set, the countdown and scroll check are skipped and the button
                // is active at once; the return also skips registering the scroll listener.
                if (ProgressLinkRouter.loggingEnabled) {
                    confirmButton.setText(R.string.Confirm_I_know);
                    confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                    setConfirmClickListener();
                    return;
                }

                // The first label shows whole seconds, e.g. 10000 / 1000 gives "(10s)".
                confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + countdownMillis / 1000 + "s)");
                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                // Until the gate opens, a click only shows a "please read first" toast.
                confirmButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_click_after_reading));
                    }
                });

                // The extra 300 ms keeps the first tick on the full count: with 10000 the first
                // onTick sees a little under 10000 and shows 9s right after the 10s label, while
                // with 10300 it still shows 10s.
                countDownTimer = new CountDownTimer(countdownMillis + 300, 1000) {  // 传入你想要的倒计时时间和间隔
                    @Override
                    public void onFinish() {
                        // The timer can fire after the activity starts finishing, so view updates
                        // are skipped then.
                        if (isFinishing()) {
                            return;
                        }
                        countdownFinished = true;
                        // 刷新滑动状态
                        refreshScrollState();
                        if (scrolledToBottom) {
                            confirmButton.setText(R.string.Confirm_I_know);
                            confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                            setConfirmClickListener();
                        } else {
                            // The countdown is done but the page is not at the bottom, so the
                            // button keeps the grey style and each click measures again before
                            // either enabling it or asking the user to scroll to the end.
                            confirmButton.setText(R.string.Confirm_I_know);
                            confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);

                            confirmButton.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    // 倒计时结束后，检测是否滑动，再进行判断弹窗
                                    refreshScrollState();
                                    if (scrolledToBottom) {
                                        confirmButton.setText(R.string.Confirm_I_know);
                                        confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                        setConfirmClickListener();
                                    } else {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_scroll_to_the_end));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isFinishing()) {
                            return;
                        }
                        // 每次倒计时变化时更新按钮文本
                        confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + millisUntilFinished / 1000 + "s)");
                        confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                    }
                }.start();
                // 设置滚动监听
                ((ScrollChangeLisWebView) webView).setOnCustomScrollChangeListener(new ScrollChangeLisWebView.OnCustomScrollChangeListener() {
                    @Override
                    public void onCustomScrollChanged(int l, int t, int oldl, int oldt) {
                        // 在滑动监听中检测是否滑动到底部
                        refreshScrollState();
                    }
                });
            }
        }
    }

    // 刷新滚动状态
    public final void refreshScrollState() {
        // getContentHeight times the scale gives the content height in screen pixels, comparable
        // with the view height plus the vertical scroll offset, which marks the bottom edge of the
        // visible area.
        float webviewContentHeight = webView.getContentHeight() * webView.getScale();
        float webViewVisible = webView.getHeight() + webView.getWebScrollY();
        Logger.log("setOnCustomScrollChangeListener", webviewContentHeight + "-------" + webViewVisible);
        // Being within 50 px of the end counts as the bottom: content 2000, view height 1200 and
        // scrollY 760 give 2000 - 1960 = 40, so the flag is set.
        if (webviewContentHeight - webViewVisible < 50) {
            // 滑动到底部，启用按钮
            scrolledToBottom = true;
            // Reaching the bottom before the countdown ends only records the flag; onFinish then
            // enables the button.
            if (countdownFinished) {
                confirmButton.setText(R.string.Confirm_I_know);
                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                setConfirmClickListener();
            }
        }
    }

    /**
     * Replaces whatever click listener the button had; scroll events after the gate opens call
     * this repeatedly, and each call swaps in an equivalent listener.
     */
    public final void setConfirmClickListener() {
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The transparent dialog covers the request and is dismissed in both callbacks.
                showTransparentDialog();
                OrderProgressConfirmRequest2 request = new OrderProgressConfirmRequest2();
                request.confirmComplete(OPWebViewActivity.this, orderId, new OrderProgressConfirmRequest2.OrderProgressCallback() {
                    @Override
                    public void onSuccess() {
                        dismissTransparentDialog();
                        confirmButton.setText(R.string.Confirmed);
                        confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        // Dropping the click and scroll listeners stops later scrolls from calling
                        // refreshScrollState and turning the Confirmed button back into an active
                        // one.
                        confirmButton.setOnClickListener(null);
                        ((ScrollChangeLisWebView) webView).setOnCustomScrollChangeListener(null);
                        //confirm请求成功后，发送事件刷新页面
                        EventBusHelper.getDefault().post(new ProgressRefreshEvent());
                    }

                    @Override
                    public void onError(String errorMessage) {
                        dismissTransparentDialog();
                        // A null or empty message falls back to the generic network-failure text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                        } else {
                            ToastUtil.showToastWithoutContext(errorMessage);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish once the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With the button hidden, no confirm success ever posts the refresh event, so for the
        // "inside_score" event closing the page posts it instead.
        if ("-1".equals(statusConfirm)) {
            if ("inside_score".equals(event)) {
                //关闭页面后，会自动更新进度页面
                EventBusHelper.getDefault().post(new ProgressRefreshEvent());
            }
        }
    }

    /**
     * context must be an Activity, because it is cast after starting to apply the slide
     * transition.
     */
    public static void launch(Context context, String url,
                              String nextTitle, String nextSubtitle,
                              String statusConfirm, String orderId, String event, long countdownMillis) {
        Intent intent = new Intent(context, OPWebViewActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("status_comfirm", statusConfirm);
        intent.putExtra("id", orderId);
        intent.putExtra("event", event);
        intent.putExtra("millis", countdownMillis);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

}
