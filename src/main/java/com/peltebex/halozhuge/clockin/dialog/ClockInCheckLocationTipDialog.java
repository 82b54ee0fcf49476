/*
 * Shows a centered location hint dialog with a title, troubleshooting steps and a remark, all
 * taken from LocaleStrings. createAndShow sets the size, cancel rules and animation, then shows
 * the dialog. initView binds the close button and the three text views, which initData then fills.
 */
package com.peltebex.halozhuge.clockin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config4.LocaleStrings;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

/**
 * 定位提示框
 */
public class ClockInCheckLocationTipDialog extends HLBaseCustomDialog {

    /**
     * The tip argument is stored, but initData() shows fixed LocaleStrings texts in every view.
     */
    public ClockInCheckLocationTipDialog(Context context, String tip) {
        super(context);
        this.tip = tip;
    }

    /**
     * The back key dismisses the dialog but outside taps do not. Width is the dp_280 dimension and
     * height wraps the content.
     */
    public static ClockInCheckLocationTipDialog createAndShow(Context context, String tip) {
        ClockInCheckLocationTipDialog dialog = new ClockInCheckLocationTipDialog(context, tip);
        dialog.setBackCancelable(true)
                .setOutsideCancelable(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setAnimation(true)
                .setGravity(Gravity.CENTER);

        dialog.showDialog();

        return dialog;
    }

    @Override
    public void initView(View layout) {
        // Close only dismisses; no result is reported back to the caller.
        layout.findViewById(R.id.tv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        // initData() sets text on all three views, so this lookup must run first.
        contentView = layout.findViewById(R.id.tv_content);
        titleView = layout.findViewById(R.id.tv_title);
        remarkView = layout.findViewById(R.id.tv_remark);
    }

    @Override
    public void initData() {
        // Each initData call overwrites the three views with LocaleStrings texts.
        titleView.setText(LocaleStrings.getOutOfRangeMessage());
        contentView.setText(LocaleStrings.getLocationTroubleshootingSteps());
        remarkView.setText(LocaleStrings.getReturnToEntryNotice());

    }

    private String tip;
    private TextView contentView;
    private TextView titleView;
    private TextView remarkView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_clock_in_check_location_tip;
    }

}
