/*
 * Shows a dialog with one signed-integer text field whose label, title, hint, starting text,
 * button text and length cap all come from the constructor. initView binds the views, and
 * setupViews then fills them, limits the input and wires the two buttons. The confirm button
 * passes the typed text and the dialog itself to the OnConfirmListener, which decides whether to
 * dismiss. The confirm button's background switches between two drawables depending on whether the
 * field is empty.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.toast.ToastUtil;
import app.util2.KeyboardUtil;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

public class CommonInputDialog extends HLBaseCustomDialog {
    public EditText priceEdit;
    public TextView sureView;
    public ImageView closeView;
    public TextView nameView;
    public String title;
    public String typeName;
    public TextView typeNameView;
    public String initialValue;
    public String hint;
    public String confirmText;
    /**
     * Upper bound on the number of characters the field accepts through the LengthFilter; a value
     * of 0 blocks all typing.
     */
    public int maxLength;
    public OnConfirmListener confirmCallback;

    /**
     * The values are only stored here; they are applied to the views in setupViews, once initView
     * has bound them.
     */
    public CommonInputDialog(Context context, String title, String typeName, String initialValue, String hint, String confirmText, int maxLength, OnConfirmListener confirmCallback) {
        super(context);
        this.title = title;
        this.typeName = typeName;
        this.initialValue = initialValue;
        this.hint = hint;
        this.confirmText = confirmText;
        this.maxLength = maxLength;
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initView(View contentView) {
        nameView = contentView.findViewById(R.id.tv_name);
        priceEdit = contentView.findViewById(R.id.edit_price);
        sureView = contentView.findViewById(R.id.tv_sure);
        closeView = contentView.findViewById(R.id.iv_close);
        typeNameView = contentView.findViewById(R.id.tv_type_name);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_common_input;
    }

    @Override
    public void setupViews() {
        typeNameView.setText(typeName);
        nameView.setText(title);
        sureView.setText(confirmText);
        priceEdit.setHint(hint);
        priceEdit.setText(initialValue);
        sureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Empty text never reaches the callback, and the toast reuses the title string as
                // its message. The dialog stays open in both cases, and with a null callback a
                // non-empty confirm does nothing.
                if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm(priceEdit.getText().toString(), CommonInputDialog.this);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(title);
                }
            }
        });
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Hides the keyboard opened in setupViews before the dialog closes.
                hideKeyboard();
                dismiss();
            }
        });
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Accepts digits with an optional sign, so for example -12 can be typed but 1.5 cannot.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        KeyboardUtil.showKeyboard(priceEdit);
        // The watcher below is added after setText, so it never sees the initial value, and the
        // starting background is set here by hand. An initialValue of "50" starts with the
        // filled-state background, while null or "" starts with the empty-state one.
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
                if (!TextUtils.isEmpty(s.toString())) {
                    sureView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
                } else {
                    sureView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
                }
            }
        });
    }

    /**
     * Only the close button calls this; confirm does not. A listener that dismisses the dialog can
     * call it first.
     */
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(priceEdit);
    }

    /**
     * 回调接口
     */
    public interface OnConfirmListener {
        /**
         * Receives the non-empty field text exactly as typed, not parsed to a number, along with
         * this dialog so the listener can dismiss it.
         */
        void onConfirm(String insuranceValue, HLBaseCustomDialog dlg);
    }
}
