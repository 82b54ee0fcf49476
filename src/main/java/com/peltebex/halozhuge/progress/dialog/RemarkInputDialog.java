/*
 * Collects a text remark in a dialog, prefilled with an optional remark, member name and image
 * label passed to the constructor. getLayoutId names the layout, initView looks up the widgets,
 * and initData fills and wires them, so initData must run after initView. The submit control is
 * enabled only while the input holds text, and a text watcher keeps it in step. Each click passes
 * the current input text to the RemarkListener set through setListener, then hides the keyboard
 * and dismisses the dialog.
 */
package com.peltebex.halozhuge.progress.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import log.Logger;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

public class RemarkInputDialog extends HLBaseCustomDialog {

    public TextView submitView;
    public TextView memberText;
    public TextView imageText;
    public ImageView memberIcon;
    public ImageView imageIcon;
    public EditText inputView;

    /**
     * Receives every user action; while it is null the four selection controls do nothing and
     * submit only closes the dialog.
     */
    public RemarkListener listener;

    public String remark;
    public String memberName;
    public String imageLabel;

    public RemarkInputDialog(Context context) {
        super(context);
    }

    /**
     * Stores the prefill values only; they reach the widgets in initData, and empty or null values
     * leave the layout's own text in place.
     */
    public RemarkInputDialog(Context context, String remark, String memberName, String imageLabel) {
        super(context);
        this.remark = remark;
        this.memberName = memberName;
        this.imageLabel = imageLabel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_remark_input;
    }

    @Override
    public void initView(View view) {
        inputView = (EditText) view.findViewById(R.id.et_main);
        memberText = (TextView) view.findViewById(R.id.tv_select_member);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        memberIcon = (ImageView) view.findViewById(R.id.iv_select_member);
        imageIcon = (ImageView) view.findViewById(R.id.iv_select_image);
        imageText = (TextView) view.findViewById(R.id.tv_select_image);
    }

    @Override
    public void initData() {
        // Placing the cursor at the remark's length puts it after the last character, so for "abc"
        // typing continues at index 3.
        if (!TextUtils.isEmpty(remark)) {
            inputView.setText(remark);
            inputView.setSelection(remark.length());
        }

        if (!TextUtils.isEmpty(memberName)) {
            memberText.setText(memberName);
        }
        if (!TextUtils.isEmpty(imageLabel)) {
            imageText.setText(imageLabel);
        }

        // Sets the initial submit state from the prefilled remark, because the text watcher below
        // only reacts to later edits.
        if (TextUtils.isEmpty(remark)) {
            submitView.setEnabled(false);
            submitView.setAlpha(0.5f);
        } else {
            submitView.setEnabled(true);
            submitView.setAlpha(1f);
        }

        memberIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The text is read at click time, so the listener gets any edits made since the
                // dialog opened, letting the caller reopen the dialog with them after picking a
                // member or image.
                if (listener != null) {
                    listener.onMemberIconClick(inputView.getText().toString());
                    hideKeyboard(inputView);
                    dismissDialog();
                }
            }
        });
        memberText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(inputView.getText().toString());
                    hideKeyboard(inputView);
                    dismissDialog();
                }
            }
        });
        // The image icon and the image label both call onImageClick, unlike the member pair, which
        // calls two different listener methods.
        imageIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onImageClick(inputView.getText().toString());
                    hideKeyboard(inputView);
                    dismissDialog();
                }
            }
        });
        imageText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onImageClick(inputView.getText().toString());
                    hideKeyboard(inputView);
                    dismissDialog();
                }
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A second check in case the click arrives while the field is empty, for example
                // if the enabled state was changed elsewhere; it shows a toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入备注信息");
                    return;
                }
                if (listener != null) {
                    // Sends the memberName field given to the constructor, not the text shown in
                    // memberText.
                    listener.onSubmit(inputView.getText().toString(), memberName);
                }
                // Runs whether or not a listener is set, so a valid submit always closes the
                // dialog.
                hideKeyboard(inputView);
                dismissDialog();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    submitView.setEnabled(false);
                    submitView.setAlpha(0.5f);
                } else {
                    submitView.setEnabled(true);
                    submitView.setAlpha(1f);
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the field's default handling after
                // logging its id.
                Logger.log("actionId---"+actionId);
                return false;
            }
        });

        // Waits 200 ms before focusing and opening the soft keyboard, so the request is made only
        // after that delay rather than straight away in initData.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                inputView.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputView, 0);
            }
        }, 200L);

    }

    /**
     * Uses the field's window token, so it is called before dismissDialog while the field is still
     * attached.
     */
    public void hideKeyboard(EditText inputView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * Returns this so the listener can be set in a chain right after construction.
     */
    public RemarkInputDialog setListener(RemarkListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RemarkListener {
        /**
         * 提交备注
         */
        void onSubmit(String remark ,String memberName);

        /**
         * 选择成员
         */
        void onMemberIconClick(String remark);

        /**
         * 选择成员
         */
        void onMemberClick(String remark);

        /**
         * 选择图片
         */
        void onImageClick(String remark);
    }
}
