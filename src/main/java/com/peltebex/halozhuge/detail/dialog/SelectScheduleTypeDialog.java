/*
 * Lets the user pick one of three schedule kinds, each shown as an icon and a label. Tapping
 * either view of a pair sends the same key, "customer", "supplier" or "staff", to the
 * ScheduleTypeCallback and then dismisses the dialog. The close icon dismisses without any
 * callback. The listener is fixed in the constructor and cannot be replaced afterwards except
 * through the public field.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ScheduleTypeCallback;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 选择schedule类型的弹窗
 */
public class SelectScheduleTypeDialog extends HLBaseCustomDialog {
    public ImageView closeView;
    public ImageView customerIcon;
    public ImageView supplierIcon;
    public ImageView staffIcon;
    public TextView customerText;
    public TextView supplierText;
    public TextView staffText;

    public ScheduleTypeCallback listener;


    /**
     * A null listener is allowed; selections then only close the dialog.
     */
    public SelectScheduleTypeDialog(Context context, ScheduleTypeCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void initView(View contentView) {
        closeView = contentView.findViewById(R.id.iv_close);
        customerIcon = contentView.findViewById(R.id.iv_customer);
        customerText = contentView.findViewById(R.id.tv_customer);
        supplierIcon = contentView.findViewById(R.id.iv_supplier);
        supplierText = contentView.findViewById(R.id.tv_supplier);
        staffIcon = contentView.findViewById(R.id.iv_staff);
        staffText = contentView.findViewById(R.id.tv_staff);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_select_schedule_type;
    }

    @Override
    public void setupViews() {
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        // The callback runs before dismiss, so the listener is called while the dialog is still
        // showing. Dismiss happens whether or not a listener is set.
        customerIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("customer");
                }
                dismiss();
            }
        });
        // Same key as the customer icon. Any change to the key string must be made in both
        // handlers and must match the values the ScheduleTypeCallback implementation checks.
        customerText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("customer");
                }
                dismiss();
            }
        });
        // Icon and label handlers for "supplier" are kept identical, like the customer pair.
        supplierIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("supplier");
                }
                dismiss();
            }
        });
        supplierText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("supplier");
                }
                dismiss();
            }
        });
        // Icon and label handlers for "staff" follow the same callback-then-dismiss order as the
        // other pairs.
        staffIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("staff");
                }
                dismiss();
            }
        });
        staffText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onScheduleTypeSelected("staff");
                }
                dismiss();
            }
        });

    }
}
