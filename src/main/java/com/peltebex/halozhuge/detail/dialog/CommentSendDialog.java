/*
 * A single text box with a live character count and a send button that passes non-empty text to
 * the TextChangeListener set through setSendListener. initView wires the text watcher, the counter
 * and the send click. initData asks the input method to show the keyboard at once, and again
 * through an OnShowListener when the dialog finishes showing.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.TextChangeListener;
import app.toast.ToastUtil;
import app.util2.KeyboardUtil;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 单个输入框 对话框
 */
public class CommentSendDialog extends HLBaseCustomDialog {

    public EditText contentEdit;
    public TextChangeListener sendListener;
    public TextView sendButton;
    public TextView numText;

    public CommentSendDialog(Activity context) {
        super(context);
    }

    @Override
    public void initView(View dialogView) {
        contentEdit = dialogView.findViewById(R.id.et_content);
        KeyboardUtil.setupEditText(contentEdit);
        // The watcher uses numText, which is only assigned a few lines below; this works because
        // onTextChanged runs on later edits, after initView has finished.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 100; for example, 7 characters display as "7/100".
                // This only displays the count and does not trim the text.
                numText.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        numText = dialogView.findViewById(R.id.tv_num);
        sendButton = dialogView.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener set, taps on send do nothing at all.
                if (sendListener == null) {
                    return;
                } else {
                    String content = contentEdit.getText().toString();
                    // TextUtils.isEmpty only rejects zero-length text, so input made only of
                    // spaces is sent.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToastMsg(context, "不能为空");
                    } else {
                        // The dialog stays open after sending; the listener decides whether to
                        // clear or dismiss it.
                        sendListener.onChanged(content);
                    }
                }
            }
        });
    }

    public void setSendListener(TextChangeListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void initData() {
        //弹出键盘，对话框显示时再弹出一次
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootView is the dialog's view from the base class; a show request can be ignored while
        // the window isn't up, which is why the onShow listener below repeats it.
        imm.showSoftInput(rootView, InputMethodManager.SHOW_FORCED);

        // Dialog.setOnShowListener replaces any show listener set earlier on this dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(rootView, InputMethodManager.SHOW_FORCED);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_send;
    }
}
