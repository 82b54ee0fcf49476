/*
 * Presents a text field whose hint, input type and length limit come from a type key, and passes
 * the entered text to a DialogFieldListener together with the dialog and that key. initView binds
 * the field and the submit button and wires up validation. setupViews then applies the type, the
 * prefilled text and the optional submit label, and asks for the keyboard right away and again
 * when the window shows. Submitting rejects empty text, and for type "phone" numbers that fail the
 * mobile check, by showing a toast instead. The dialog never dismisses itself.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.DialogFieldListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.KeyboardUtil;
import app.util2.PhoneValidator;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

public class TextEditDialog extends HLBaseCustomDialog {
    /**
     * Type key for editing a remark. Any key not handled in setupViews falls back to a generic
     * hint built from the key.
     */
    public static final String TYPE_EDIT_REMARK = "edit_remark";

    public EditText inputEdit;
    public String type, content, submitLabel;
    public TextView submitView;
    /**
     * Null until setListener is called; submit taps are ignored while it is null.
     */
    public DialogFieldListener listener;

    public TextEditDialog(Activity activity, String type, String content, String submitLabel) {
        super(activity);
        this.type = type;
        this.content = content;
        this.submitLabel = submitLabel;
    }

    @Override
    public void initView(View view) {
        inputEdit = view.findViewById(R.id.et_content);
        KeyboardUtil.setup(inputEdit);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submitView is read here but assigned just below. It is set by the time initView
                // returns, before any user edit reaches this watcher.
                if (!TextUtils.isEmpty(s)) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }
        });
        submitView = view.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checked first, so with no listener even empty or invalid input produces no
                // toast.
                if (listener == null) {
                    return;
                }
                String content = inputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastMsg(context, "不能为空");
                    return;
                }
                // Only the "phone" type is validated beyond emptiness; every other type sends any
                // non-empty text.
                if ("phone".equals(type)) {
                    if (!PhoneValidator.isValidMobilePhone(content)) {
                        ToastUtil.showToastMsg(context, "请输入正确的手机号");
                        return;
                    }
                }
                // The dialog itself is passed so the listener can dismiss it after accepting the
                // value.
                listener.onDialogSubmit(TextEditDialog.this, type, content);
            }
        });
    }

    public void setListener(DialogFieldListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_text_edit;
    }

    @Override
    public void setupViews() {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "customer_name":
                    inputEdit.setHint("输入客户名称");
                    break;
                case "persons_min":
                    inputEdit.setHint("输入预计人数");
                    // A head count, so only digits are offered.
                    inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "wechat_no":
                    inputEdit.setHint("输入微信号");
                    break;
                case "phone":
                    inputEdit.setHint("输入手机号");
                    // setFilters replaces any existing filters, so the field is limited to 11
                    // characters and uses the phone keypad.
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case TYPE_EDIT_REMARK:
                    inputEdit.setHint("输入备注信息");
                    break;
                default:
                    // For example, type "address" gives the hint "请输入address".
                    inputEdit.setHint("请输入" + type);
                    break;
            }
        }
        if (!TextUtils.isEmpty(content)) {
            // Setting the text fires the watcher, so a prefilled dialog opens with submit enabled.
            // The cursor is placed after the last character.
            inputEdit.setText(content);
            inputEdit.setSelection(content.length());
        }
        // An empty or null label keeps the layout's button text.
        if (!TextUtils.isEmpty(submitLabel)) submitView.setText(submitLabel);
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard for the inherited root view while the dialog is still being set up.
        manager.showSoftInput(contentView, InputMethodManager.SHOW_FORCED);
        // show the keyboard again once the dialog window is actually visible
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentView, InputMethodManager.SHOW_FORCED);
            }
        });
    }
}
