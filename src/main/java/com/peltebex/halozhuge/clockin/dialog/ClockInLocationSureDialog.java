/*
 * Asks the user to confirm whether they are within the clock-in range, using two mutually
 * exclusive choice buttons and a confirm button. initView binds the views. initData sets the
 * texts, keeps confirm disabled until a choice is made, and wires the clicks. Picking a choice
 * stores "1" or "0" in choice and restyles the pair. Confirm then calls onSure for "1" or onCancel
 * otherwise and dismisses, while the close icon calls onCancel without dismissing.
 */
package com.peltebex.halozhuge.clockin.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config4.LocaleStrings;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class ClockInLocationSureDialog extends HLBaseCustomDialog {
    /**
     * listener must be non-null, because every click handler calls it without a check.
     */
    public ClockInLocationSureDialog(Context context, String extra, LocationSureListener listener) {
        super(context);
        this.extraText = extra;
        this.listener = listener;
    }

    @Override
    public void initView(View layout) {
        titleView = layout.findViewById(R.id.tv_title);
        rightView = layout.findViewById(R.id.tv_right);
        closeView = layout.findViewById(R.id.iv_close);
        noticeTipView = layout.findViewById(R.id.tv_notice_tip);
        noticeLayout = layout.findViewById(R.id.ll_notice);
        noticeView = layout.findViewById(R.id.tv_notice);
        unNoticeView = layout.findViewById(R.id.tv_un_notice);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // A non-empty extra is appended to a fixed prefix, and a null or empty one falls back to
        // the video notice. For example, extra "Hall A" shows the prefix followed by "Hall A".
        if (!TextUtils.isEmpty(extraText)) {
            noticeTipView.setText(LocaleStrings.getWithinRangeChoicePrefix() + extraText);
        } else {
            noticeTipView.setText(LocaleStrings.getWithinRangeVideoNotice());
        }

        titleView.setText(LocaleStrings.getLocationConfirmQuestion());
        unNoticeView.setText(LocaleStrings.getNotHereLabel());
        noticeView.setText(LocaleStrings.getWithinRangeLabel());
        rightView.setText(LocaleStrings.getConfirmLabel());

        // Confirm starts disabled so it cannot fire while choice is still null. Either choice
        // button enables it.
        rightView.setEnabled(false);

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Close leaves the dialog open. Dismissing is up to onCancel, which receives this
                // dialog.
                listener.onCancel(ClockInLocationSureDialog.this);
            }
        });

        rightView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(choice)) {
                    listener.onSure(ClockInLocationSureDialog.this);
                } else {
                    listener.onCancel(ClockInLocationSureDialog.this);
                }
                // Dismisses after the callback in both branches.
                dismissDialog();
            }
        });

        noticeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Choosing "in range" turns this button blue, greys out the other one, and gives
                // confirm its active background. The unNoticeView handler below mirrors this with
                // choice "0".
                choice = "1";
                noticeView.setTextColor(Color.parseColor("#0C8EFF"));
                noticeView.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c3);

                unNoticeView.setTextColor(Color.parseColor("#939CA8"));
                unNoticeView.setBackgroundResource(R.drawable.btn_d0d5dd_w1px_c3);
                rightView.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg);
                rightView.setEnabled(true);
            }
        });

        unNoticeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                choice = "0";
                unNoticeView.setTextColor(Color.parseColor("#0C8EFF"));
                unNoticeView.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c3);

                noticeView.setTextColor(Color.parseColor("#939CA8"));
                noticeView.setBackgroundResource(R.drawable.btn_d0d5dd_w1px_c3);
                rightView.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg);
                rightView.setEnabled(true);
            }
        });
    }

    public interface LocationSureListener {
        void onSure(ClockInLocationSureDialog dialog);

        void onCancel(ClockInLocationSureDialog dialog);
    }

    /**
     * The two mutually exclusive choice buttons; the last one tapped decides choice.
     */
    private TextView noticeView, unNoticeView;
    private String extraText;
    private TextView titleView;
    private TextView rightView;
    private ImageView closeView;
    private TextView noticeTipView;
    private LinearLayout noticeLayout;

    private LocationSureListener listener;

    private String choice;//用户选择 1 确认  0 取消

    @Override
    public int getLayoutId() {
        return R.layout.dialog_clock_in_location_sure;
    }
}
