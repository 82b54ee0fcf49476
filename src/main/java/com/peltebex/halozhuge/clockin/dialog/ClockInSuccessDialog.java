/*
 * Shows a full-screen success dialog after a clock-in, with the running order count between two
 * localized phrases, the user's avatar and a confetti animation. The static show method builds and
 * configures the dialog. Its dismiss listener closes the host Activity, so the context passed in
 * must be an Activity. initView looks up the child views and initData fills them, so initView has
 * to run first because initData reads every field it sets.
 */
package com.peltebex.halozhuge.clockin.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.click.DebouncedClickListener;
import confetti.ConfettiUtil;
import app.image2.ImageLoader2;
import app.util.LocaleUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * 打卡成功弹窗
 */
public class ClockInSuccessDialog extends HLBaseCustomDialog {
    public KonfettiView konfettiView;
    public TextView countText;
    public TextView okButton;
    public CircleImageView avatarView;
    public TextView leftText;
    public TextView rightText;
    /**
     * Displayed as given, not formatted; with English text it reads e.g. "You have clocked" "12"
     * "orders in total".
     */
    public String count;
    public String avatarUrl;

    public ClockInSuccessDialog(Context context, String count, String avatarUrl) {
        super(context);
        this.count = count;
        this.avatarUrl = avatarUrl;
    }

    public static void show(Context context, String count, String avatarUrl) {
        ClockInSuccessDialog clockInSuccessDialog = new ClockInSuccessDialog(context, count, avatarUrl);
        // Back press and outside taps are both disabled, so the OK button's dismissDialog is the
        // exit this class provides.
        clockInSuccessDialog.setAnimationStyle(R.style.pop_alpha)
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackCancelable(false)
                .setTouchOutsideCancelable(false).showDialog();
        // Dismissing closes the host screen as well; the cast throws ClassCastException if the
        // context is not an Activity.
        clockInSuccessDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_clockin_success;
    }

    @Override
    public void initView(View customView) {
        konfettiView = customView.findViewById(R.id.konfettiView);
        countText = customView.findViewById(R.id.tv_count);
        okButton = customView.findViewById(R.id.tv_ok);
        avatarView = customView.findViewById(R.id.civ_avatar);
        leftText = customView.findViewById(R.id.tv_left);
        rightText = customView.findViewById(R.id.tv_right);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        //语言切换
        if (LocaleUtil.isChineseLocale()) {
            leftText.setText("你已累计完成");
            rightText.setText("场订单打卡");
        } else {
            leftText.setText("You have clocked");
            rightText.setText("orders in total");
        }
        //设置数据
        countText.setText(count);
        //绑定点击事件
        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissing also triggers the listener set in show, which finishes the Activity.
                dismissDialog();
            }
        });
        //设置头像
        ImageLoader2.withContext(context).noTransform().setUrl(avatarUrl).into(avatarView);
        //礼花动画
        ConfettiUtil.play(konfettiView);
    }

}
