/*
 * Asks for an insurance number and passes the non-empty text, along with the dialog itself, to an
 * InsuranceConfirmListener. show() builds the dialog and displays it centered, at a fixed width,
 * over a dimmed background. initView binds the field and two buttons, and setupViews wires them
 * and keeps the confirm background in step with whether the field is empty. Unlike
 * CommonInputDialog, this dialog sets no input type or length limit, and it hides the keyboard
 * before the callback runs.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.KeyboardUtil;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 输入保险编号 弹窗
 */
public class InputInsuranceNumberDialog extends HLBaseCustomDialog {
    public EditText priceEdit;
    public TextView sureView;
    public ImageView closeView;
    public InsuranceConfirmListener confirmCallback;

    public InputInsuranceNumberDialog(Context context, InsuranceConfirmListener confirmCallback) {
        super(context);
        this.confirmCallback = confirmCallback;
    }

    /**
     * The back key cancels but touching outside does not. Height wraps the content, and width is
     * the dp_280 dimension resource in pixels, truncated to an int.
     */
    public static void show(Context context, InsuranceConfirmListener confirmCallback) {
        InputInsuranceNumberDialog dlg = new InputInsuranceNumberDialog(context, confirmCallback);
        dlg.setCancelOnBack(true).setCancelOnTouchOutside(false).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth((int) context.getResources().getDimension(R.dimen.dp_280)).setDimBehind(true).setGravity(Gravity.CENTER).showDialog();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initView(View contentView) {
        priceEdit = contentView.findViewById(R.id.edit_price);
        sureView = contentView.findViewById(R.id.tv_sure);
        closeView = contentView.findViewById(R.id.iv_close);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_input_insurance_number;
    }

    @Override
    public void setupViews() {
        sureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Empty input shows the string-resource toast and leaves the dialog open.
                // Non-empty input hides the keyboard first and then calls back; dismissal is left
                // to the listener through the dialog it receives.
                if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                    hideKeyboard();
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm(priceEdit.getText().toString(), InputInsuranceNumberDialog.this);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter_the_insurance_number));
                }
            }
        });
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                hideKeyboard();
                dismiss();
            }
        });

        KeyboardUtil.showKeyboard(priceEdit);
        // The watcher fires only on later edits, so the background for whatever the field holds at
        // this point is set here.
        if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
            sureView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
        } else {
            sureView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
        }
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, picks the background again.
                if (!TextUtils.isEmpty(s.toString())) {
                    sureView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
                } else {
                    sureView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
                }
            }
        });
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(priceEdit);
    }

    /**
     * 回调接口
     */
    public interface InsuranceConfirmListener {
        void onConfirm(String insuranceValue, HLBaseCustomDialog dlg);
    }
}
