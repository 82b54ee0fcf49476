/*
 * Offers two labelled choices plus a cancel button. initData sets the labels and passes this
 * dialog to Choose2Listener on each choice click, leaving it to the listener to dismiss or keep
 * the dialog; only cancel dismisses on its own.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class Choose2Dialog extends HLBaseCustomDialog {

    public String firstText;
    public String secondText;
    public TextView cancelButton;
    public TextView firstButton;
    public TextView secondButton;
    /**
     * Must be non-null, because both choice clicks call it without a check.
     */
    public Choose2Listener listener;

    public interface Choose2Listener {
        void onFirstClick(HLBaseCustomDialog baseCustomDialog);

        void onSecondClick(HLBaseCustomDialog baseCustomDialog);
    }

    public Choose2Dialog(Context context, String first, String second, Choose2Listener l) {
        super(context);
        this.firstText = first;
        this.secondText = second;
        this.listener = l;
    }

    @Override
    public void initView(View dialogView) {
        firstButton = dialogView.findViewById(R.id.tv_1);
        secondButton = dialogView.findViewById(R.id.tv_2);
        cancelButton = dialogView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        firstButton.setText(firstText);
        secondButton.setText(secondText);

        // Passing Choose2Dialog.this lets the listener close the dialog or keep it open, since a
        // choice click never dismisses here.
        firstButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onFirstClick(Choose2Dialog.this);
            }
        });
        secondButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onSecondClick(Choose2Dialog.this);
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tv_1, tv_2 and tv_cancel, or c(View) leaves a null view that
        // initData() then dereferences.
        return R.layout.dialog_comment_manager;
    }
}
