/*
 * Shows a price entry dialog for a shopping-cart item and hands the typed amount to a
 * TextActionListener. setupViews uses the views bound in initView to fill in labels, wire the
 * buttons and the text watcher, and then focus the field after a delay. With an empty title the
 * dialog switches to fixed deposit-refund wording; otherwise the field label depends on the item's
 * is_rent value. Submit stays disabled until the field holds text, and submitting does not dismiss
 * the dialog.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.TextActionListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util3.PriceInputFilter;

import ui.click.DebouncedClickListener;

public class ShoppingCartPriceEditDialog extends HLBaseCustomDialog {

    public TextView titleView;
    public EditText priceEdit;
    public TextView submitView;
    public ImageView closeView;
    public TextView typeView;
    public String title, hint;
    public ShoppingCartItem item;
    /**
     * Receives the raw field text on submit. It may be null, in which case submit does nothing.
     */
    public TextActionListener callback;

    public ShoppingCartPriceEditDialog(Context activity, String title, String hint, ShoppingCartItem item, TextActionListener listener) {
        super(activity);
        this.title = title;
        this.hint = hint;
        this.item = item;
        this.callback = listener;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_name);
        priceEdit = view.findViewById(R.id.edit_price);
        submitView = view.findViewById(R.id.tv_sure);
        closeView = view.findViewById(R.id.iv_close);
        typeView = view.findViewById(R.id.tv_type_name);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_shopping_cart_price_edit;
    }

    @Override
    public void setupViews() {
        // With no title the dialog becomes a deposit-refund prompt with fixed labels, and item is
        // never read. This is the only case in which item may be null.
        if (TextUtils.isEmpty(title)) {
            typeView.setText("押金(元)");
            titleView.setText("请确认退款押金");
            submitView.setText("确认退款");
        } else {
            titleView.setText(title);
            // An is_rent of "1" labels the field as a rental price and "2" as an upgrade price.
            // Any other value leaves the layout's label text in place.
            if ("1".equals(item.is_rent)) {
                typeView.setText("租赁价(元)");
            } else if ("2".equals(item.is_rent)) {
                typeView.setText("升级价(元)");
            }
        }
        priceEdit.setHint(hint);
        // Starts disabled because the field starts empty; the watcher below enables it.
        submitView.setEnabled(false);
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    // Sends the text as typed, shaped only by the price input filter. The dialog
                    // stays open, so the listener decides whether to dismiss it.
                    callback.onAction(priceEdit.getText().toString());
                }
            }
        });
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The keyboard is hidden before dismissing, while the field is still attached and
                // has a window token.
                hideKeyboard(priceEdit);
                dismiss();
            }
        });
        priceEdit.setFilters(new InputFilter[]{new PriceInputFilter()});
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state and the background change together. Any non-empty text the
                // filter lets through enables submit with the active background, and clearing the
                // field restores the grey one.
                if (!TextUtils.isEmpty(s.toString())) {
                    submitView.setEnabled(true);
                    submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c20);
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c20);
                }
            }
        });
        // focus the price field and open the keyboard once the dialog is laid out
        priceEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focusability is set explicitly before requestFocus so the focus request can take
                // effect. The 200 ms delay gives the window time to appear before the keyboard is
                // requested.
                priceEdit.setFocusable(true);
                priceEdit.setFocusableInTouchMode(true);
                priceEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) priceEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, 0);
            }
        }, 200);
    }

    /**
     * Uses the inherited context. A flags value of 0 places no conditions on the hide request.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Requests focus first because showSoftInput acts on the view that has focus. SHOW_IMPLICIT is
     * a softer request than the forced show used elsewhere.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


}
