/*
 * Centered dialog for entering a stock figure for one PropBean. It shows the item's cover, its
 * name with tags and its code, and uses the region's stock as the input hint. The submit button is
 * enabled only while the field has text; a click passes the text to the DialogFieldListener with a
 * null mode, hides the keyboard and dismisses. Open it with show, which sizes the width from the
 * screen and turns off back and outside-touch cancel.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.DialogFieldListener;
import app.toast.ToastUtil;
import app.util2.KeyboardUtil;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

public class SnackManageDialog extends HLBaseCustomDialog {

    private TextView contentView, nameView, submitView;
    private EditText storeEdit;
    private StoreHousePropListGoodsItem.PropBean prop;
    private HLLoadingImageView coverView;
    /**
     * Optional; without it the submit button does nothing.
     */
    private DialogFieldListener callback;

    public SnackManageDialog(Context context, StoreHousePropListGoodsItem.PropBean prop) {
        super(context);
        this.prop = prop;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_snack_manage;
    }

    public void setCallback(DialogFieldListener callback) {
        this.callback = callback;
    }

    @Override
    public void initView(View view) {
        // Hides the keyboard before dismissing; storeEdit is assigned below, but the click can
        // only run after initView returns.
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(storeEdit);
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.tv_content);
        nameView = view.findViewById(R.id.tv_name);
        coverView = view.findViewById(R.id.iv_cover);
        storeEdit = view.findViewById(R.id.et_store);
        submitView = view.findViewById(R.id.tv_submit);
        // Starts disabled until the watcher sees text.
        submitView.setEnabled(false);

        storeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
                if (callback == null) {
                    return;
                }
                String content = storeEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastMsg(context, "不能为空");
                    return;
                }
                // Passes null as the mode and the raw text as the value; the text is not parsed
                // here.
                callback.onDialogSubmit(SnackManageDialog.this, null, content);
                KeyboardUtil.hideKeyboard(storeEdit);
                dismiss();
            }
        });
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void initData() {
        KeyboardUtil.focusAndShowKeyboard(storeEdit);
        if (prop != null) {
            coverView.loadImage(prop.cover, HLLoadingImageView.Type.MIDDLE);
            nameView.setText(prop.name);
            // Tags are appended straight to the name with no separator, e.g. name "A" and tags "B"
            // show "AB".
            if (!TextUtils.isEmpty(prop.tags)) {
                nameView.setText(prop.name + prop.tags);
            }
            contentView.setText("ID：" + prop.scp_code);
            // The hint shows the current stock; with no region the field keeps whatever hint it
            // already has.
            if (prop.region != null) {
                storeEdit.setHint(String.valueOf(prop.region.stock));
            }
        }
    }

    /**
     * Width is the screen width minus the dp_80 dimension in pixels, truncated to an int.
     */
    public static SnackManageDialog show(Context context, StoreHousePropListGoodsItem.PropBean prop) {
        SnackManageDialog dialog = (SnackManageDialog) new SnackManageDialog(context, prop)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp_80)))
                .setDimBehind(true)
                .setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

}
