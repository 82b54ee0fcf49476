/*
 * Offers three labelled choices plus a cancel button, using a layout that must hold a third
 * button, tv_3. initData sets all three labels from the constructor strings and wires each choice
 * to its own Choose3Listener method, passing this dialog. Only cancel dismisses on its own; after
 * any choice the listener decides whether the dialog stays.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class Choose3Dialog extends HLBaseCustomDialog {

    public String firstText;
    public String secondText;
    public String thirdText;
    public TextView cancelButton;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;
    /**
     * Must be non-null, because all three choice clicks call it without a check.
     */
    public Choose3Listener listener;

    public interface Choose3Listener {
        void onFirstClick(HLBaseCustomDialog baseCustomDialog);

        void onSecondClick(HLBaseCustomDialog baseCustomDialog);

        void onThirdClick(HLBaseCustomDialog baseCustomDialog);
    }

    public Choose3Dialog(Context context, String first, String second, String third, Choose3Listener l) {
        super(context);
        this.firstText = first;
        this.secondText = second;
        this.thirdText = third;
        this.listener = l;
    }

    @Override
    public void initView(View dialogView) {
        firstButton = dialogView.findViewById(R.id.tv_1);
        secondButton = dialogView.findViewById(R.id.tv_2);
        thirdButton = dialogView.findViewById(R.id.tv_3);
        cancelButton = dialogView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        firstButton.setText(firstText);
        secondButton.setText(secondText);
        // A null label passed to the constructor leaves that button with empty text, but the
        // button still shows and still calls the listener.
        thirdButton.setText(thirdText);

        // Each choice hands over Choose3Dialog.this, so the listener can dismiss it; nothing here
        // closes the dialog after a choice.
        firstButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onFirstClick(Choose3Dialog.this);
            }
        });
        secondButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onSecondClick(Choose3Dialog.this);
            }
        });

        thirdButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onThirdClick(Choose3Dialog.this);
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
        // This layout must contain tv_1, tv_2, tv_3 and tv_cancel, or c(View) leaves a null view
        // that initData() then dereferences.
        return R.layout.dialog_comment_manager_v2;
    }
}
