/*
 * A centered dialog with one text field where the user types a name and submits it to a listener.
 * A text watcher enables the submit button, and switches its background, only while the field
 * holds text. Submit checks for a listener and non-empty text, passes the text on, hides the soft
 * keyboard and dismisses the dialog. The close button also hides the keyboard before dismissing,
 * and `initData` opens the keyboard on the field as soon as the data step runs.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.DialogFieldListener;

import app.toast.ToastUtil;

import app.util2.KeyboardUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

public class VideoDisplayTagsManageDialog extends HLBaseCustomDialog {
    public DialogFieldListener listener;
    public EditText storeEditText;
    public TextView submitView;

    /**
     * Without a listener, submit does nothing and the dialog stays open.
     */
    public void setListener(DialogFieldListener listener) {
        this.listener = listener;
    }

    public VideoDisplayTagsManageDialog(Context context) {
        super(context);
    }

    public static VideoDisplayTagsManageDialog show(Context context) {
        // The width is the screen width minus the `dp_80` dimension, like the other dialogs here.
        // Outside taps and the back key do not cancel the dialog, so the close icon or a
        // successful submit is the only way out.
        VideoDisplayTagsManageDialog dialog = (VideoDisplayTagsManageDialog) new VideoDisplayTagsManageDialog(context).setCancelOutside(false).setCancelBack(false).setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT).setDialogWidth((int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp_80))).setAnimEnabled(true).setGravity(Gravity.CENTER);
        dialog.showDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_display_tags_manage;
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(storeEditText);
                VideoDisplayTagsManageDialog.this.dismissDialog();
            }
        });
        storeEditText = v.findViewById(R.id.et_store);
        submitView = v.findViewById(R.id.tv_submit);
        // The button starts disabled because the field starts empty and the watcher fires only on
        // later edits.
        submitView.setEnabled(false);
        storeEditText.setHint(R.string.Please_enter);
        storeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state and the background change together, so the blue gradient
                // always means the button can be tapped and the grey one means it cannot.
                // Whitespace counts as text here, so " " enables the button.
                if (!TextUtils.isEmpty(s)) {
                    submitView.setEnabled(true);
                    submitView.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c20);
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
                }
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) return;
                String storeName = storeEditText.getText().toString();
                // This checks again at click time and shows a toast, so an empty name is never
                // forwarded even if the button is tapped while enabled.
                if (TextUtils.isEmpty(storeName)) {
                    ToastUtil.showToastMsg(VideoDisplayTagsManageDialog.this.context, "不能为空");
                    return;
                }
                listener.onDialogSubmit(VideoDisplayTagsManageDialog.this, null, storeName);
                // The keyboard is hidden before dismissal so the input method closes together with
                // the dialog.
                KeyboardUtil.hideKeyboard(storeEditText);
                VideoDisplayTagsManageDialog.this.dismissDialog();
            }
        });
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void initData() {
        // The soft keyboard opens on the field automatically, with no tap needed.
        KeyboardUtil.showKeyboard(storeEditText);

    }
}
