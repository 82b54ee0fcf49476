/*
 * Builds a two-button text dialog whose body takes one of several shapes, chosen in setupViews
 * from the strings the constructor received. Content containing "#" is split into a hint line and
 * a content line. Content containing "DKP" is replaced by the check container, and any other
 * content is shown as is. With no content but a desk-sale string, a name/sale block appears with a
 * fixed right-button label. Left and right taps go to the DialogButtonListener set through
 * setListener, and neither button dismisses on its own.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

public class CommonTextDialog extends HLBaseCustomDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView leftView;
    public TextView rightView;
    public View dividerView;
    public LinearLayout beeContainer;
    public TextView beeNameView;
    public TextView deskSaleView;

    public TextView hintView;

    public String titleText;
    public String contentText;
    public String leftText;
    public String rightText;
    public String beeNameText;
    public String deskSaleText;

    public String hideLeftFlag;
    public DialogButtonListener listener;

    public LinearLayout checkContainer;

    public String extraInfo;


    /**
     * Used for the name/desk-sale shape: contentText stays null, so setupViews shows that block
     * whenever deskSaleText is non-empty.
     */
    public CommonTextDialog(Context context, String title, String beeNameText, String deskSaleText) {
        super(context);
        this.titleText = title;
        this.beeNameText = beeNameText;
        this.deskSaleText = deskSaleText;
    }

    public CommonTextDialog(Context context, String title, String content, String left, String right) {
        super(context);
        this.titleText = title;
        this.contentText = content;
        this.leftText = left;
        this.rightText = right;
    }

    /**
     * A hideLeftFlag equal to "1" hides the left button and its divider; any other value,
     * including null, leaves them visible.
     */
    public CommonTextDialog(Context context, String title, String content, String left, String right, String hideLeftFlag) {
        super(context);
        this.titleText = title;
        this.contentText = content;
        this.leftText = left;
        this.rightText = right;
        this.hideLeftFlag = hideLeftFlag;
    }

    public CommonTextDialog(Context context, String title, String content, String left, String right, String hideLeftFlag, String extraInfo) {
        super(context);
        this.titleText = title;
        this.contentText = content;
        this.leftText = left;
        this.rightText = right;
        this.hideLeftFlag = hideLeftFlag;
        this.extraInfo = extraInfo;
    }


    @Override
    public void initView(View contentView) {
        titleView = contentView.findViewById(R.id.tv_title);
        // The "this." prefix is needed because the parameter named contentView shadows the field.
        this.contentView = contentView.findViewById(R.id.tv_content);
        leftView = contentView.findViewById(R.id.tv_left);
        rightView = contentView.findViewById(R.id.tv_right);
        dividerView = contentView.findViewById(R.id.view_line);
        hintView = contentView.findViewById(R.id.tv_hint);
        beeContainer = contentView.findViewById(R.id.ll_content_bee_manage);
        beeNameView = contentView.findViewById(R.id.tv_bee_name);
        deskSaleView = contentView.findViewById(R.id.tv_desk_sale);
        checkContainer = contentView.findViewById(R.id.ll_check);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_common_text_v2;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void setupViews() {
        if ("1".equals(hideLeftFlag)) {
            leftView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The contains check guarantees at least two parts. Splitting with limit -1 keeps trailing
        // empty strings, so "Note#" gives "Note" and "". For "a#b#c" only "a" and "b" are shown.
        if (!TextUtils.isEmpty(contentText) && contentText.contains("#")) {
            hintView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            String[] content = contentText.split("#", -1);
            hintView.setText(content[0]);
            contentView.setText(content[1]);
        } else {
            if (!TextUtils.isEmpty(contentText)) {
                hintView.setVisibility(View.GONE);
                // Content containing "DKP" is never displayed as text; only the check container
                // appears.
                if (contentText.contains("DKP")) {
                    contentView.setVisibility(View.GONE);
                    checkContainer.setVisibility(View.VISIBLE);

                } else {
                    checkContainer.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(contentText);
                }
            } else {
                // With no content, contentView keeps its layout visibility here; the desk-sale
                // block below may hide it.
                hintView.setVisibility(View.GONE);
                checkContainer.setVisibility(View.GONE);
            }
        }

        // Called for every shape, even when contentView is hidden.
        alignTextOnDraw(contentView);

        if (!TextUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }

        // This runs after the button labels are set, so it overrides rightText with a fixed label
        // and bolds it. It only applies when contentText is empty, so the "#" and "DKP" shapes
        // never show this block.
        if ((TextUtils.isEmpty(contentText)) && !TextUtils.isEmpty(deskSaleText)) {
            hintView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            beeNameView.setText(beeNameText);
            deskSaleView.setText(deskSaleText);
            beeContainer.setVisibility(View.VISIBLE);
            rightView.setText("立即签到");
            rightView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            beeContainer.setVisibility(View.GONE);
        }

        leftView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener set, taps on either button are ignored and the dialog stays
                // open.
                if (listener != null) {
                    listener.onCancel(CommonTextDialog.this);
                }
            }
        });

        rightView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onConfirm(CommonTextDialog.this);
                }
            }
        });

    }

    /**
     * 在一行的时候居中，在多行的时候居左
     */
    public static void alignTextOnDraw(TextView textView) {
        // The line count is only known after layout, so the check runs before each draw. The
        // listener stays registered, so later text changes are re-evaluated as well.
        textView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @SuppressLint("RtlHardcoded")
                    @Override
                    public boolean onPreDraw() {
                        // For example, a short sentence that fits on one line is centered, while
                        // one that wraps to two lines is left-aligned.
                        if (textView.getLineCount() == 1) {
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        } else {
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                }
        );
    }

    /**
     * leftView is assigned in initView, so this method and setLeftTextColor must only be called
     * after initView has run. Returning this allows the calls to be chained.
     */
    public CommonTextDialog setBold(boolean isBold) {
        leftView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        return this;
    }

    public CommonTextDialog setLeftTextColor(int color) {
        leftView.setTextColor(color);
        return this;
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }
}
