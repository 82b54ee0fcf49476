/*
 * Shows a titled example image with an optional three-part hint line and two buttons. initData
 * fills the title, falling back to a localized default, splits hints into parts and loads the
 * image. The image click opens a full-screen photo viewer and closes the dialog, the left button
 * only reports to the listener, and the right button reports and then closes. The static factories
 * apply one fixed set of window options and show the dialog. centerIfSingleLine is a separate
 * helper that sets any TextView's alignment from its line count before each draw.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config4.LocaleStrings;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonImageDialog extends HLBaseCustomDialog {

    public String title;
    public String hints;
    public String imageUrl;
    public TextView titleText;
    public TextView contentText;
    public TextView leftText;
    public TextView rightText;
    public View lineView;
    public TextView hintText;
    public HLLoadingImageView imageView;
    /**
     * May be null; both button clicks check it before calling.
     */
    public CommonImageListener listener;
    public LinearLayout hintLayout;
    public TextView firstHintText;
    public TextView secondHintText;
    public TextView thirdHintText;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    public String extraText4;

    /**
     * Without hints, initData() hides the hint row.
     */
    public CommonImageDialog(Context context, String title, String imageUrl) {
        super(context);
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public CommonImageDialog(Context context, String title, String hints, String imageUrl) {
        super(context);
        this.title = title;
        this.hints = hints;
        this.imageUrl = imageUrl;
    }

    public interface CommonImageListener {
        void onLeftClick(CommonImageDialog dialog);

        void onRightClick(CommonImageDialog dialog);
    }

    /**
     * Uses leftText, which initView assigns, so call it only after initView has run, or leftText
     * is still null. Returns this dialog for chaining.
     */
    public CommonImageDialog setLeftTextColor(int color) {
        this.leftText.setTextColor(color);
        return CommonImageDialog.this;
    }

    public CommonImageDialog setLeftTextBold(boolean bold) {
        // Passing false restores the normal typeface, so the call also undoes an earlier bold.
        this.leftText.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
        return CommonImageDialog.this;
    }

    /**
     * Can be set before or after the dialog shows, because the clicks read the field at tap time.
     */
    public void setListener(CommonImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View dialogView) {
        titleText = dialogView.findViewById(R.id.tv_title);
        contentText = dialogView.findViewById(R.id.tv_content);
        leftText = dialogView.findViewById(R.id.tv_left);
        rightText = dialogView.findViewById(R.id.tv_right);
        lineView = dialogView.findViewById(R.id.view_line);
        hintText = dialogView.findViewById(R.id.tv_hint);
        imageView = dialogView.findViewById(R.id.iv_image);
        hintLayout = dialogView.findViewById(R.id.ll_hint);
        firstHintText = dialogView.findViewById(R.id.tv_hint_1);
        secondHintText = dialogView.findViewById(R.id.tv_hint_2);
        thirdHintText = dialogView.findViewById(R.id.tv_hint_3);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void initData() {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            // A null or empty title falls back to the localized default title.
            titleText.setText(LocaleStrings.getCheckInExampleTitle());
        }
        if (!TextUtils.isEmpty(hints)) {
            hintLayout.setVisibility(View.VISIBLE);
            // Splits on an ASCII comma, a full-width comma or a full-width exclamation mark, so
            // "A，B！C" gives A, B and C.
            String[] split = hints.split("[,，！]");
            // 过滤空字符串和去除空格
            String[] filteredParts = Arrays.stream(split)
                    .map(String::trim)
                    .filter(str -> !str.isEmpty())
                    .toArray(String[]::new);
            // Needs at least three parts; with two or fewer the hint row stays visible but its
            // texts keep the layout's values. Parts after the third are dropped, and the
            // separators are re-added as a fixed "," and "！", so "A！B，C" shows "A,", "B！" and "C".
            if (filteredParts.length > 2) {
                firstHintText.setText(filteredParts[0] + ",");
                secondHintText.setText(filteredParts[1] + "！");
                thirdHintText.setText(filteredParts[2]);
            }
        } else {
            hintLayout.setVisibility(View.GONE);
        }
        rightText.setText(LocaleStrings.getAcknowledgeLabel());
        imageView.loadImage(imageUrl, HLLoadingImageView.Type.MIDDLE);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The viewer gets a one-item list and starts at index 0, the only image there is.
                List<String> list = new ArrayList<>();
                list.add(imageUrl);
                HLPhotoViewActivity.startWithUrls(context, list, 0, false);
                dismissDialog();
            }
        });
        leftText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(CommonImageDialog.this);
                }
            }
        });
        // The right button closes the dialog even without a listener, while the left button never
        // closes it, so a left-click listener has to dismiss the dialog itself.
        rightText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onRightClick(CommonImageDialog.this);
                }
                dismissDialog();
            }
        });
    }

    public static CommonImageDialog createDialog(Context context, String title, String imageUrl) {
        // Builds a centred, full-width dialog whose height wraps its content and which slides in
        // from the bottom; the back key and outside taps cancel it. Returns the dialog already
        // shown, without hints, so the hint row is hidden.
        return (CommonImageDialog) new CommonImageDialog(context, title, imageUrl)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setBackCancelable(true)
                .setOutsideCancelable(true)
                .setGravity(Gravity.CENTER)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setAnimation(true)
                .showDialog();
    }

    public static CommonImageDialog createDialogWithHints(Context context, String title, String hints, String imageUrl) {
        // Uses the same window options as createDialog, but passes hints so the three-part hint
        // row can show.
        return (CommonImageDialog) new CommonImageDialog(context, title, hints, imageUrl)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setBackCancelable(true)
                .setOutsideCancelable(true)
                .setGravity(Gravity.CENTER)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setAnimation(true)
                .showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_image;
    }

    /**
     * The pre-draw listener is never removed, so it runs before every draw and re-applies the
     * alignment whenever the line count changes. Returning true lets each draw go ahead.
     */
    public static void centerIfSingleLine(final TextView textView) {
        textView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @SuppressLint("RtlHardcoded")
                    @Override
                    public boolean onPreDraw() {
                        // getLineCount is only valid once the text has been laid out, which is why
                        // the check runs in a pre-draw callback and not straight away.
                        if (textView.getLineCount() == 1) {
                            // 单行时居中
                            textView.setGravity(Gravity.CENTER);
                        } else {
                            // 多行时保持左对齐
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        return true;
                    }
                });
    }
}
