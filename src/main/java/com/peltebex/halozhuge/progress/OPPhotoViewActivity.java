package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bus.EventBusHelper;
import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;
import event.ProgressConfirmedEvent;
import app.config4.ActivityNavigator;
import app.api.request.OrderProgressConfirmRequest2;
import app.util.ResourceUtil;
import app.progress.link.ProgressLinkRouter;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * OP 进度图片查看页面
 */
public class OPPhotoViewActivity extends HLPhotoViewActivity {

    public TextView confirmButton;
    /**
     * Set only by the timer's onFinish and read by the all-loaded listener, so images that finish
     * loading after the countdown can still unlock confirmation.
     */
    public boolean countdownFinished = false;
    public CountDownTimer countDownTimer;
    public String statusConfirm;
    /**
     * Defaults to 10 seconds; bindViews overwrites it with the "millis" extra, which falls back to
     * the same 10000 when absent.
     */
    public long countdownMillis = 10 * 1000;
    /**
     * Item id sent by bindConfirmAction to the confirm request; taken from the "id" extra, so it
     * is null if the caller put none.
     */
    public String photoId;

    /**
     * 启动 OP 进度图片查看页面
     *
     * @param context           上下文
     * @param img_url_datas     图片地址列表
     * @param status_comfirm    当前进度状态
     * @param photoId           进度条目 id，用于确认接口
     */
    public static void startPhotoView(Context context, List<String> img_url_datas, String status_comfirm, String photoId) {
        Intent intent = new Intent(context, OPPhotoViewActivity.class);
        // The list is cast to Serializable for the extra, so a List implementation that is not
        // Serializable fails here with a ClassCastException; an ArrayList works.
        intent.putExtra("img_url_datas", (Serializable) img_url_datas);
        intent.putExtra("img_url_position", 0);
        intent.putExtra("has_download", true);
        intent.putExtra("is_long", true);
        intent.putExtra("status_comfirm", status_comfirm);
        intent.putExtra("id", photoId);
        ActivityNavigator.startActivityWithCustomAnimation(context, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Same extras as startPhotoView plus "millis" for the countdown length; startPhotoView leaves
     * it out, so bindViews falls back to 10000 ms.
     */
    public static void startPhotoViewWithMillis(Context context, List<String> img_url_datas, String status_comfirm, String photoId, long millis) {
        Intent intent = new Intent(context, OPPhotoViewActivity.class);
        intent.putExtra("img_url_datas", (Serializable) img_url_datas);
        intent.putExtra("img_url_position", 0);
        intent.putExtra("has_download", true);
        intent.putExtra("is_long", true);
        intent.putExtra("status_comfirm", status_comfirm);
        intent.putExtra("id", photoId);
        intent.putExtra("millis", millis);
        ActivityNavigator.startActivityWithCustomAnimation(context, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_download_op);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statusConfirm = getIntent().getStringExtra("status_comfirm");
        countdownMillis = getIntent().getLongExtra("millis", 10 * 1000);
        photoId = getIntent().getStringExtra("id");

        confirmButton = findViewById(R.id.tv_comfirm);

        // 硬件加速设置
        findViewById(R.id.iv_settting).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(
                        OPPhotoViewActivity.this,
                        ResourceUtil.getStringValue(R.string.Tips),
                        ResourceUtil.getStringValue(R.string.Whether_to_try_to_turn_off_hardware_acceleration),
                        ResourceUtil.getStringValue(R.string.No), ResourceUtil.getStringValue(R.string.Yes),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismiss();
                                // Renders the inherited viewPager in software instead of hardware;
                                // the choice is not stored, so it lasts only for this activity
                                // instance.
                                viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });


        /**
         * 根据 statusConfirm 控制按钮显示 逻辑：
         * -1 不显示按钮
         * 1 显示已确定按钮
         * 其他 显示确认按钮（此时会有倒计时逻辑，增加对用户提示）
         */
        if ("-1".equals(statusConfirm)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            if ("1".equals(statusConfirm)) {
                confirmButton.setText(R.string.Confirmed);
                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
            } else {
                // 若开启了直接确认模式（不倒计时）
                if (ProgressLinkRouter.loggingEnabled) {
                    confirmButton.setText(R.string.Confirm_I_know);
                    confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                    bindConfirmAction();
                } else {
                    // Integer division drops the remainder, e.g. 10000 ms shows "(10s)" and 2500
                    // ms shows "(2s)".
                    confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + countdownMillis / 1000 + "s)");
                    confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                    // Until unlocked, taps only show the read-first toast; bindConfirmAction later
                    // replaces this listener, since a view holds one click listener.
                    confirmButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_click_after_reading));
                        }
                    });
                    // 倒计时计时器，倒计时结束后显示确认按钮
                    countDownTimer = new CountDownTimer(countdownMillis + 300, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks can still arrive while the activity is finishing; returning
                            // avoids updating views of a closing screen.
                            if (isFinishing()) {
                                return;
                            }
                            confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + millisUntilFinished / 1000 + "s)");
                            confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) {
                                return;
                            }
                            // Set before the load check so a later onAllLoaded call sees that the
                            // countdown is over.
                            countdownFinished = true;
                            // 倒计时结束时检查图片是否都加载完成
                            if (adapter.allLoaded()) {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                bindConfirmAction();
                            } else {
                                // Images not all loaded yet: the button stays grey and taps ask
                                // the user to scroll to the end until the listener below unlocks
                                // it.
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                                confirmButton.setOnClickListener(new DebouncedClickListener() {
                                    @Override
                                    public void onDebouncedClick(View v) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_scroll_to_the_end));
                                    }
                                });
                            }
                        }
                    };
                    countDownTimer.start();

                    // 当所有图片加载完成且倒计时结束后，允许确认
                    adapter.setLoadListener(new WatermarkPhotoPagerAdapter.OnAllLoadedListener() {
                        @Override
                        public void onAllLoaded() {
                            if (isFinishing()) {
                                return;
                            }
                            // Both conditions are rechecked because the two events can arrive in
                            // either order.
                            if (adapter.allLoaded() && countdownFinished) {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                bindConfirmAction();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定确认按钮点击逻辑，调用接口确认后更新 UI，并通知外部
     */
    private void bindConfirmAction() {
        // Each call replaces the button's click listener. The transparent dialog is shown before
        // the request and dismissed in both callbacks.
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showTransparentDialog();
                OrderProgressConfirmRequest2 request = new OrderProgressConfirmRequest2();
                request.confirmComplete(OPPhotoViewActivity.this, photoId, new OrderProgressConfirmRequest2.OrderProgressCallback() {
                    @Override
                    public void onSuccess() {
                        dismissTransparentDialog();
                        confirmButton.setText(R.string.Confirmed);
                        confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        // Clearing the listener stops further confirm requests after success.
                        confirmButton.setOnClickListener(null);
                        // 移除加载监听
                        adapter.setLoadListener(null);
                        EventBusHelper.getDefault().post(new ProgressConfirmedEvent());
                    }

                    @Override
                    public void onError(String msg) {
                        dismissTransparentDialog();
                        // On failure the listener stays bound, so the user can tap again; an empty
                        // or null message falls back to the network-error string.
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
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when the button is hidden, already confirmed or in direct-confirm
        // mode; cancelling stops ticks after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
