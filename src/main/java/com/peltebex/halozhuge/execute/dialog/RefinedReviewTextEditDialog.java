/*
 * Shows a text-entry dialog that hands the typed text to a DialogFieldListener and can also
 * require a reason type picked from a list parsed from JSON. When selectJson is not empty,
 * initData builds picker options from it and attaches a TypeSelectClickListener. That listener
 * opens a picker whose TypeSelectPickerListener writes the choice back through setSelectedValue
 * and getTypeTitleView. On submit the text is checked; in selection mode it must reach MIN_LENGTH
 * characters and have a selected value, which is appended after SEPARATOR. initView must run
 * before initData, which uses the views it looks up.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DialogActionListener;
import app.callback.DialogFieldListener;
import app.config4.LocaleStrings;
import app.toast.ToastUtil;
import app.util2.KeyboardUtil;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlpickview.CommonData;

import library.util.JsonUtils;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class RefinedReviewTextEditDialog extends HLBaseCustomDialog {

    private EditText contentEdit;
    /**
     * mode is handed back unchanged to the submit callback and also hides the cancel button when
     * it equals NO_CANCEL_TAG; a null or empty selectJson keeps the type selector hidden and skips
     * the extra submit checks.
     */
    private String mode, hint, extra, selectJson;
    private TextView cancelView;
    private TextView submitView;
    private LinearLayout typeSelectLayout;
    private TextView typeTitleView;
    private TextView typeSelectView;
    private DialogFieldListener submitCallback;
    private DialogActionListener selectCallback;
    /**
     * Value of the last option chosen in the picker; it stays null until a choice is made, and
     * that blocks submission in selection mode.
     */
    private String selectedValue;
    /**
     * Minimum text length in characters, enforced only when a selection list is present.
     */
    public static final int MIN_LENGTH = 10;
    /**
     * Joins the text and the selected value, e.g. text "abcdefghij" with value "X" is submitted as
     * "abcdefghij##X".
     */
    public static final String SEPARATOR = "##";

    public static final String NO_CANCEL_TAG = "no_cancel";

    /**
     * Without a selection list, so the type selector stays hidden and no length or selection check
     * applies.
     */
    public RefinedReviewTextEditDialog(Activity activity, String mode, String hint, String extra) {
        super(activity);
        this.mode = mode;
        this.hint = hint;
        this.extra = extra;
    }

    public RefinedReviewTextEditDialog(Activity activity, String mode, String hint, String extra, String selectJson) {
        super(activity);
        this.mode = mode;
        this.hint = hint;
        this.selectJson = selectJson;
        this.extra = extra;
    }

    public void setSelectCallback(DialogActionListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setSubmitCallback(DialogFieldListener submitCallback) {
        this.submitCallback = submitCallback;
    }

    /**
     * Package-private accessors used by TypeSelectClickListener and TypeSelectPickerListener to
     * read and write the choice.
     */
    String getSelectedValue() {
        return selectedValue;
    }

    void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    TextView getTypeTitleView() {
        return typeTitleView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_refined_review_text_edit;
    }

    @Override
    public void initView(View view) {
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        typeSelectLayout = (LinearLayout) view.findViewById(R.id.ll_type_select);
        typeTitleView = (TextView) view.findViewById(R.id.tv_type_select_title);
        typeSelectView = (TextView) view.findViewById(R.id.tv_type_select);
        KeyboardUtil.showKeyboard(contentEdit);

        // Enables the submit button at full opacity while there is any text and disables it at
        // half opacity when empty; the listener reads submitView only when text changes, so that
        // field only needs to be set by then.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    submitView.setEnabled(true);
                    submitView.setAlpha(1.0f);
                } else {
                    submitView.setEnabled(false);
                    submitView.setAlpha(0.5f);
                }
            }
        });
        submitView = (TextView) view.findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {
        if (TextUtils.equals(NO_CANCEL_TAG, mode)) {
            cancelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        if (!TextUtils.isEmpty(selectJson)) {
            // Each parsed item becomes a CommonData whose index is its position and whose two
            // string arguments are both its title, so whatever the picker later reports as value
            // or name is the item title.
            List<OrderSelectItem.SelectItem> typeSelectItemList = JsonUtils.parseList(selectJson, new TypeToken<List<OrderSelectItem.SelectItem>>() {
            }.getType());
            List selectList = new ArrayList<CommonData>();
            for (int i = 0; i < typeSelectItemList.size(); i++) {
                selectList.add(new CommonData(i, typeSelectItemList.get(i).title, typeSelectItemList.get(i).title));
            }
            typeSelectLayout.setVisibility(View.VISIBLE);
            typeTitleView.setText(LocaleStrings.getChangeReasonSelectionTitle());
            typeSelectView.setHint(LocaleStrings.getPleaseSelectHint());
            typeSelectLayout.setOnClickListener(new TypeSelectClickListener(this, selectList));
        } else {
            typeSelectLayout.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        // Starts disabled at half opacity, matching the watcher's empty-text state.
        submitView.setEnabled(false);
        submitView.setAlpha(0.5f);
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a callback, submit does nothing; the dialog is not dismissed here, so
                // closing after a submit is up to the callback, which receives this dialog.
                if (submitCallback == null) {
                    return;
                }
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToastMsg(context, LocaleStrings.getCannotBeEmptyMessage());
                    return;
                }
                // In selection mode the length check comes first: 9 characters shows the length
                // message, while 12 characters with no type picked shows the selection prompt, and
                // both return without submitting.
                if (!TextUtils.isEmpty(selectJson)) {
                    if (content.length() < MIN_LENGTH) {
                        ToastUtil.showToastMsg(context, LocaleStrings.getChangeReasonLengthMessage());
                        return;
                    }
                    if (TextUtils.isEmpty(selectedValue)) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getChangeReasonSelectionTitle());
                        return;
                    }
                    content = content + SEPARATOR + selectedValue;
                }
                submitCallback.onDialogSubmit(RefinedReviewTextEditDialog.this, mode, content);
            }
        });
        // Asks for the soft keyboard now and again in the show listener, so the request is
        // repeated once the dialog window is on screen.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(rootView, InputMethodManager.SHOW_FORCED);
        dialog.setOnShowListener(dialog -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(rootView, InputMethodManager.SHOW_FORCED);
        });
    }
}
