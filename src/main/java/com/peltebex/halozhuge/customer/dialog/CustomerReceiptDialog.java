/*
 * Asks for a price in a dialog with a title, a subtitle and a numeric field, and passes the typed
 * text to a PriceCallback. initData fills in the texts and limits input through PriceInputFilter
 * and a signed decimal number keyboard. It also opens the soft keyboard and keeps the confirm
 * button's background in step with whether the field is empty. Confirm sends the raw string
 * without parsing it or dismissing, while the close button hides the keyboard before dismissing.
 */
package com.peltebex.halozhuge.customer.dialog;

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

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.KeyboardUtil;

import app.util3.PriceInputFilter;

import ui.click.DebouncedClickListener;

public class CustomerReceiptDialog extends HLBaseCustomDialog {

    public PriceCallback callback;
    public EditText priceInput;
    public TextView submitButton;
    public String title;
    public String hint;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView closeButton;
    public String subtitle;

    public CustomerReceiptDialog(Context context, String title, String subtitle, String hint, PriceCallback callback) {
        super(context);
        this.callback = callback;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_receipt;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        priceInput = view.findViewById(R.id.edit_price);
        submitButton = view.findViewById(R.id.tv_sure);
        closeButton = view.findViewById(R.id.iv_close);
    }

    /**
     * Only hides the soft keyboard for the field and leaves the typed text as it is.
     */
    public void clearInput() {
        KeyboardUtil.hideSoftInput(priceInput);
    }

    @Override
    public void initData() {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        priceInput.setHint(hint);
        // The hint string is also set as the starting text, so whenever hint is non-empty the
        // field opens filled and confirm looks active.
        priceInput.setText(hint);
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Empty text is ignored, and any other content is passed on exactly as typed.
                if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                    if (callback != null) {
                        callback.onPriceConfirm(priceInput.getText().toString());
                    }
                }

            }
        });
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clearInput();
                dismissDialog();
            }
        });
        // The filter is installed after the starting text is set, so the prefilled hint text is
        // not run through it.
        priceInput.setFilters(new InputFilter[]{new PriceInputFilter()});
        priceInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        KeyboardUtil.showSoftInput(priceInput);
        // Sets the starting style from the prefilled text, because the watcher added below only
        // fires on later edits.
        if (!TextUtils.isEmpty(priceInput.getText().toString())) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
        }
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
                }
            }
        });
    }


    /**
     * Adds nothing to the base dismiss, and unlike the close button it does not hide the keyboard.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    public interface PriceCallback {
        void onPriceConfirm(String price);
    }
}
