/*
 * Asks the user to pick one of two contacts, groom or bride, and runs the caller's click listener
 * for the chosen row. initView wires the close icon to dismiss and sets the title from a string
 * resource. initData attaches the caller's listeners to the two rows, and neither row click
 * dismisses the dialog here.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

/**
 * 选择 电话联系人
 */
public class ChooseGroomBirdDialog extends HLBaseCustomDialog {

    public ImageView closeIcon;
    public TextView titleText;

    public DebouncedClickListener groomListener;
    public DebouncedClickListener brideListener;
    public LinearLayout groomLayout;
    public LinearLayout brideLayout;

    public ChooseGroomBirdDialog(Context context, DebouncedClickListener groomListener, DebouncedClickListener brideListener) {
        super(context);
        this.groomListener = groomListener;
        this.brideListener = brideListener;
    }

    @Override
    public void initView(View dialogView) {
        closeIcon = dialogView.findViewById(R.id.iv_close);
        titleText = dialogView.findViewById(R.id.tv_title);
        groomLayout = dialogView.findViewById(R.id.ll_groom);
        brideLayout = dialogView.findViewById(R.id.ll_bride);
        closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        // Sets the title here because this layout is shared with ChooseReturnVisitReportDialog,
        // which leaves the title as the layout defines it.
        titleText.setText(R.string.Please_select_an_object);
    }

    @Override
    public void initData() {
        // A null listener leaves that row without a click handler, so tapping it does nothing.
        groomLayout.setOnClickListener(groomListener);
        brideLayout.setOnClickListener(brideListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_return_visit_report;
    }
}
