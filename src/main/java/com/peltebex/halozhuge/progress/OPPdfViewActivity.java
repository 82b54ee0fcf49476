/*
 * Previews a remote PDF through RemotePDFActivity and drives a confirm button for one progress
 * record. bindViews reads the extras set by start, shows a share icon for contract titles and
 * picks the button state from confirmStatus. A status of "-1" hides the button and "1" shows it as
 * already confirmed. Any other status either enables confirming at once when
 * ProgressLinkRouter.loggingEnabled is set, or gates it. In the gated mode the countdown sets
 * timerFinished and onPageChanged sets lastPageReached, and whichever of the two arrives second
 * binds the real confirm click. A successful confirm greys out the button and posts
 * ProgressConfirmedEvent, and onDestroy cancels the timer.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.RemotePDFActivity;

import event.ProgressConfirmedEvent;

import app.api.request.OrderProgressConfirmRequest2;

import app.config4.ActivityNavigator;

import app.progress.link.ProgressLinkRouter;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import log.Logger;

/**
 * Pdf 预览
 */
public class OPPdfViewActivity extends RemotePDFActivity {

    /**
     * Set only in the countdown's onFinish, and read by onPageChanged to decide whether reaching
     * the last page enables confirming.
     */
    public boolean timerFinished = false;
    public TextView titleView, placeView;

    public CountDownTimer countDownTimer;

    public TextView confirmButton;
    public String nextTitle;
    public String nextSubtitle;
    public String confirmStatus;
    public ShareData shareData;
    public String recordId;
    /**
     * Default of 10000 ms, replaced in bindViews by the "millis" extra, which falls back to the
     * same default.
     */
    public long countdownMillis = 10 * 1000;

    /**
     * The extra keys must match the names bindViews reads, such as "status_comfirm", "id" and
     * "millis", exactly as spelled.
     */
    public static void start(Context context, String title, String subtitle, String pdfUrl, String templateJson, ShareData share, String confirm, String id, long millis) {
        Intent intent = new Intent(context, OPPdfViewActivity.class);
        intent.putExtra("next_title", title);
        intent.putExtra("next_subtitle", subtitle);
        intent.putExtra("share", share);
        intent.putExtra("url", pdfUrl);
        intent.putExtra("subtitle", templateJson);
        intent.putExtra("status_comfirm", confirm);
        intent.putExtra("id", id);
        intent.putExtra("millis", millis);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pdf_view_op);
    }

    /**
     * True only in the gated mode, and reset to false after a successful confirm so later page
     * changes no longer rebind the click.
     */
    public boolean readingRequired = false;

    @Override
    public void onPageChanged(int pageIndex, int pageCount) {
        super.onPageChanged(pageIndex, pageCount);

        //判断 当前是否是最后一页
        if (isFinishing()) {
            return;
        }
        if (readingRequired) {
            Logger.log("onPageChanged", pageIndex + "----------" + pageCount);
            // The last page is index pageCount - 1; with 5 pages that is index 4. If the timer is
            // still running, only the flag is recorded and onFinish enables the button later.
            if (pageIndex == pageCount - 1) {
                lastPageReached = true;
                if (timerFinished) {
                    confirmButton.setText(R.string.Confirm_I_know);
                    confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);

                    bindConfirmClick();
                }


            }
        }
    }

    public boolean lastPageReached = false;


    /**
     * Shows a blocking dialog, then sends the confirm request for recordId. Both callbacks dismiss
     * the dialog. An error shows the server message, or a generic network message when that
     * message is empty.
     */
    private void bindConfirmClick() {
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {


                showTransparentDialog();
                OrderProgressConfirmRequest2 request = new OrderProgressConfirmRequest2();
                request.confirmComplete(OPPdfViewActivity.this, recordId, new OrderProgressConfirmRequest2.OrderProgressCallback() {
                    @Override
                    public void onSuccess() {
                        dismissTransparentDialog();
                        confirmButton.setText(R.string.Confirmed);
                        confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        // Removing the listener after success stops repeated taps from sending
                        // more confirm requests.
                        confirmButton.setOnClickListener(null);
                        readingRequired = false;
                        EventBus.getDefault().post(new ProgressConfirmedEvent());
                    }

                    @Override
                    public void onError(String msg) {
                        dismissTransparentDialog();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                        } else {
                            ToastUtil.showToastWithoutContext(msg);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();

        confirmStatus = getIntent().getStringExtra("status_comfirm");
        recordId = getIntent().getStringExtra("id");
        nextTitle = getIntent().getStringExtra("next_title");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        shareData = (ShareData) getIntent().getSerializableExtra("share");
        countdownMillis = getIntent().getLongExtra("millis", 10 * 1000);
        titleView = findViewById(R.id.tv_title_data);
        placeView = findViewById(R.id.tv_title_place);

        titleView.setText(nextTitle);
        placeView.setText(nextSubtitle);
        confirmButton = findViewById(R.id.tv_comfirm);
        // The share icon appears only when the title contains the localized "Contract" string,
        // compared case-insensitively, and share data was passed in.
        if (!TextUtils.isEmpty(nextTitle) && nextTitle.toLowerCase().contains(ResourceUtil.getStringValue(R.string.Contract).toLowerCase()) && shareData != null) {
            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setImageResource(R.drawable.icon_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(shareData, 1, 4);
                }
            });
        } else {
            topBarRightImage.setVisibility(View.GONE);
        }
        if ("-1".equals(confirmStatus)) {
            //不需要确认显示
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            if ("1".equals(confirmStatus)) {
                confirmButton.setText(R.string.Confirmed);
                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
            } else {
                // When this flag is set, the reading and countdown gate is skipped and confirming
                // is allowed at once.
                if (ProgressLinkRouter.loggingEnabled) {
                    confirmButton.setText(R.string.Confirm_I_know);
                    confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                    bindConfirmClick();
                } else {
                    // Until both the timer and the last page are reached, a tap only shows a
                    // reminder toast.
                    readingRequired = true;

                    // Example: 10000 ms gives the label suffix "(10s)".
                    confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + countdownMillis / 1000 + "s)");
                    confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                    confirmButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_click_after_reading));
                        }
                    });

                    // 1000 * 3 / 10 is 300, so 10000 ms runs for 10300 ms. This way the first tick
                    // shows 10300 / 1000 = 10 rather than 9.
                    countDownTimer = new CountDownTimer(countdownMillis + 1000 * 3 / 10, 1000) {
                        @Override
                        public void onTick(long l) {
                            if (isFinishing()) {
                                return;
                            }
                            confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + l / 1000 + "s)");
                            confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) {
                                return;
                            }
                            timerFinished = true;
                            // If the last page was reached first, the button is enabled here.
                            // Otherwise taps prompt the user to scroll, and onPageChanged enables
                            // the button on reaching the end.
                            if (lastPageReached) {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                bindConfirmClick();
                            } else {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                                confirmButton.setOnClickListener(new DebouncedClickListener() {
                                    @Override
                                    public void onDebouncedClick(View view) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_scroll_to_the_end));
                                    }
                                });
                            }
                        }
                    };
                    countDownTimer.start();

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only in the gated mode. Cancelling it stops further ticks from updating
        // views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
